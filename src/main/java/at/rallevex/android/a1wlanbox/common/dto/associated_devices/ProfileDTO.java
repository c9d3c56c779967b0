/*
 * Per-host profile identified by MAC address, host name and profile number, plus a list of
 * ProfileConfigDTO entries. setConfig stores a filtered replacement list, so any write through the
 * setter ends with a non-null list. A direct write to the public config field skips that
 * filtering.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileDTO implements Serializable {

    public String macAddress, hostName;
    public int profileNumber;
    public ArrayList<ProfileConfigDTO> config;

    public ArrayList<ProfileConfigDTO> getConfig() {
        return config;
    }

    public String getHostName() {
        return hostName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getProfileNumber() {
        return profileNumber;
    }

    // Keeps only entries that have at least one day set
    public void setConfig(ArrayList<ProfileConfigDTO> config) {
        // A fresh list is built, so the caller's list is never changed.
        ArrayList<ProfileConfigDTO>  filteredConfig = new ArrayList<>();

        // Null input yields an empty list, not null.
        if(config!=null) {
            for (ProfileConfigDTO currentConfig: config) {
                // For example, entries with one day, an empty day list and a null day list leave
                // only the first. A null element in config throws NullPointerException here.
                if( currentConfig.getDayList() != null && currentConfig.getDayList().size() != 0){
                    filteredConfig.add(currentConfig);
                }
            }
        }
        this.config = filteredConfig;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setProfileNumber(int profileNumber) {
        this.profileNumber = profileNumber;
    }


}
