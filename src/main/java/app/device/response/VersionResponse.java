/*
 * Parses a response whose single required Version element getVersion returns unchanged.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class VersionResponse {

    @Element(name = "Version")
    public String version;

    public String getVersion() {
        return version;
    }
}
