/*
 * Pairs the device information reply, a DeviceDetailsResponse body, with an optional
 * ErrorResponse.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.DeviceDetailsResponse;
import app.device.response.ErrorResponse;

public class DeviceInfoResponse extends HiLinkResponse<DeviceDetailsResponse> {

    public DeviceInfoResponse(ErrorResponse error, DeviceDetailsResponse body) {
        super(error, body);
    }
}
