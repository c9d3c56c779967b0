/*
 * Record of a host the device has seen: MAC address, host name, custom name, band, access point
 * index, host number and an active flag. It is Serializable, so whole instances can be passed or
 * stored as Java objects. A copy constructor lets a caller edit a duplicate without touching the
 * original.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EverConnectedHostsDTO implements Serializable {

    public String physAddress, hostName, customName, band;
    public int accessPointIndex, hostNumber;
    public boolean active;

    /**
     * This constructor must be declared explicitly, because the copy constructor below removes the
     * implicit default one. Jackson needs a no-arg constructor to create instances before it fills
     * the fields.
     */
    public EverConnectedHostsDTO() {

    }

    public int getAccessPointIndex() {
        return accessPointIndex;
    }

    public String getBand() {
        return band;
    }

    public String getCustomName() {
        return customName;
    }

    public String getHostName() {
        return hostName;
    }

    public int getHostNumber() {
        return hostNumber;
    }

    public String getPhysAddress() {
        return physAddress;
    }

    public boolean isActive() {
        return active;
    }

    public void setAccessPointIndex(int accessPointIndex) {
        this.accessPointIndex = accessPointIndex;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setHostNumber(int hostNumber) {
        this.hostNumber = hostNumber;
    }

    public void setPhysAddress(String physAddress) {
        this.physAddress = physAddress;
    }

    /**
     * band is not printed.
     */
    @Override
    public String toString() {
        return "EverConnectedHostsDTO{" +
                "physAddress='" + physAddress + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostNumber=" + hostNumber +
                ", accessPointIndex=" + accessPointIndex +
                ", customName='" + customName + '\'' +
                ", active=" + active +
                '}';
    }

    /**
     * Copies all seven fields. The strings are shared, which keeps the two objects independent
     * because String is immutable. Passing null throws NullPointerException on the first field
     * read.
     */
    public EverConnectedHostsDTO(EverConnectedHostsDTO inputDTO) {
        this.physAddress = inputDTO.physAddress;
        this.hostName = inputDTO.hostName;
        this.hostNumber = inputDTO.hostNumber;
        this.accessPointIndex = inputDTO.accessPointIndex;
        this.customName = inputDTO.customName;
        this.active = inputDTO.active;
        this.band = inputDTO.band;
    }
}
