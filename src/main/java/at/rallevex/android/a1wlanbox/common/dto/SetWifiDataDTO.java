/*
 * Mutable JSON model for a radio's WiFi settings: channel, passphrase, security level, on/off
 * flag, SSID, frequency band and two optional auto-channel flags. Every field is a wrapper type,
 * so any setting can be left null. Unknown JSON properties are skipped on reading, which lets it
 * be read back as the guest block of MeshDataDTO.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetWifiDataDTO {

    public Integer channel;
    public String passphrase;
    public WifiSecurityLevel securityMode;
    public Boolean enabled;
    public String ssid;
    public String operatingFrequencyBand;
    
    /**
     * The fields above are written even when null under default mapper settings. autoChannel and
     * autoChannelEnabled are left out of the output when null, so a request that never sets them
     * carries neither key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean autoChannel;
    
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean autoChannelEnabled;


    public Boolean getAutoChannel() {
        return autoChannel;
    }

    public Boolean getAutoChannelEnabled() {
        return autoChannelEnabled;
    }

    public Integer getChannel() {
        return channel;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getOperatingFrequencyBand() {
        return operatingFrequencyBand;
    }



    public String getPassphrase() {
        return passphrase;
    }

    public WifiSecurityLevel getSecurityMode() {
        return securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setAutoChannel(Boolean autoChannel) {
        this.autoChannel = autoChannel;
    }

    public void setAutoChannelEnabled(Boolean autoChannelEnabled) {
        this.autoChannelEnabled = autoChannelEnabled;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setOperatingFrequencyBand(String operatingFrequencyBand) {
        this.operatingFrequencyBand = operatingFrequencyBand;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public void setSecurityMode(WifiSecurityLevel securityMode) {
        this.securityMode = securityMode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
