/*
 * Pairs the wifi security settings reply, a WifiSecurityResponse body, with an optional
 * ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.WifiSecurityResponse;

public class SecuritySettingsResponse extends HiLinkResponse<WifiSecurityResponse> {

    public SecuritySettingsResponse(ErrorResponse error, WifiSecurityResponse body) {
        super(error, body);
    }
}
