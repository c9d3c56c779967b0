package app.messages;

import org.json.JSONObject;

/**
 * Outcome of one message transmission: the HTTP status, the backend's JSON answer (null when
 * there was none or it was not JSON) and an error text on failure.
 */
public class MessageResult {
    public int code = -1;
    public JSONObject response;
    public String error;

    public MessageResult() {
    }

    public MessageResult(int code, JSONObject response, String error) {
        this.code = code;
        this.response = response;
        this.error = error;
    }
}
