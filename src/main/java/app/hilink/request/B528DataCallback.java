package app.hilink.request;

import android.content.Context;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.response.BasicDataB528Response;

import app.device.response.DeviceInfoResponse2;

/**
 * Receives the basic information of a B528 modem and stores its name and software version in the
 * manager's device data.
 */
public class B528DataCallback extends HiLinkSubscriber<BasicDataB528Response> {

    public final Context context;

    public B528DataCallback(HiLinkManager manager, HiLinkCallback callback,
            HiLinkResponseType responseType, Context context) {
        super(manager, callback, responseType);
        this.context = context;
    }

    @Override
    public void onSuccess(BasicDataB528Response response) {
        DeviceInfoResponse2 body = response.getBody();
        if (body == null) {
            target().onResult(responseType, "");
            return;
        }
        manager.deviceInfo.setDeviceName(body.deviceName);
        manager.deviceInfo.setSoftwareVersion(body.getSoftwareVersion());
        target().onComplete(responseType);
    }
}
