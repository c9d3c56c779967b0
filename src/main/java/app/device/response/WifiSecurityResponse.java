/*
 * Holds wifi security settings read from a response document through Simple XML, with getters for
 * the auth mode, the four WEP keys and their index, the WPA pre-shared key and the restart flag.
 * Four setters let code change the auth mode, restart flag, WPA encryption modes and key on a
 * parsed instance. Every element is optional, and the strict root makes an undeclared element fail
 * parsing.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class WifiSecurityResponse {

    @Element(name = "WifiAuthmode", required = false)
    public String wifiAuthMode;

    @Element(name = "WifiBasicencryptionmodes", required = false)
    public String wifiBasicEncryptionModes;

    @Element(name = "WifiWpaencryptionmodes", required = false)
    public String wifiWpaEncryptionModes;

    @Element(name = "WifiWepKey1", required = false)
    public String wifiWepKey1;

    @Element(name = "WifiWepKey2", required = false)
    public String wifiWepKey2;

    @Element(name = "WifiWepKey3", required = false)
    public String wifiWepKey3;

    @Element(name = "WifiWepKey4", required = false)
    public String wifiWepKey4;

    /**
     * The key index is kept as text; nothing here maps it to one of the four WEP key getters.
     */
    @Element(name = "WifiWepKeyIndex", required = false)
    public String wifiWepKeyIndex;

    @Element(name = "WifiWpapsk", required = false)
    public String wifiWpaPsk;

    @Element(name = "WifiWpsenbl", required = false)
    public String wifiWpsEnable;

    @Element(name = "WifiWpscfg", required = false)
    public String wifiWpsConfig;

    @Element(name = "WifiRestart", required = false)
    public String wifiRestart;


    public String getWifiAuthMode() {
        return wifiAuthMode;
    }

    public String getWifiRestart() {
        return wifiRestart;
    }

    public String getWifiWepKey1() {
        return wifiWepKey1;
    }

    public String getWifiWepKey2() {
        return wifiWepKey2;
    }

    public String getWifiWepKey3() {
        return wifiWepKey3;
    }

    public String getWifiWepKey4() {
        return wifiWepKey4;
    }

    public String getWifiWepKeyIndex() {
        return wifiWepKeyIndex;
    }

    public String getWifiWpaPsk() {
        return wifiWpaPsk;
    }

    /**
     * Setters only replace the stored string; nothing checks the value against the modes the
     * device accepts.
     */
    public void setWifiAuthMode(String wifiAuthMode) {
        this.wifiAuthMode = wifiAuthMode;
    }

    public void setWifiRestart(String wifiRestart) {
        this.wifiRestart = wifiRestart;
    }

    public void setWifiWpaEncryptionModes(String wifiWpaEncryptionModes) {
        this.wifiWpaEncryptionModes = wifiWpaEncryptionModes;
    }

    public void setWifiWpaPsk(String wifiWpaPsk) {
        this.wifiWpaPsk = wifiWpaPsk;
    }
}
