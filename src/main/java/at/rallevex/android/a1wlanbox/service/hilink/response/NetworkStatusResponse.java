/*
 * Pairs the network status reply, a ConnectionStatusResponse body, with an optional ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ConnectionStatusResponse;
import app.device.response.ErrorResponse;

public class NetworkStatusResponse extends HiLinkResponse<ConnectionStatusResponse> {

    public NetworkStatusResponse(ErrorResponse error, ConnectionStatusResponse body) {
        super(error, body);
    }
}
