/*
 * Maps a device status XML document with a response root into public string fields through Simple
 * XML annotations, with three getters for the values other code reads directly. Every element is
 * optional, so an element missing from the document leaves its field null. The root keeps Simple's
 * default strict mode, so an element in the document with no matching field here makes parsing
 * fail; any new element the device reports needs a field added.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Element names are matched as written, so mixed-case names such as ConnectionStatus and lowercase
 * names such as flymode must be kept exactly.
 */
@Root(name = "response")
public class ConnectionStatusResponse {

    @Element(name = "wifiindooronly", required = false)
    public String wifiIndoorOnly;

    @Element(name = "wififrequence", required = false)
    public String wifiFrequency;

    @Element(name = "msisdn", required = false)
    public String msisdn;

    @Element(name = "flymode", required = false)
    public String flyMode;

    @Element(name = "cellroam", required = false)
    public String cellRoam;

    @Element(name = "vsimactive", required = false)
    public String vsimActive;

    @Element(name = "batterydisplay", required = false)
    public String batteryDisplay;

    @Element(name = "currentnetworkstring", required = false)
    public String currentNetworkString;

    @Element(name = "ltecastatus", required = false)
    public String lteCaStatus;

    /**
     * The Java name differs from the element isAPExist; only the annotation name matters for
     * parsing.
     */
    @Element(name = "isAPExist", required = false)
    public String apExists;

    @Element(name = "TwlanConnectStatus", required = false)
    public String twlanConnectStatus;

    @Element(name = "classify", required = false)
    public String classify;

    @Element(name = "ConnectionStatus", required = false)
    public String connectionStatus;

    @Element(name = "SignalStrength", required = false)
    public String signalStrength;

    @Element(name = "SignalIcon", required = false)
    public String signalIcon;

    @Element(name = "CurrentNetworkType", required = false)
    public String currentNetworkType;

    @Element(name = "CurrentServiceDomain", required = false)
    public String currentServiceDomain;

    @Element(name = "RoamingStatus", required = false)
    public String roamingStatus;

    @Element(name = "BatteryStatus", required = false)
    public String batteryStatus;

    @Element(name = "BatteryLevel", required = false)
    public String batteryLevel;

    @Element(name = "BatteryPercent", required = false)
    public String batteryPercent;

    @Element(name = "simlockStatus", required = false)
    public String simLockStatus;

    @Element(name = "WanIPAddress", required = false)
    public String wanIpAddress;

    @Element(name = "WanIPv6Address", required = false)
    public String wanIpv6Address;

    @Element(name = "PrimaryDns", required = false)
    public String primaryDns;

    @Element(name = "PrimaryIPv6Dns", required = false)
    public String primaryIpv6Dns;

    @Element(name = "SecondaryDns", required = false)
    public String secondaryDns;

    @Element(name = "SecondaryIPv6Dns", required = false)
    public String secondaryIpv6Dns;

    /**
     * CurrentWifiUser, TotalWifiUser and currenttotalwifiuser are three separate elements, and
     * each is kept as its own raw string.
     */
    @Element(name = "CurrentWifiUser", required = false)
    public String currentWifiUser;

    @Element(name = "TotalWifiUser", required = false)
    public String totalWifiUser;

    @Element(name = "currenttotalwifiuser", required = false)
    public String currentTotalWifiUser;

    @Element(name = "ServiceStatus", required = false)
    public String serviceStatus;

    @Element(name = "SimStatus", required = false)
    public String simStatus;

    @Element(name = "WifiStatus", required = false)
    public String wifiStatus;

    @Element(name = "CurrentNetworkTypeEx", required = false)
    public String currentNetworkTypeEx;

    @Element(name = "CurrentSysmode", required = false)
    public String currentSysMode;

    @Element(name = "WifiConnectionStatus", required = false)
    public String wifiConnectionStatus;

    /**
     * All values, including numeric-looking ones such as signal strength or battery percent, stay
     * unparsed strings, so any numeric conversion is the reader's job and must handle null.
     */
    @Element(name = "maxsignal", required = false)
    public String maxSignal;


    /**
     * Returns the raw status text, or null if the element was absent.
     */
    public String getConnectionStatus() {
        return connectionStatus;
    }

    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public String getWifiFrequency() {
        return wifiFrequency;
    }
}
