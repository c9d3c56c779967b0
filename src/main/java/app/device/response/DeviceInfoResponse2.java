/*
 * Parses a response document for just the device name and software version. Other elements are
 * ignored, but both of these are required.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class DeviceInfoResponse2 {

    @Element(name = "devicename")
    public String deviceName;

    @Element(name = "SoftwareVersion")
    public String softwareVersion;

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
