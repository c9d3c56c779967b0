/*
 * Pairs the API version reply, a VersionResponse body, with an optional ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.VersionResponse;

public class APIVersionResponse extends HiLinkResponse<VersionResponse> {

    public APIVersionResponse(ErrorResponse error, VersionResponse body) {
        super(error, body);
    }
}
