/*
 * Pairs the login state reply, a LoginStateResponse2 body, with an optional ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.LoginStateResponse2;

public class LoginStateResponse extends HiLinkResponse<LoginStateResponse2> {

    public LoginStateResponse(ErrorResponse error, LoginStateResponse2 body) {
        super(error, body);
    }
}
