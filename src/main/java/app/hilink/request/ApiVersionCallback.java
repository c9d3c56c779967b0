package app.hilink.request;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.response.APIVersionResponse;

/**
 * Last probe of the modem discovery: a modem that tells its API version is a HiLink modem. The
 * result goes to the manager's responseHandler as HILINK_DISCOVERY.
 */
public class ApiVersionCallback extends HiLinkSubscriber<APIVersionResponse> {

    public ApiVersionCallback(HiLinkManager manager) {
        super(manager, manager.responseHandler, HiLinkResponseType.HILINK_DISCOVERY);
    }

    @Override
    public void onSuccess(APIVersionResponse response) {
        if (response.getBody() != null && response.getBody().getVersion() != null) {
            manager.apiVersion = response.getBody().getVersion();
            target().onComplete(responseType);
        } else {
            // an answer without version is no HiLink modem
            target().onResult(responseType, "");
        }
    }
}
