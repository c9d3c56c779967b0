/*
 * Maps the wifi settings response, from SSID and channel to radio thresholds and off timers, into
 * optional string fields through Simple XML. Getters and setters exist only for the SSID, channel
 * and restart flag, so code that reads or changes any other setting must use the public fields
 * directly. A missing element leaves its field null, and the strict root rejects any element not
 * declared here.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class WifiSettingsResponse {

    @Element(name = "WifiSsid", required = false)
    public String wifiSsid;

    @Element(name = "WifiChannel", required = false)
    public String wifiChannel;

    @Element(name = "WifiHide", required = false)
    public String wifiHide;

    @Element(name = "WifiCountry", required = false)
    public String wifiCountry;

    @Element(name = "WifiMode", required = false)
    public String wifiMode;

    @Element(name = "WifiRate", required = false)
    public String wifiRate;

    @Element(name = "WifiTxPwrPcnt", required = false)
    public String wifiTxPowerPercent;

    @Element(name = "WifiMaxAssoc", required = false)
    public String wifiMaxAssoc;

    @Element(name = "WifiEnable", required = false)
    public String wifiEnable;

    /**
     * Some Java names spell out element abbreviations, such as WifiFrgThrshld for the fragment
     * threshold; parsing follows only the annotation name.
     */
    @Element(name = "WifiFrgThrshld", required = false)
    public String wifiFragmentThreshold;

    @Element(name = "WifiRtsThrshld", required = false)
    public String wifiRtsThreshold;

    @Element(name = "WifiDtmIntvl", required = false)
    public String wifiDtimInterval;

    @Element(name = "WifiBcnIntvl", required = false)
    public String wifiBeaconInterval;

    @Element(name = "WifiWme", required = false)
    public String wifiWme;

    @Element(name = "WifiPamode", required = false)
    public String wifiPaMode;

    @Element(name = "WifiIsolate", required = false)
    public String wifiIsolate;

    @Element(name = "WifiProtectionmode", required = false)
    public String wifiProtectionMode;

    @Element(name = "Wifioffenable", required = false)
    public String wifiOffEnable;

    @Element(name = "Wifiofftime", required = false)
    public String wifiOffTime;

    /**
     * From here on, element names are lowercase apart from WifiRestart, and the case must match
     * the XML.
     */
    @Element(name = "wifiguestofftime", required = false)
    public String wifiGuestOffTime;

    @Element(name = "wifibandwidth", required = false)
    public String wifiBandwidth;

    @Element(name = "wifiautocountryswitch", required = false)
    public String wifiAutoCountrySwitch;

    @Element(name = "wifiantennanum", required = false)
    public String wifiAntennaNum;

    /**
     * The same WifiRestart element also appears in the security response.
     */
    @Element(name = "WifiRestart", required = false)
    public String wifiRestart;


    public String getWifiChannel() {
        return wifiChannel;
    }

    public String getWifiRestart() {
        return wifiRestart;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    /**
     * Setters store the value as given, without checking the channel or SSID format.
     */
    public void setWifiChannel(String channel) {
        wifiChannel = channel;
    }

    public void setWifiRestart(String restart) {
        wifiRestart = restart;
    }

    public void setWifiSsid(String ssid) {
        wifiSsid = ssid;
    }
}
