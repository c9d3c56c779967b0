/*
 * Parses a response holding SesInfo and TokInfo. Both are required, so parsing fails if either
 * element is missing.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class SessionTokenResponse2 {


    @Element(name = "SesInfo")
    public String sesInfo;

    @Element(name = "TokInfo")
    public String tokInfo;


    public String getSesInfo() {
        return sesInfo;
    }

    public String getTokInfo() {
        return tokInfo;
    }

}
