/*
 * Jackson target whose two string fields are filled from the JSON keys a and b; any other keys are
 * skipped.
 */
package app.device.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName(value = "result")
public class ResultPayload {

    // field names are the JSON keys
    public String a;
    public String b;

}
