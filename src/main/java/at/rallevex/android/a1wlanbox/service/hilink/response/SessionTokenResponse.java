/*
 * Pairs the session token info reply, a SessionTokenResponse2 body, with an optional
 * ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.SessionTokenResponse2;

public class SessionTokenResponse extends HiLinkResponse<SessionTokenResponse2> {

    public SessionTokenResponse(ErrorResponse errorResponse, SessionTokenResponse2 body) {
        super(errorResponse, body);
    }
}
