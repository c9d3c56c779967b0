/*
 * One access point as read from JSON, with unknown keys skipped: IP and MAC address, alias, LED
 * colour and brightness, signal strength, its own index and a parent index. The constructor gives
 * the parent index a non-zero starting value, and the other fields take Java defaults.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessPoint {
    /**
     * signalStrength is a primitive int, so it reads as 0 when the key is missing.
     */
    public int signalStrength;
    /**
     * ledColor and ledBrightness are kept as free strings, and no allowed values are checked here.
     */
    public String ipAddress, alias, ledColor, macAddress, ledBrightness;
    public int accessPointIndex;
    public int parentAccessPointIndex;

    /**
     * The parent index is set to -1 before any input is bound. A JSON object without
     * parentAccessPointIndex therefore leaves -1 rather than the int default 0, which keeps a
     * missing value distinct from index 0. accessPointIndex has no such default and reads as 0
     * when absent.
     */
    public AccessPoint() {
        this.parentAccessPointIndex = -1;
    }

    public int getAccessPointIndex() {
        return accessPointIndex;
    }

    public String getAlias() {
        return alias;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLedBrightness() {
        return ledBrightness;
    }

    public String getLedColor() {
        return ledColor;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getParentAccessPointIndex() {
        return parentAccessPointIndex;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setAccessPointIndex(int accessPointIndex) {
        this.accessPointIndex = accessPointIndex;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLedBrightness(String ledBrightness) {
        this.ledBrightness = ledBrightness;
    }

    public void setLedColor(String ledColor) {
        this.ledColor = ledColor;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setParentAccessPointIndex(int parentAccessPointIndex) {
        this.parentAccessPointIndex = parentAccessPointIndex;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * ledBrightness and parentAccessPointIndex are not printed.
     */
    @Override
    public String toString() {
        return "AccessPoint{" +
                "ipAddress='" + ipAddress + '\'' +
                ", alias='" + alias + '\'' +
                ", signalStrength=" + signalStrength +
                ", ledColor='" + ledColor + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", accessPointIndex=" + accessPointIndex +
                '}';
    }
}
