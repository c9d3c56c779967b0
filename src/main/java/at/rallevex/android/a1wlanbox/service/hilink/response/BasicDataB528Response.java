/*
 * Pairs the B528 basic data reply, a DeviceInfoResponse2 body, with an optional ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.DeviceInfoResponse2;
import app.device.response.ErrorResponse;

public class BasicDataB528Response extends HiLinkResponse<DeviceInfoResponse2> {

    public BasicDataB528Response(ErrorResponse error, DeviceInfoResponse2 body) {
        super(error, body);
    }
}
