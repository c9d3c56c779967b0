/*
 * Turns modem and backend callback results into ConnectionStatus events for one
 * ConnectionListener. connect() takes the modem path or the backend path depending on
 * session.hilink. Modem success cases 0 to 2 and a failed discovery all lead to
 * backend.fetchAccess. That access result then either logs into the modem with requestSessionToken
 * or goes on to backend.fetchDevice. Failed basic-data requests fall back from the HH40 request to
 * the B528 request and then to the API version request. The methods share the SessionModel
 * singleton, setting its deviceType, security level, errorType and accessDto, and two flags that
 * decide whether the access step logs into the modem.
 */
package app.connection;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.UpdateStatusDTO;
import at.rallevex.android.a1wlanbox.common.enums.UpdateStatus;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.response.APIVersionResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.BasicDataB528Response;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import d.y.c0;

import app.analytics.AnalyticsTracker;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.backend.BackendService;
import app.hilink.request.ApiVersionCallback;
import app.hilink.request.B528DataCallback;
import app.hilink.request.HiLinkCallback;
import app.hilink.request.HiLinkClient;
import app.hilink.request.HiLinkManager;
import app.device.response.DeviceInfoResponse2;
import app.device.response.VersionResponse;
import app.ui.misc.IxneBexManager;
import app.ixnebex.speedtest.SpeedTestScheduler;
import app.session.model.SessionModel;
import app.wifi.monitor.WifiService;

import java.io.IOException;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.crashlytics.android.Crashlytics;

public class ConnectionService implements HiLinkCallback, BackendCallback {

    /**
     * Application context taken in the constructor; passed to WifiService, the shared preferences
     * lookup and the c0 calls that take a context.
     */
    public Context context;
    public SessionModel session;
    public BackendRepository backend;

    /**
     * Modem manager built for the gateway address; its responseHandler, client, subscriptions,
     * config and deviceInfo are read and set throughout this class.
     */
    public HiLinkManager     hilinkManager;
    /**
     * Same objects as backend and hilinkManager, under the names some screens use.
     */
    public BackendRepository backendRepository;
    public HiLinkManager     hiLinkManager;

    public ConnectionListener listener;
    /**
     * Set true by onComplete case 0 and false when discovery fails in onResult or onError; the
     * access step in onSuccess logs into the modem only while it is true.
     */
    public boolean hilinkDiscovered;
    /**
     * Set by onComplete cases 1 and 2 and not cleared in this class; while true, the access step
     * skips the modem login and fetches the device from the backend instead.
     */
    public boolean hilinkRetried;

    public ConnectionService(Application application, ConnectionListener listener) {
        this.context = application.getApplicationContext();
        // ensure that the AnalyticsTracker instance is initialized
        AnalyticsTracker.getInstance(application);
        this.session = SessionModel.getInstance();
        // The modem manager is created for the current Wi-Fi gateway address.
        String address = WifiService.getInstance(this.context).getGatewayAddress();
        this.hilinkManager = HiLinkManager.initInstance(address);
        // Registering this object routes modem results into onComplete, onResult and onError
        // below.
        this.hilinkManager.responseHandler = this;
        this.backend = BackendRepository.getInstance();
        // Each alias holds the same object as its partner field, so assigning a new object to one
        // field later leaves the other pointing at the old one.
        this.backendRepository = this.backend;
        this.hiLinkManager = this.hilinkManager;
        BackendService.getInstance();
        this.listener = listener;
    }

    /**
     * On the modem path, this object is put back as responseHandler before loading, because that
     * public field can be replaced between calls. On the backend path, results come back through
     * onSuccess, onErrorCode or onFailure.
     */
    public void connect() {
        if (session.hilink) {
            hilinkManager.responseHandler = this;
            hilinkManager.loadDeviceInfo();
        } else {
            backend.fetchDeviceData(this);
        }
    }

    /**
     * Loads the data of the main device again, from the modem or from the backend like connect.
     */
    public void loadDeviceData() {
        connect();
    }

    /**
     * Loads the data of the associated device with the given guid from the backend.
     */
    public void loadAssociatedDeviceData(int guid) {
        backend.fetchAssociatedDeviceData(this, guid);
    }

    /**
     * Last step of the basic-data fallback chain. It requests the API version on an IO thread,
     * maps APIVersionResponse to VersionResponse on the main thread and hands the result to
     * ApiVersionCallback. The subscription is added to the manager's subscriptions.
     */
    public final void loadApiVersion() {
        HiLinkClient client = hilinkManager.client;
        hilinkManager.subscriptions.add(client.api.getAPIVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(APIVersionResponse.class, VersionResponse.class))
                .subscribe(new ApiVersionCallback(hilinkManager)));
    }

    /**
     * Second step of the chain, after the HH40 request fails. It reports through B528DataCallback
     * to the current responseHandler with type GET_BASIC_B528_DATA, so a failure reaches the B528
     * branches of onResult and onError, which then call loadApiVersion.
     */
    public final void loadBasicData() {
        HiLinkClient client = hilinkManager.client;
        hilinkManager.subscriptions.add(client.api.getBasicInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(BasicDataB528Response.class, DeviceInfoResponse2.class))
                .subscribe(new B528DataCallback(hilinkManager, hilinkManager.responseHandler,
                        HiLinkResponseType.GET_BASIC_B528_DATA, context)));
    }

    /**
     * Copies the modem's 2.4 GHz SSID into session.wifiInfo and stores the type.
     * hilinkManager.deviceInfo must therefore be set first, or a NullPointerException is thrown;
     * the backend branch of onSuccess also reads the SSID from there.
     */
    public final void applyDeviceType(String type) {
        session.wifiInfo.setSsid(hilinkManager.deviceInfo.getSsid24GHz());
        session.deviceType = type;
    }

    /**
     * The modem path repeats connect; the backend path passes errorCode to
     * fetchAssociatedDeviceData as its second argument.
     */
    public void retryConnection(int errorCode) {
        if (session.hilink) {
            hilinkManager.responseHandler = this;
            hilinkManager.loadDeviceInfo();
        } else {
            backend.fetchAssociatedDeviceData(this,errorCode);
        }
    }

    // HiLinkCallback
    @Override
    public void onComplete(HiLinkResponseType responseType) {
        Crashlytics.log(4, "cl-HiLink",
                String.format("[ConnectionService] hilink call succeeded - responseType='%s'",
                responseType.name()));

        // Dispatches on the enum position rather than its name, so reordering HiLinkResponseType
        // constants changes which branch runs; unlisted ordinals do nothing.
        switch (responseType.ordinal()) {
            case 0: {
                // Case 0 marks discovery as successful and switches the session to the modem path
                // before asking the backend for access data.
                hilinkDiscovered = true;
                session.hilink = true;
                backend.fetchAccess(this);
                break;
            }
            case 1: {
                // Cases 1 and 2 set hilinkRetried, so the access result handled in onSuccess will
                // not start a modem login.
                hilinkRetried = true;
                backend.fetchAccess(this);
                break;
            }
            case 2: {
                hilinkRetried = true;
                backend.fetchAccess(this);
                break;
            }
            case 6: {
                hilinkManager.loadDeviceInfo();
                break;
            }
            case 15: {
                // Case 15 checks the modem's IMSI. Only an IMSI starting with 23201 goes on to the
                // device type check; a null or different IMSI reports FAILURE_WRONG_OPERATOR.
                String imsi = hilinkManager.deviceInfo.getImsi();
                if (imsi != null && imsi.startsWith("23201")) {
                    try {
                        // The type comes from the modem's device name, and c0.f picks between the
                        // supported and unsupported status. The supported case also clears the
                        // backend's subscriptions.
                        applyDeviceType(hilinkManager.deviceInfo.getDeviceName());
                        hilinkManager.setConfig(c0.b(context));
                        if (c0.f(context, session.deviceType)) {
                            Crashlytics.log(4, "cl-HiLink", "Device type='" + session.deviceType + "' status='supported'");
                            backend.clearSubscriptions();
                            listener.onStatusData(ConnectionStatus.UPDATE_HILINK_SUPPORTED, null);
                        } else {
                            Crashlytics.log(4, "cl-HiLink", "Device type='" + session.deviceType + "' status='unsupported'");
                            listener.onStatus(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED);
                        }
                    } catch (ConfigException | IOException e) {
                        Crashlytics.logException(e);
                        listener.onError(e);
                    }

                    // Sent after the check whatever its outcome, including after an unsupported
                    // status or onError, so one completion can give the listener two events.
                    listener.onStatusData(ConnectionStatus.UPDATE_MODEM_DATA_LOADED, null);
                } else {
                    listener.onStatus(ConnectionStatus.FAILURE_WRONG_OPERATOR);
                }
                // LEVEL_3 is set for both the matching and the wrong-operator IMSI.
                session.setSecurityLevel(SecurityLevel.LEVEL_3);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResult(HiLinkResponseType responseType, String errorCode) {
        Crashlytics.log(4, "cl-HiLink",
                String.format("[ConnectionService] hilink call failed - responseType='%s' errorCode='%s'",
                responseType.name(),
                errorCode));

        // Failed basic-data requests continue down the fallback chain unless a known code ends it;
        // a failed discovery falls back to the backend. All other types map a few codes to
        // specific failures.
        if (responseType.equals(HiLinkResponseType.GET_BASIC_HH40_DATA)) {
            // 180000 on the HH40 request sets the type HUB40 at LEVEL_1 and checks it. A supported
            // type means the firmware is rejected, an unsupported one means the model is, and each
            // case sets the matching session.errorType.
            if (errorCode.equals("180000")) {
                session.deviceType = "HUB40";
                session.setSecurityLevel(SecurityLevel.LEVEL_1);

                if (isDeviceSupported(session.deviceType)) {
                    session.errorType = ErrorTypes.MODEM_FIRMWARE_NOT_SUPPORTED;
                    listener.onStatus(ConnectionStatus.FAILURE_MODEM_VIA_HDM_WRONG_SW_VERSION);
                } else {
                    session.errorType = ErrorTypes.MODEM_NOT_SUPPORTED;
                    listener.onStatus(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED);
                }
            } else if (errorCode.equals("180001")) {
                listener.onStatus(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED);
            } else {
                loadBasicData();
            }
        } else if (responseType.equals(HiLinkResponseType.GET_BASIC_B528_DATA)) {
            // Same handling as the HH40 case, with type B528s-23a; any other code moves on to the
            // API version request.
            if (errorCode.equals("180000")) {
                session.deviceType = "B528s-23a";
                session.setSecurityLevel(SecurityLevel.LEVEL_1);

                if (isDeviceSupported(session.deviceType)) {
                    session.errorType = ErrorTypes.MODEM_FIRMWARE_NOT_SUPPORTED;
                    listener.onStatus(ConnectionStatus.FAILURE_MODEM_VIA_HDM_WRONG_SW_VERSION);
                } else {
                    session.errorType = ErrorTypes.MODEM_NOT_SUPPORTED;
                    listener.onStatus(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED);
                }
            } else {
                loadApiVersion();
            }
        } else if (responseType.equals(HiLinkResponseType.HILINK_DISCOVERY)) {
            // Clearing the flag keeps the access result from triggering a modem login; the flow
            // then continues with the backend.
            hilinkDiscovered = false;
            backend.fetchAccess(this);
        } else {
            // Two-step mapping: the code string becomes 0, 1 or 2, and anything else stays -1 and
            // reports FAILURE_BACKEND_ERROR. For example, 108007 gives 1 and
            // FAILURE_TOO_MANY_WRONG_LOGINS.
            int resultCode = -1;

            switch (errorCode) {
                case "108006":
                    resultCode = 0;
                    break;
                case "108007":
                    resultCode = 1;
                    break;
                case "135001":
                    resultCode = 2;
                    break;
                default:
                    break;
            }

            switch (resultCode) {
                case 0:
                    listener.onStatus(ConnectionStatus.FAILURE_WRONG_CREDENTIALS);
                    break;
                case 1:
                    listener.onStatus(ConnectionStatus.FAILURE_TOO_MANY_WRONG_LOGINS);
                    break;
                case 2:
                    listener.onStatus(ConnectionStatus.FAILURE_TOO_MANY_SESSIONS);
                    break;

                default:
                    listener.onStatus(ConnectionStatus.FAILURE_BACKEND_ERROR);
                    break;
            }
        }
    }

    @Override
    public void onError(HiLinkResponseType responseType, HiLinkException error) {
        Crashlytics.log(4, "cl-HiLink",
                String.format("[ConnectionService] hilink call error - responseType='%s' error='%s'",
                responseType.name(),
                error.getMessage()));

        // Exceptions follow the same fallback chain as onResult without looking at any code: HH40
        // goes to B528, B528 goes to the API version, and discovery goes to the backend. Other
        // types go to listener.onError.
        if (responseType.equals(HiLinkResponseType.GET_BASIC_HH40_DATA)) {
            loadBasicData();
        } else if (responseType.equals(HiLinkResponseType.GET_BASIC_B528_DATA)) {
            loadApiVersion();
        } else if (responseType.equals(HiLinkResponseType.HILINK_DISCOVERY)) {
            hilinkDiscovered = false;
            backend.fetchAccess(this);
        } else {
            listener.onError(error);
        }
    }

    /**
     * Returns true only when c0.f accepts the type, and a null or empty type falls back to the
     * modem's device name. Side effects happen either way: session.deviceType and the SSID are
     * overwritten, hilinkManager.config is replaced, and on true the backend's subscriptions are
     * cleared. A ConfigException or IOException makes it return false.
     */
    public final boolean isDeviceSupported(String type) {
        try {
            applyDeviceType((TextUtils.isEmpty(type)) ? hilinkManager.deviceInfo.getDeviceName() : type);
            hilinkManager.config = c0.b(context);
            if (c0.f(context, session.deviceType)) {
                Crashlytics.log(4, "cl-HiLink", "Device type='" + session.deviceType + "' status='supported'");
                backend.clearSubscriptions();
                return true;
            } else {
                Crashlytics.log(4, "cl-HiLink", "Device type='" + session.deviceType + "' status='unsupported'");
            }
        } catch (ConfigException | IOException e) {
            // treated as unsupported
        }

        return false;
    }

    // BackendCallback
    @Override
    public void onSuccess(Object data, BackendResponseType responseType) {
        Crashlytics.log(4, "cl-Backend",
                String.format("[ConnectionService] backend call succeeded - responseType='%s'",
                responseType.name()));

        // Dispatches on ordinal as onComplete does. Each case casts data to the type that response
        // carries, so a mismatched object throws ClassCastException.
        switch (responseType.ordinal()) {
            case 2:
                // Access success raises the level to LEVEL_2 unless the modem step already set
                // LEVEL_3, which is kept.
                if (session.getSecurityLevel() != SecurityLevel.LEVEL_3) {
                    session.setSecurityLevel(SecurityLevel.LEVEL_2);
                }
                AccessDTO accessDto = (AccessDTO) data;
                Log.i("e.a.a.a.j.e.a", "access type: " + accessDto.getAccessType());
                session.setAccessDto(accessDto);
                // Starting the speed test needs a subscriber id and both c0.c and c0.d returning
                // true; the subscriber id is used as the number.
                if (accessDto.getSubscriberId() != null) {
                    if (c0.c(context) && c0.d(context)) {
                        IxneBexManager.getInstance().startWithNumber(context, accessDto.getSubscriberId());
                        SpeedTestScheduler.getInstance().schedule(context);
                    }
                }
                // The modem login runs only for access type mobile, after a successful discovery
                // and with no retry; otherwise the HDM connection is reported and the device is
                // fetched from the backend.
                if (TextUtils.equals(accessDto.getAccessType(), "mobile")
                        && hilinkDiscovered
                        && !hilinkRetried) {
                    // log in to the HiLink modem
                    final String securityLevel = WifiService.getInstance(context).getCurrentBssid();
                    final String prefix = session.accessDto.getSubscriberId();
                    final String username = c0.h("hilink_default_user");
                    final String password = c0.a(context, securityLevel, prefix).getValue("user_password");
                    hilinkManager.requestSessionToken(username, password, null);
                } else {
                    listener.onStatusData(ConnectionStatus.UPDATE_HDM_CONNECTED, null);
                    backend.fetchDevice(this);
                }
                break;
            case 3: {
                // Case 3 only sets LEVEL_3.
                session.setSecurityLevel(SecurityLevel.LEVEL_3);
                break;
            }
            case 5: {
                // UpdateStatus ordinals 0, 1 and 2 map to up to date, available and required, each
                // with the DTO attached; any other value sends nothing.
                UpdateStatusDTO updateDto = (UpdateStatusDTO) data;
                UpdateStatus status = UpdateStatus.fromValue(updateDto.getStatus());
                switch (status.ordinal()) {
                    case 0:
                        listener.onStatusData(ConnectionStatus.UPDATE_UP_TO_DATE, updateDto);
                        break;
                    case 1:
                        listener.onStatusData(ConnectionStatus.UPDATE_AVAILABLE, updateDto);
                        break;
                    case 2:
                        listener.onStatusData(ConnectionStatus.UPDATE_REQUIRED, updateDto);
                        break;
                }
                break;
            }
            case 6: {
                try {
                    // The type comes from backend.modemData, but applyDeviceType still reads the
                    // SSID from hilinkManager.deviceInfo. A ConfigException in this block is
                    // logged and passed to onError.
                    applyDeviceType(backend.modemData.getDevice().getDeviceType());
                    if (c0.f(context, session.deviceType)) {
                        Crashlytics.log(4, "cl-Backend", "Device type='" + session.deviceType + "' status='supported'");

                        listener.onStatusData(ConnectionStatus.UPDATE_HDM_DATA_LOADED, null);

                    } else {
                        Crashlytics.log(4, "cl-Backend", "Device type='" + session.deviceType + "' status='unsupported'");
                        listener.onStatus(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED);
                    }
                } catch (ConfigException e) {
                    Crashlytics.logException(e);
                    listener.onError(e);
                }
                break;
            }
            case 8:
            // Cases 8 and 18 both report that the modem data is loaded.
            case 18: {
                listener.onStatusData(ConnectionStatus.UPDATE_MODEM_DATA_LOADED, null);
                break;
            }
            default:
                // Other response types are only logged.
                Log.i("e.a.a.a.j.e.a", "unhandled responseType: " + responseType.name());
                break;
        }
    }

    @Override
    public void onErrorCode(int responseCode, BackendResponseType responseType) {
        Crashlytics.log(4, "cl-Backend",
                String.format("[ConnectionService] backend call failed - responseType='%s' responseCode='%s'",
                        responseType.name(),
                        responseCode));
        // GET_DEVICE with code 901 asks the listener to retry. GET_DEVICE with any other code
        // reaches the last branch, which also calls onRetry.
        if (responseType.equals(BackendResponseType.GET_DEVICE) && responseCode == 901) {
            listener.onRetry(responseCode);
        } else if (responseType.equals(BackendResponseType.GET_ACCESS)) {
            // An access error does not stop the flow: the HDM connection is still reported, and
            // the device is fetched at the end of this branch.
            listener.onStatusData(ConnectionStatus.UPDATE_HDM_CONNECTED, null);

            // The speed-test schedule changes only when c0.c is true and the private WLANManager
            // preference sdk_personalized is true. The network's MCC and MNC then decide: 232 and
            // 1 start it with the number test, anything else cancels it.
            boolean perforientActive = c0.c(context);
            if (perforientActive) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("WLANManager",0);
                boolean isPersonalized = sharedPreferences.getBoolean("sdk_personalized", false);
                if (isPersonalized) {
                    int mcc = context.getResources().getConfiguration().mcc;
                    int mnc = context.getResources().getConfiguration().mnc;

                    boolean isAOperator = (232 == mcc && 1 == mnc);
                    if (isAOperator) {
                        IxneBexManager.getInstance().startWithNumber(context, "test");
                        SpeedTestScheduler.getInstance().schedule(context);
                    } else {
                        SpeedTestScheduler.getInstance().cancelSchedule(context);
                    }
                }
            }

            // Lowers any level except LEVEL_0 to LEVEL_1; for example, LEVEL_3 becomes LEVEL_1,
            // while LEVEL_0 stays.
            if (session.getSecurityLevel() != SecurityLevel.LEVEL_0) {
                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
            }

            backend.fetchDevice(this);
        } else if (responseType.equals(BackendResponseType.GET_UPDATE)) {
            // A failed update check is reported as up to date, without a DTO.
            listener.onStatusData(ConnectionStatus.UPDATE_UP_TO_DATE, null);
        } else if (responseType.equals(BackendResponseType.GET_AUTH_ACCESS)) {
            // Calls c0.a with the subscriber id only when access data exists, and reports nothing
            // to the listener.
            AccessDTO accessDto = session.accessDto;
            if (accessDto != null) {
                c0.a(context, accessDto.getSubscriberId());
            }
        } else {
            listener.onRetry(responseCode);
        }
    }

    @Override
    public void onFailure(Throwable throwable, BackendResponseType responseType) {
        Crashlytics.logException(throwable);
        // Every exception is logged first. A failed access request sets LEVEL_0, which the access
        // branch of onErrorCode would leave unchanged, and still continues with fetchDevice.
        if (responseType.equals(BackendResponseType.GET_ACCESS)) {
            SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_0);
            listener.onStatusData(ConnectionStatus.UPDATE_HDM_CONNECTED, null);
            backend.fetchDevice(this);
        } else if (responseType.equals(BackendResponseType.GET_AUTH_ACCESS)) {
            // GET_AUTH_ACCESS passes the stored subscriber id to c0.a, update failures count as up
            // to date, and anything else goes to listener.onError.
            c0.a(context, session.accessDto.getSubscriberId());
        } else if (responseType.equals(BackendResponseType.GET_UPDATE)) {
            listener.onStatusData(ConnectionStatus.UPDATE_UP_TO_DATE, null);
        } else {
            listener.onError(throwable);
        }
    }
}
