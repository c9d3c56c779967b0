package e.a.a.a.j.wifi.presenter;

import app.hilink.request.HiLinkCallback;
import app.hilink.request.HiLinkManager;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

/**
 * Passes the outcome of the HiLink requests to its view. While it exists (until cancelRequests)
 * it is the HiLinkManager's response handler, so the loaded modem data reaches the view through
 * onDataLoaded. Sessions without a HiLink modem have no HiLinkManager and get no callbacks.
 */
public class WifiSettingsPresenter implements HiLinkCallback {

    public final WifiSettingsView view;

    public WifiSettingsPresenter(WifiSettingsView view) {
        this.view = view;
        HiLinkManager manager = HiLinkManager.getInstance();
        if (manager != null) {
            manager.responseHandler = this;
        }
    }

    /**
     * Drops the pending HiLink requests and stops forwarding results to the view.
     */
    public void cancelRequests() {
        HiLinkManager manager = HiLinkManager.getInstance();
        if (manager == null) {
            return;
        }
        manager.subscriptions.clear();
        if (manager.responseHandler == this) {
            manager.responseHandler = null;
        }
    }

    @Override
    public void onComplete(HiLinkResponseType responseType) {
        // Only the device data load is of interest to the view.
        if (responseType == HiLinkResponseType.GET_DEVICE_DATA) {
            view.onDataLoaded(HiLinkManager.getInstance().hiLinkData);
        }
    }

    @Override
    public void onError(HiLinkResponseType responseType, HiLinkException error) {
        view.onHiLinkFailure(responseType, error);
    }

    @Override
    public void onResult(HiLinkResponseType responseType, String errorCode) {
        view.onHiLinkError(responseType, errorCode);
    }
}
