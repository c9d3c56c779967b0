package e.a.a.a.j.wifi.presenter;

import android.text.TextUtils;

import app.backend.BackendCallback;
import app.backend.BackendService;
import app.hilink.request.HiLinkManager;
import app.session.model.SessionModel;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetAssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends changed Wi-Fi settings: to the HiLink modem (hiLinkClient) in HiLink sessions, otherwise
 * to the backend (backendClient), either for the modem itself or for an associated device.
 */
public class WifiSettingsRequest {

    public final SessionModel session;
    public final HiLinkManager hiLinkClient;
    public final BackendService backendClient;
    /**
     * Whether the modem has a 5 GHz band, so a 5 GHz entry may be sent.
     */
    public final boolean fiveGhzSupported;

    public WifiSettingsRequest(boolean fiveGhzSupported) {
        this.fiveGhzSupported = fiveGhzSupported;
        session = SessionModel.getInstance();
        hiLinkClient = HiLinkManager.getInstance();
        backendClient = BackendService.getInstance();
    }

    /**
     * Builds one band entry. Empty SSID or password are left out (null), so the device keeps its
     * current value.
     */
    public SetWifiDataDTO createWifiData(String ssid, String password, WifiSecurityLevel securityLevel) {
        SetWifiDataDTO wifiData = new SetWifiDataDTO();
        wifiData.setSsid(TextUtils.isEmpty(ssid) ? null : ssid);
        wifiData.setPassphrase(TextUtils.isEmpty(password) ? null : password);
        wifiData.setSecurityMode(securityLevel);
        return wifiData;
    }

    /**
     * Posts the default and the guest Wi-Fi data of the associated device deviceGuid. The result
     * reaches the callback as SET_DEVICE_DATA, like a change of the modem's own data.
     */
    public void updateAssociatedDevice(final BackendCallback callback, int deviceGuid, SetWifiDataDTO wifiData, SetWifiDataDTO guestWifiData) {
        final BackendService backend = backendClient;
        backend.subscriptions.add(backend.apiClient.api
                .setAssociatedDeviceData(deviceGuid, new SetAssociatedDeviceDataDTO(wifiData, guestWifiData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> (Response<Void>) BackendService.toRecoverableResponse(throwable))
                .subscribe(response -> {
                            if (response.code() == 200) {
                                callback.onSuccess(null, BackendResponseType.SET_DEVICE_DATA);
                            } else {
                                backend.reportBackendError(callback, "POST /api/auth/device/associated_devices/_GUID_/data", response.code(), BackendResponseType.SET_DEVICE_DATA);
                            }
                        },
                        throwable -> backend.reportThrowable(callback, throwable, BackendResponseType.SET_DEVICE_DATA)));
    }
}
