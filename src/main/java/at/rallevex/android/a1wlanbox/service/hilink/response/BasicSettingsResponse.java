/*
 * Pairs the wifi basic settings reply, a WifiSettingsResponse body, with an optional
 * ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;
import app.device.response.WifiSettingsResponse;

public class BasicSettingsResponse extends HiLinkResponse<WifiSettingsResponse> {

    public BasicSettingsResponse(ErrorResponse error, WifiSettingsResponse body) {
        super(error, body);
    }
}
