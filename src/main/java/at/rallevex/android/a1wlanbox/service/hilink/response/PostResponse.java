/*
 * Result of a POST call, keeping the reply as a plain String beside any ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;

public class PostResponse extends HiLinkResponse<String> {

    public PostResponse(ErrorResponse error, String body) {
        super(error, body);
    }
}
