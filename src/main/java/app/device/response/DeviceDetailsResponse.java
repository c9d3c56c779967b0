/*
 * Holds device identity and version details that Simple XML parses from a response document, with
 * four getters for name, hardware version, IMSI and software version. All elements are optional
 * and stay null when absent. The strict root rejects any element not declared here.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class DeviceDetailsResponse {

    /**
     * Element names start with a capital letter except supportmode and workmode, and each must
     * match the device's XML exactly.
     */
    @Element(name = "DeviceName", required = false)
    public String deviceName;

    @Element(name = "SerialNumber", required = false)
    public String serialNumber;

    @Element(name = "Imei", required = false)
    public String imei;

    @Element(name = "Imsi", required = false)
    public String imsi;

    @Element(name = "Iccid", required = false)
    public String iccid;

    @Element(name = "Msisdn", required = false)
    public String msisdn;

    @Element(name = "HardwareVersion", required = false)
    public String hardwareVersion;

    @Element(name = "SoftwareVersion", required = false)
    public String softwareVersion;

    @Element(name = "WebUIVersion", required = false)
    public String webUiVersion;

    @Element(name = "MacAddress1", required = false)
    public String macAddress1;

    @Element(name = "MacAddress2", required = false)
    public String macAddress2;

    @Element(name = "ProductFamily", required = false)
    public String productFamily;

    @Element(name = "Classify", required = false)
    public String classify;

    @Element(name = "Esn", required = false)
    public String esn;

    @Element(name = "Meid", required = false)
    public String meid;

    @Element(name = "PrlVersion", required = false)
    public String prlVersion;

    /**
     * Voltage and the other numeric-looking values are kept as text; no conversion happens during
     * parsing.
     */
    @Element(name = "Voltage", required = false)
    public String voltage;

    @Element(name = "MultiMode", required = false)
    public String multiMode;

    @Element(name = "supportmode", required = false)
    public String supportMode;

    @Element(name = "workmode", required = false)
    public String workMode;


    public String getDeviceName() {
        return deviceName;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * May return null when the document has no Imsi element.
     */
    public String getImsi() {
        return imsi;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
