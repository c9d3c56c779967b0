/*
 * Wraps the backend API in callback-style methods. Each request method subscribes on the io
 * scheduler, observes on the Android main thread, and reports to a BackendCallback through
 * onSuccess, onErrorCode or onFailure, together with a BackendResponseType. Several handlers copy
 * reply data into the SessionModel singleton before calling back, so callers read the loaded data
 * from there. Most HTTP failures go through reportBackendError, which also records an analytics
 * event, and a code of 0 there stands for a 200 reply without a body. The device and LED writes
 * turn dropped SSL connections and timeouts into a success.
 */
package app.backend;

import android.util.Pair;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataLedWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetEverConnectedHost;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import com.ixvoza.ixnebex.IxneBexContext;

import app.analytics.AnalyticsTracker;

import app.session.model.SessionModel;

import d.y.c0;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import rx.internal.util.SubscriptionList;

import okio.ByteString;

import retrofit2.Response;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class BackendService {

    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a reference
     * to a half-built instance.
     */
    public static volatile BackendService instance = null;

    public BackendConnector     connector;
    /**
     * It is static and taken from AnalyticsTracker.instance when a service is constructed;
     * reportBackendError checks it for null before use.
     */
    public static AnalyticsTracker errorLogger;

    /**
     * Holds the subscriptions that the request methods register, so pending calls can be cancelled
     * together with one unsubscribe.
     */
    public SubscriptionList subscriptions;
    /**
     * Same objects as connector and subscriptions, under the names some screens use.
     */
    public BackendConnector apiClient;
    public SubscriptionList disposables;

    public BackendService() {
        this.connector = new BackendConnector();
        // The connector, and with it the cookie store, is created once per service, so the
        // singleton shares one cookie session across its calls.
        errorLogger = AnalyticsTracker.instance;
        subscriptions = new SubscriptionList();
        apiClient = connector;
        disposables = subscriptions;
    }

    public static BackendService getInstance() {
        // The unsynchronized test keeps later calls lock-free. The second test inside the lock
        // stops two threads that both saw null from building two services, each with its own
        // connector and cookie store.
        if(instance == null) {
            synchronized(BackendService.class) {
                if(instance == null)
                    instance = new BackendService();
            }
        }
        return instance;
    }

    /**
     * turns SSL errors outside the handshake and timeout errors into an empty successful response, rethrows all others
     */
    public static Response toRecoverableResponse(Throwable throwable) {
        Response response;
        // Both recoverable cases build Response.success(null), whose code is 200, so the
        // subscriber's 200 branch runs and the caller sees a success. For example, a
        // SocketTimeoutException after the 30 second read timeout in setLedBrightness ends in
        // callback.onSuccess.
        if (isInterruptedSslConnection(throwable)) {
            response = Response.success(null);
        } else if (throwable instanceof SocketTimeoutException) {
            response = Response.success(null);
        } else {
            IxneBexContext.Permissions.c(throwable);
            throw null;
        }
        return response;
    }

    /**
     * turns SSL errors outside the handshake and timeout errors into an empty successful response, rethrows all others
     */
    public static Response toRecoverableResponseAlt(Throwable throwable) {
        // Has the same branches as toRecoverableResponse, case for case.
        Response response;
        if (isInterruptedSslConnection(throwable)) {
            response = Response.success(null);
        } else if (throwable instanceof SocketTimeoutException) {
            response = Response.success(null);
        } else {
            IxneBexContext.Permissions.c(throwable);
            throw null;
        }
        return response;
    }

    /**
     * True only for a plain SSLException or a subclass other than the two excluded ones. Handshake
     * and peer-verification failures return false, so those stay errors for the caller.
     */
    private static boolean isInterruptedSslConnection(Throwable throwable) {
        return throwable instanceof SSLException
                && !(throwable instanceof SSLHandshakeException)
                && !(throwable instanceof SSLPeerUnverifiedException);
    }

    public void loginBasic(final BackendCallback callback, String username, String password) {
        // build full authentication header for backend call
        // and add it to header
        String authorizationHeader = "";
        // The credentials are the username and password joined by a colon, encoded as ISO-8859-1
        // and then base64. For example, user a with password b gives "a:b" and the header "Basic
        // YTpi".
        authorizationHeader = "Basic " + ByteString.encodeString(username + ":" + password, StandardCharsets.ISO_8859_1).base64();

        // now call the API with this authorization and get
        // permission on it

        subscriptions
                .add(connector
                        .backendApi
                        .getAuthAccess(authorizationHeader)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(authAccessResponse -> {
                                    // LEVEL_3 is set on any 200 before the body is checked, so a
                                    // 200 without a body still raises the level while the caller
                                    // receives error code 0. On a 401 or 403, the status
                                    // interceptor in BackendConnector has already lowered the
                                    // level before this point.
                                    if (200 == authAccessResponse.code()) {
                                        SessionModel.getInstance()
                                                .setSecurityLevel(SecurityLevel.LEVEL_3);

                                        AccessDTO dto = authAccessResponse.body();
                                        if (dto != null) {
                                            c0
                                                    .a("cl-Backend", BackendResponseType.GET_AUTH_ACCESS, "successful", dto.toString());
                                            callback.onSuccess(dto, BackendResponseType.GET_AUTH_ACCESS);
                                        } else {
                                            reportBackendError(callback, "GET /api/auth/access", 0, BackendResponseType.GET_AUTH_ACCESS);
                                        }
                                    } else {
                                        reportBackendError(callback, "GET /api/auth/access", authAccessResponse
                                                .code(), BackendResponseType.GET_AUTH_ACCESS);
                                    }
                                },
                                throwable1 -> reportThrowable(callback, throwable1, BackendResponseType.GET_AUTH_ACCESS)));

    }

    public void getEverConnectedHosts2(final BackendCallback callback, int deviceId) {
        subscriptions
                .add(connector
                        .backendApi
                        .getEverConnectedHosts(deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(hostRes -> {
                                    if (200 == hostRes.code()) {
                                        EverConnectedHostsWrapperDTO dto = hostRes.body();
                                        if (dto != null) {
                                            // The hosts are stored in SessionModel before the
                                            // callback fires, so the callback can read them from
                                            // the session.
                                            SessionModel.getInstance().everConnectedHosts = dto.getEverConnectedHosts();
                                            c0.a("cl-Backend", BackendResponseType.GET_EVER_CONNECTED_HOSTS, "successful");
                                            callback.onSuccess(dto, BackendResponseType.GET_EVER_CONNECTED_HOSTS);
                                        } else {
                                            // The endpoint string only labels the analytics event:
                                            // _GUID_ is literal text and the device id is not
                                            // filled in.
                                            reportBackendError(callback, "GET /api/auth/device/associated_devices/_GUID_/ever_connected_hosts", 0, BackendResponseType.GET_EVER_CONNECTED_HOSTS);
                                        }
                                    } else {
                                        reportBackendError(callback, "GET /api/auth/device/associated_devices/_GUID_/ever_connected_hosts", hostRes
                                                .code(), BackendResponseType.GET_EVER_CONNECTED_HOSTS);
                                    }
                                },
                                throwable1 -> reportThrowable(callback, throwable1, BackendResponseType.GET_EVER_CONNECTED_HOSTS)));

    }

    public void setEverConnectedHost(final BackendCallback callback,
                                     int deviceId,
                                     SetEverConnectedHost everConnectedHost) {
        subscriptions
                .add(connector
                        .backendApi
                        .setEverConnectedHost(deviceId, everConnectedHost)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    // This path records no analytics event. Any non-200 code goes
                                    // straight to onErrorCode, and a 200 passes the body on as it
                                    // is, even if it is null.
                                    if (200 == response.code()) {
                                        c0
                                                .a("cl-Backend", BackendResponseType.SET_EVER_CONNECTED_HOST, "successful");
                                        callback.onSuccess(response.body(), BackendResponseType.SET_EVER_CONNECTED_HOST);
                                    } else {
                                        c0
                                                .a("cl-Backend", BackendResponseType.SET_EVER_CONNECTED_HOST, "failed");
                                        callback.onErrorCode(response.code(), BackendResponseType.SET_EVER_CONNECTED_HOST);
                                    }
                                },
                                throwable1 -> {
                                    c0
                                            .a("cl-Backend", BackendResponseType.SET_EVER_CONNECTED_HOST, "error");
                                    callback.onFailure(throwable1, BackendResponseType.SET_EVER_CONNECTED_HOST);
                                }));
    }

    /**
     * This handler and the one behind getGuestProfile both write SessionModel.profile, so when
     * both requests run, the reply handled last decides the stored profile.
     */
    public void getNormalProfile(final BackendCallback callback, int deviceGuid) {
        subscriptions
                .add(connector
                        .backendApi
                        .getAccessControlWifiProfile(deviceGuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onNormalProfileResponse(callback, response),
                                throwable -> onNormalProfileError(callback, throwable)));
    }

    public void getGuestProfile(final BackendCallback callback, int deviceGuid) {
        subscriptions
                .add(connector
                        .backendApi
                        .getAccessControlGuestWifiProfile(deviceGuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onGuestProfileResponse(callback, response),
                                throwable -> onGuestProfileError(callback, throwable)));
    }

    /**
     * Loads the ever connected hosts and the access control host profiles together; both land in
     * the SessionModel through onHostProfilesAndEverConnected.
     */
    public void getEverConnectedAndAccessControlHosts(final BackendCallback callback, int deviceGuid) {
        // zip waits for one item from each source and pairs them, with the ever-connected hosts
        // first and the host profiles second. If either source fails, no pair is emitted and
        // onHostProfilesError receives the failure.
        subscriptions
                .add(Observable.zip(connector.backendApi.getAccessControlEverConnectedHosts(deviceGuid),
                        connector.backendApi.getAccessControlHosts(deviceGuid), Pair::new)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> onHostProfilesAndEverConnected(callback, pair),
                                throwable -> onHostProfilesError(callback, throwable)));
    }

    public void onConfigsForProfileResponse(final BackendCallback callback, Response<ProfileWrapperDTO> response) {
        if(response.code() == 200){
            ProfileWrapperDTO dto = response.body();
            if(dto != null) {
                // Only the first profile is kept; an empty profile list makes get(0) throw
                // IndexOutOfBoundsException.
                SessionModel.getInstance().profile = (response.body()).getProfiles().get(0);
                c0
                        .a("cl-Backend", BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE, "successful");
                callback.onSuccess(dto, BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE);
            }
            else{
                reportBackendError(callback, "GET /api/device/associated_devices/_GUID_/access_control/host_profiles", 0, BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE);
            }
        }
        else{
            reportBackendError(callback, "GET /api/device/associated_devices/_GUID_/access_control/host_profiles", response.code(), BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE);
        }
    }

    public void onNormalProfileResponse(final BackendCallback callback, Response<ProfileWrapperDTO> response) {
        if(response.code() == 200){
            ProfileWrapperDTO dto = response.body();
            if(dto != null) {
                // Uses the same first-profile rule, with the same exception on an empty list.
                SessionModel.getInstance().profile = (dto).getProfiles().get(0);
                c0.a("cl-Backend", BackendResponseType.GET_ACCESS_CONTROL_NORMAL_PROFILE, "successful");
                callback.onSuccess(dto, BackendResponseType.GET_ACCESS_CONTROL_NORMAL_PROFILE);
            }
            else{
                reportBackendError(callback, "POST /api/device/associated_devices/_GUID_/access_control_profile", 0, BackendResponseType.GET_ACCESS_CONTROL_NORMAL_PROFILE);
            }
        }
        else{
            reportBackendError(callback, "POST /api/device/associated_devices/_GUID_/access_control_profile", response.code(), BackendResponseType.GET_ACCESS_CONTROL_NORMAL_PROFILE);
        }
    }

    public void onGuestProfileResponse(final BackendCallback callback, Response<ProfileWrapperDTO> response) {
        if(response.code() == 200){
            ProfileWrapperDTO dto = response.body();
            if(dto != null) {
                // Writes the same SessionModel.profile field as the normal-profile handler.
                SessionModel.getInstance().profile = (dto).getProfiles().get(0);
                c0.a("cl-Backend", BackendResponseType.GET_ACCESS_CONTROL_GUEST_PROFILE, "successful");
                callback.onSuccess(dto, BackendResponseType.GET_ACCESS_CONTROL_GUEST_PROFILE);
            }
            else{
                reportBackendError(callback, "GET /api/device/associated_devices/_GUID_/access_control/guest_wifi_profile", 0, BackendResponseType.GET_ACCESS_CONTROL_GUEST_PROFILE);
            }
        }
        else{
            reportBackendError(callback, "GET /api/device/associated_devices/_GUID_/access_control/guest_wifi_profile", response.code(), BackendResponseType.GET_ACCESS_CONTROL_GUEST_PROFILE);
        }
    }

    /**
     * Static and without the analytics event: any non-200 code goes to onErrorCode, and a 200
     * passes the raw body, possibly null, to onSuccess.
     */
    public static void onSetProfileResponse(final BackendCallback callback, Response response) {
        if (response.code() == 200) {
            c0.a("cl-Backend", BackendResponseType.SET_ACCESS_CONTROL_PROFILE, "successful");
            callback.onSuccess(response.body(), BackendResponseType.SET_ACCESS_CONTROL_PROFILE);
        } else {
            c0.a("cl-Backend", BackendResponseType.SET_ACCESS_CONTROL_PROFILE, "failed");
            callback.onErrorCode(response.code(), BackendResponseType.SET_ACCESS_CONTROL_PROFILE);
        }
    }

    /**
     * Has the same shape as onSetProfileResponse, but for deletions.
     */
    public static void onDeleteProfileResponse(final BackendCallback callback, Response response) {
        if (response.code() == 200) {
            c0
                    .a("cl-Backend", BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE, "successful");
            callback.onSuccess(response.body(), BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE);
        } else {
            c0
                    .a("cl-Backend", BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE, "failed");
            callback.onErrorCode(response.code(), BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE);
        }
    }

    public void onSetDeviceDataResponse(final BackendCallback callback, Response response) {
        if (response.code() == 200) {
            // The reply body is ignored and success carries null data.
            callback.onSuccess(null, BackendResponseType.SET_DEVICE_DATA);
        } else {
            reportBackendError(callback, "POST /api/device/associated_devices/_GUID_/data", response.code(), BackendResponseType.SET_DEVICE_DATA);
        }
    }

    public void onSetWifiDataResponse(final BackendCallback callback, Response response) {
        if (response.code() == 200) {
            callback.onSuccess(null, BackendResponseType.SET_DEVICE_WIFI_DATA);
        } else {
            reportBackendError(callback, "POST /api/device/associated_devices/_GUID_/data", response.code(), BackendResponseType.SET_DEVICE_WIFI_DATA);
        }
    }

    public void onSetDeviceDataError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.SET_DEVICE_DATA);
    }

    // ****** ErrorHandler ****** //

    public void onSetWifiDataError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.SET_DEVICE_WIFI_DATA);
    }

    /**
     * Logs without the throwable's message, unlike reportThrowable.
     */
    public static void onSetProfileError(final BackendCallback callback, Throwable throwable) {
        c0.a("cl-Backend", BackendResponseType.SET_ACCESS_CONTROL_PROFILE, "error");
        callback.onFailure(throwable, BackendResponseType.SET_ACCESS_CONTROL_PROFILE);
    }

    /**
     * Tracks an event whose last value is the code prefixed with Error_, e.g. 404 gives
     * "Error_404" and a 200 without a body gives "Error_0". The tracking step is skipped while
     * errorLogger is null, but the callback is still called.
     */
    public final void reportBackendError(final BackendCallback callback, String endpoint, int code, BackendResponseType type) {
        if (errorLogger != null)
            errorLogger.trackLocalEvent("Fehlercode", endpoint, "Error_" + code);
        c0.a("cl-Backend", type, "failed");
        callback.onErrorCode(code, type);
    }

    public void onNormalProfileError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.GET_ACCESS_CONTROL_NORMAL_PROFILE);
    }

    public void onGuestProfileError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.GET_ACCESS_CONTROL_GUEST_PROFILE);
    }

    public static void onDeleteProfileError(final BackendCallback callback, Throwable throwable) {
        c0.a("cl-Backend", BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE, "error");
        callback.onFailure(throwable, BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE);
    }

    /**
     * getMessage can be null for exceptions created without a message; the callback still receives
     * the full throwable.
     */
    public final void reportThrowable(final BackendCallback callback, Throwable throwable, BackendResponseType type) {
        c0
                .a("cl-Backend", type, "error", throwable.getMessage());
        callback.onFailure(throwable, type);
    }

    public void onConfigsForProfileError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE);
    }

    public void onHostProfilesError(final BackendCallback callback, Throwable throwable) {
        reportThrowable(callback, throwable, BackendResponseType.GET_ACCESS_CONTROL_HOST_PROFILES_AND_EVER_CONNECTED_HOSTS);
    }

    /**
     * set the everConnected host values into the SessionModel
     */
    public static void onHostProfilesAndEverConnected(final BackendCallback callback, Pair<EverConnectedHostsWrapperDTO, ProfileWrapperDTO> pair) {
        // Nothing here is null-checked, so pair.first must be present. The callback receives null
        // data, so callers read everConnectedHosts and profileWrapper from the session.
        SessionModel.getInstance().everConnectedHosts = pair.first.getEverConnectedHosts();
        SessionModel.getInstance().profileWrapper = pair.second;
        callback.onSuccess(null, BackendResponseType.GET_ACCESS_CONTROL_HOST_PROFILES_AND_EVER_CONNECTED_HOSTS);
    }





    /**
     * onErrorReturn comes after observeOn, so its function runs on the main thread. It turns
     * dropped SSL connections and timeouts into a 200 without a body, after logging that the call
     * did not return.
     */
    public void setDeviceData(final BackendCallback callback, SetDeviceDataDTO data) {
        connector
                .backendApi
                .setDeviceData(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Response<Void> response;
                    if (isInterruptedSslConnection(throwable)) {
                        c0
                                .a("cl-Backend", BackendResponseType.SET_DEVICE_DATA, "failed", "call did not return");
                        response = Response.success(null);
                    } else if (throwable instanceof SocketTimeoutException) {
                        c0
                                .a("cl-Backend", BackendResponseType.SET_DEVICE_DATA, "failed", "call did not return in time");
                        response = Response.success(null);
                    } else {
                        // Any other throwable gets no replacement response; the exception raised
                        // here goes on to the error action of subscribe below.
                        IxneBexContext.Permissions.c(throwable);
                        throw null;
                    }
                    return response;
                })
                .subscribe(response -> {
                            // A recovered timeout or dropped connection also arrives here as code
                            // 200, so the caller cannot tell it apart from a real success.
                            if (response.code() == 200) {
                                c0.a("cl-Backend", BackendResponseType.SET_DEVICE_DATA, "successful");
                                callback.onSuccess(null, BackendResponseType.SET_DEVICE_DATA);
                            } else {
                                reportBackendError(callback, "POST /api/device/data", response.code(), BackendResponseType.SET_DEVICE_DATA);
                            }
                        },
                        throwable -> {
                            c0.a("cl-Backend", BackendResponseType.SET_DEVICE_DATA, "error");
                            callback.onFailure(throwable, BackendResponseType.SET_DEVICE_DATA);
                        });
    }

    public void setLedBrightness(final BackendCallback callback, int deviceId, SetWifiDataLedWrapperDTO ledData) {
        connector
                .backendApi
                .setMeshLedBrightness(deviceId, ledData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> (Response<Void>) BackendService.toRecoverableResponse(throwable))
                .subscribe(response -> {
                            // Any 200, including one recovered by toRecoverableResponse, reports
                            // SET_LED_DATA success with null data; other codes go through
                            // reportBackendError.
                            if (response.code() == 200) {
                                callback.onSuccess(null, BackendResponseType.SET_LED_DATA);
                            } else {
                                reportBackendError(callback, "POST /api/device/associated_devices/_GUID_/data", response.code(), BackendResponseType.SET_LED_DATA);
                            }
                        }, throwable -> reportThrowable(callback, throwable, BackendResponseType.SET_LED_DATA)
                );
    }
}
