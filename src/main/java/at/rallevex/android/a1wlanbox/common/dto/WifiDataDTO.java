/*
 * Read-side model of one WiFi network's settings, together with the channels and security modes
 * the device offers, given as sets of allowed values. Unknown keys are skipped on reading.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiDataDTO {

    public Integer channel;
    public String bssid;
    /**
     * This field uses WifiSecurityMode, a different enum from the WifiSecurityLevel in
     * SetWifiDataDTO, so a value read here cannot be assigned directly to a write request.
     */
    public WifiSecurityMode securityMode;
    public Set<Integer> possibleChannels;
    /**
     * The flag is boxed, so an absent key stays null and isAutoChannelEnabled can return null.
     * Unboxing it into a boolean without a null check throws NullPointerException.
     */
    public Boolean autoChannelEnabled;
    public Set<WifiSecurityMode> possibleWifiSecurityModes;
    /**
     * This flag is primitive, unlike the other flags: a missing enabled key reads as false, and
     * "not given" cannot be told apart from "off".
     */
    public boolean enabled;
    public String ssid;


    public String getBssid() {
        return bssid;
    }

    public Integer getChannel() {
        return channel;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public Set<Integer> getPossibleChannels() {
        return possibleChannels;
    }

    public Set<WifiSecurityMode> getPossibleWifiSecurityModes() {
        return possibleWifiSecurityModes;
    }

    public WifiSecurityMode getSecurityMode() {
        return securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public Boolean isAutoChannelEnabled() {
        return autoChannelEnabled;
    }

    public void setAutoChannelEnabled(Boolean autoChannelEnabled) {
        this.autoChannelEnabled = autoChannelEnabled;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPossibleChannels(Set<Integer> possibleChannels) {
        this.possibleChannels = possibleChannels;
    }

    public void setPossibleWifiSecurityModes(Set<WifiSecurityMode> possibleWifiSecurityModes) {
        this.possibleWifiSecurityModes = possibleWifiSecurityModes;
    }

    public void setSecurityMode(WifiSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
