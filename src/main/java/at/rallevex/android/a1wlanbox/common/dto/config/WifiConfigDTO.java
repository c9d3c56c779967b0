/*
 * Limits for one WiFi as given in the configuration: allowed channel numbers, allowed security
 * mode names and an instance number. Jackson reads it with unknown properties ignored, and a
 * repeated value collapses inside either set.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiConfigDTO {
    public Set<Integer> possibleChannels;
    public Set<String> possibleSecurityModes;
    /**
     * This is a boxed Integer, so it stays null rather than 0 when the JSON omits it. Callers must
     * check for null before unboxing.
     */
    public Integer wifiInstance;


    public Set<Integer> getPossibleChannels() {
        return possibleChannels;
    }

    public Set<String> getPossibleSecurityModes() {
        return possibleSecurityModes;
    }

    public Integer getWifiInstance() {
        return wifiInstance;
    }

    public void setPossibleChannels(Set<Integer> possibleChannels) {
        this.possibleChannels = possibleChannels;
    }

    public void setPossibleSecurityModes(Set<String> possibleSecurityModes) { this.possibleSecurityModes = possibleSecurityModes; }

    public void setWifiInstance(Integer wifiInstance) {
        this.wifiInstance = wifiInstance;
    }
}
