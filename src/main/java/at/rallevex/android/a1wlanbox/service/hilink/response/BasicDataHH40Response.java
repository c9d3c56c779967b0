/*
 * Pairs the HH40 basic data reply, a ResultPayload body, with an optional ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.ResultPayload;

public class BasicDataHH40Response extends HiLinkResponse<ResultPayload> {

    public BasicDataHH40Response(ErrorResponse error, ResultPayload body) {
        super(error, body);
    }
}
