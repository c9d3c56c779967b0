/*
 * Parses login state. State and password_type are required, and password_type must be an integer
 * or parsing fails; Username may be absent.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class LoginStateResponse2 {

    @Element(name = "State")
    public String state;

    @Element(name = "Username", required = false)
    public String username;

    @Element(name = "password_type")
    public int passwordType;

    public int getPasswordType() {
        return passwordType;
    }
}
