/*
 * Settings of one radio: its band string, current channel and auto-channel flag. WifiDTO.getRadio
 * finds a radio by exact, case-sensitive match on operatingFrequencyBand, so this value must be
 * non-null for the lookup. channel and autoChannelEnabled are primitives and read as 0 and false
 * when missing.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadiosDTO {
    public String operatingFrequencyBand;
    public int channel;
    public boolean autoChannelEnabled;

    public int getChannel() {
        return channel;
    }

    public String getOperatingFrequencyBand() {
        return operatingFrequencyBand;
    }

    public boolean isAutoChannelEnabled() {
        return autoChannelEnabled;
    }

    public void setAutoChannelEnabled(boolean autoChannelEnabled) {
        this.autoChannelEnabled = autoChannelEnabled;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOperatingFrequencyBand(String operatingFrequencyBand) {
        this.operatingFrequencyBand = operatingFrequencyBand;
    }
}
