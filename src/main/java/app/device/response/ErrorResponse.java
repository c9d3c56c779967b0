/*
 * Parses an error document. The code element is required, so a document without it fails, while
 * message may be absent and stay null.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error response xml object.
 */
@Root(name = "error")
public class ErrorResponse {

    @Element(name = "code")
    public String code;

    @Element(name = "message", required = false)
    public String message;


    public String getCode() {
        return code;
    }
}
