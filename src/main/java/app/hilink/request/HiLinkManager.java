package app.hilink.request;

import android.text.TextUtils;
import android.util.Base64;

import at.rallevex.android.a1wlanbox.common.dto.ChangeWifiSettingsData;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkConnectorAPI;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.ResumableAction;
import at.rallevex.android.a1wlanbox.service.hilink.response.BasicSettingsResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.DeviceInfoResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.LoginStateResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.PostResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.SecuritySettingsResponse;
import at.rallevex.android.a1wlanbox.service.hilink.response.SessionTokenResponse;

import app.device.response.DeviceDetailsResponse;
import app.device.response.LoginStateResponse2;
import app.device.response.SessionTokenResponse2;
import app.device.response.WifiSecurityResponse;
import app.device.response.WifiSettingsResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Session with the HiLink modem at the Wi-Fi gateway: holds the session cookie and verification
 * token, logs in, and loads the device data into {@link #deviceInfo}. Results go to
 * {@link #responseHandler}.
 */
public class HiLinkManager {

    /**
     * Cleared when the app session restarts; getInstance then answers null until initInstance.
     */
    public static volatile HiLinkManager instance;

    public final String gatewayAddress;
    public HiLinkClient client;
    public HiLinkConnectorAPI hiLinkApi;
    public ConfigWrapper config;

    /**
     * Device data of the modem. deviceData and hiLinkData are the same object.
     */
    public final HiLinkData deviceInfo = new HiLinkData();
    public final HiLinkData deviceData = deviceInfo;
    public final HiLinkData hiLinkData = deviceInfo;

    /**
     * Receives the results of the requests started by this manager.
     */
    public HiLinkCallback responseHandler;
    /**
     * Listener handed to single requests by their callers; when null, those requests report to
     * responseHandler.
     */
    public HiLinkCallback listener;

    public SubscriptionList subscriptions = new SubscriptionList();

    public String sessionCookie;
    public String sessionToken;
    public String apiVersion;
    /**
     * The work the caller of requestSessionToken wants to resume after the login; may be null.
     */
    public ResumableAction resumableAction;

    public HiLinkManager(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
        client = new HiLinkClient(gatewayAddress);
        hiLinkApi = client.api;
    }

    public static HiLinkManager getInstance() {
        return instance;
    }

    /**
     * Returns the shared manager, creating it when there is none yet (e.g. after the app session
     * was restarted) or when the gateway address has changed. An existing manager keeps its
     * session and device data.
     */
    public static HiLinkManager initInstance(String gatewayAddress) {
        synchronized (HiLinkManager.class) {
            if (instance == null || !TextUtils.equals(instance.gatewayAddress, gatewayAddress)) {
                instance = new HiLinkManager(gatewayAddress);
            }
            return instance;
        }
    }

    public void setConfig(ConfigWrapper config) {
        this.config = config;
    }

    public final HiLinkCallback handler(HiLinkCallback callback) {
        return callback != null ? callback : responseHandler;
    }

    /**
     * Loads device information, basic and security Wi-Fi settings; a session token is fetched
     * first when none is known yet. Ends with onComplete(GET_DEVICE_DATA).
     */
    public void loadDeviceInfo() {
        if (sessionToken == null) {
            fetchSessionToken(HiLinkResponseType.GET_DEVICE_INFO, this::requestDeviceInfo);
        } else {
            requestDeviceInfo();
        }
    }

    public final void requestDeviceInfo() {
        subscriptions.add(hiLinkApi.getDeviceInfo(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(DeviceInfoResponse.class, DeviceDetailsResponse.class))
                .subscribe(new HiLinkSubscriber<DeviceInfoResponse>(this, responseHandler, HiLinkResponseType.GET_DEVICE_INFO) {
                    @Override
                    public void onSuccess(DeviceInfoResponse response) {
                        DeviceDetailsResponse details = response.getBody();
                        if (details != null) {
                            deviceInfo.setDeviceName(details.deviceName);
                            deviceInfo.setImsi(details.imsi);
                            deviceInfo.setSoftwareVersion(details.softwareVersion);
                            deviceInfo.setHardwareVersion(details.hardwareVersion);
                        }
                        requestBasicSettings();
                    }
                }));
    }

    public final void requestBasicSettings() {
        subscriptions.add(hiLinkApi.getBasicSettings(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(BasicSettingsResponse.class, WifiSettingsResponse.class))
                .subscribe(new HiLinkSubscriber<BasicSettingsResponse>(this, responseHandler, HiLinkResponseType.GET_BASIC_SETTINGS) {
                    @Override
                    public void onSuccess(BasicSettingsResponse response) {
                        WifiSettingsResponse settings = response.getBody();
                        if (settings != null) {
                            deviceInfo.setSsid24GHz(settings.wifiSsid);
                            deviceInfo.setChannel(settings.wifiChannel);
                        }
                        requestSecuritySettings();
                    }
                }));
    }

    /**
     * Reads the Wi-Fi security (auth mode, WPA and WEP key) that the edit screen starts from.
     */
    public final void requestSecuritySettings() {
        subscriptions.add(hiLinkApi.getSecuritySettings(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(SecuritySettingsResponse.class, WifiSecurityResponse.class))
                .subscribe(new HiLinkSubscriber<SecuritySettingsResponse>(this, responseHandler, HiLinkResponseType.GET_SECURITY_SETTINGS) {
                    @Override
                    public void onSuccess(SecuritySettingsResponse response) {
                        WifiSecurityResponse security = response.getBody();
                        if (security != null) {
                            deviceInfo.setAuthMode(security.wifiAuthMode);
                            deviceInfo.setWifiWpaPsk(security.wifiWpaPsk);
                            deviceInfo.setWifiWepKey(security.wifiWepKey1);
                        }
                        target().onComplete(HiLinkResponseType.GET_DEVICE_DATA);
                    }
                }));
    }

    /**
     * Logs in to the modem with a fresh session; ends with onComplete(POST_LOGIN) or the modem's
     * error code (e.g. 108006 wrong credentials) through onResult.
     *
     * @param resumableAction work to resume after the login, kept in {@link #resumableAction}
     */
    public void requestSessionToken(final String username, final String password, ResumableAction resumableAction) {
        this.resumableAction = resumableAction;
        fetchSessionToken(HiLinkResponseType.GET_SESSION_TOKEN_INFO, () -> requestLoginState(username, password));
    }

    public final void fetchSessionToken(HiLinkResponseType type, final Runnable next) {
        subscriptions.add(hiLinkApi.getSessionTokenInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(SessionTokenResponse.class, SessionTokenResponse2.class))
                .subscribe(new HiLinkSubscriber<SessionTokenResponse>(this, responseHandler, type) {
                    @Override
                    public void onSuccess(SessionTokenResponse response) {
                        SessionTokenResponse2 token = response.getBody();
                        if (token == null) {
                            target().onResult(responseType, "");
                            return;
                        }
                        sessionCookie = token.getSesInfo();
                        sessionToken = token.getTokInfo();
                        next.run();
                    }
                }));
    }

    public final void requestLoginState(final String username, final String password) {
        subscriptions.add(hiLinkApi.getUserLoginState(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(LoginStateResponse.class, LoginStateResponse2.class))
                .subscribe(new HiLinkSubscriber<LoginStateResponse>(this, responseHandler, HiLinkResponseType.GET_LOGIN_STATE) {
                    @Override
                    public void onSuccess(LoginStateResponse response) {
                        LoginStateResponse2 state = response.getBody();
                        int passwordType = state != null ? state.getPasswordType() : 0;
                        login(username, password, passwordType);
                    }
                }));
    }

    public final void login(String username, String password, int passwordType) {
        final String body;
        try {
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><Username>" + escapeXml(username)
                    + "</Username><Password>" + escapeXml(encodePassword(username, password, passwordType))
                    + "</Password><password_type>" + passwordType + "</password_type></request>";
        } catch (NoSuchAlgorithmException e) {
            responseHandler.onError(HiLinkResponseType.POST_LOGIN,
                    new at.rallevex.android.a1wlanbox.service.hilink.HiLinkException("SHA-256 not available", e));
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/xml"), body);
        subscriptions.add(hiLinkApi.login(sessionToken, sessionCookie, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    storeSession(response);
                    return response;
                })
                .map(client.mapResponse(PostResponse.class, String.class))
                .subscribe(new HiLinkSubscriber<PostResponse>(this, responseHandler, HiLinkResponseType.POST_LOGIN) {
                    @Override
                    public void onSuccess(PostResponse response) {
                        target().onComplete(responseType);
                    }
                }));
    }

    /**
     * Changes the Wi-Fi settings of the modem in the steps ChangeWifiSettingsData asks for: first
     * the basic settings (2.4 GHz SSID, channel), then the security settings (auth mode,
     * encryption, WPA key). Each step reads the current values from the modem, replaces the
     * changed ones and posts them back, then marks itself done in settings. Ends with
     * onComplete(SET_DEVICE_SETTINGS) on the responseHandler; a modem error code goes to onResult,
     * a failed request to onError.
     */
    public void setDeviceSettings(final ChangeWifiSettingsData settings) {
        if (sessionToken == null) {
            fetchSessionToken(HiLinkResponseType.SET_DEVICE_SETTINGS, () -> changeNextSettings(settings));
        } else {
            changeNextSettings(settings);
        }
    }

    public final void changeNextSettings(final ChangeWifiSettingsData settings) {
        if (settings.changeBasicSettings()) {
            changeBasicSettings(settings);
        } else if (settings.changeSecuritySettings()) {
            changeSecuritySettings(settings);
        } else {
            responseHandler.onComplete(HiLinkResponseType.SET_DEVICE_SETTINGS);
        }
    }

    public final void changeBasicSettings(final ChangeWifiSettingsData settings) {
        subscriptions.add(hiLinkApi.getBasicSettings(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(BasicSettingsResponse.class, WifiSettingsResponse.class))
                .subscribe(new HiLinkSubscriber<BasicSettingsResponse>(this, responseHandler, HiLinkResponseType.GET_BASIC_SETTINGS) {
                    @Override
                    public void onSuccess(BasicSettingsResponse response) {
                        WifiSettingsResponse current = response.getBody() != null ? response.getBody() : new WifiSettingsResponse();
                        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
                        appendElement(body, "WifiSsid", TextUtils.isEmpty(settings.getSsid24GHz()) ? current.wifiSsid : settings.getSsid24GHz());
                        appendElement(body, "WifiChannel", TextUtils.isEmpty(settings.getChannel()) ? current.wifiChannel : settings.getChannel());
                        appendElement(body, "WifiHide", current.wifiHide);
                        appendElement(body, "WifiCountry", current.wifiCountry);
                        appendElement(body, "WifiMode", current.wifiMode);
                        appendElement(body, "WifiRate", current.wifiRate);
                        appendElement(body, "WifiTxPwrPcnt", current.wifiTxPowerPercent);
                        appendElement(body, "WifiMaxAssoc", current.wifiMaxAssoc);
                        appendElement(body, "WifiEnable", current.wifiEnable);
                        appendElement(body, "WifiFrgThrshld", current.wifiFragmentThreshold);
                        appendElement(body, "WifiRtsThrshld", current.wifiRtsThreshold);
                        appendElement(body, "WifiDtmIntvl", current.wifiDtimInterval);
                        appendElement(body, "WifiBcnIntvl", current.wifiBeaconInterval);
                        appendElement(body, "WifiWme", current.wifiWme);
                        appendElement(body, "WifiPamode", current.wifiPaMode);
                        appendElement(body, "WifiIsolate", current.wifiIsolate);
                        appendElement(body, "WifiProtectionmode", current.wifiProtectionMode);
                        appendElement(body, "Wifioffenable", current.wifiOffEnable);
                        appendElement(body, "Wifiofftime", current.wifiOffTime);
                        appendElement(body, "wifiguestofftime", current.wifiGuestOffTime);
                        appendElement(body, "wifibandwidth", current.wifiBandwidth);
                        appendElement(body, "wifiautocountryswitch", current.wifiAutoCountrySwitch);
                        appendElement(body, "wifiantennanum", current.wifiAntennaNum);
                        appendElement(body, "WifiRestart", "1");
                        body.append("</request>");
                        postSettings(hiLinkApi.changeBasicSettings(sessionToken, sessionCookie,
                                RequestBody.create(MediaType.parse("application/xml"), body.toString())),
                                HiLinkResponseType.MODIFY_CHANNEL_SETTINGS, () -> {
                                    settings.setChangeBasicSettingsDone(true);
                                    changeNextSettings(settings);
                                });
                    }
                }));
    }

    public final void changeSecuritySettings(final ChangeWifiSettingsData settings) {
        subscriptions.add(hiLinkApi.getSecuritySettings(sessionToken, sessionCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(client.mapResponse(SecuritySettingsResponse.class, WifiSecurityResponse.class))
                .subscribe(new HiLinkSubscriber<SecuritySettingsResponse>(this, responseHandler, HiLinkResponseType.GET_SECURITY_SETTINGS) {
                    @Override
                    public void onSuccess(SecuritySettingsResponse response) {
                        WifiSecurityResponse current = response.getBody() != null ? response.getBody() : new WifiSecurityResponse();
                        WifiSecurityLevel level = settings.getWifiSecurityLevel();
                        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
                        appendElement(body, "WifiAuthmode", level != null ? level.getValue() : current.wifiAuthMode);
                        appendElement(body, "WifiBasicencryptionmodes", current.wifiBasicEncryptionModes);
                        appendElement(body, "WifiWpaencryptionmodes", level != null ? level.getHiLinkEncryptionMode() : current.wifiWpaEncryptionModes);
                        appendElement(body, "WifiWepKey1", current.wifiWepKey1);
                        appendElement(body, "WifiWepKey2", current.wifiWepKey2);
                        appendElement(body, "WifiWepKey3", current.wifiWepKey3);
                        appendElement(body, "WifiWepKey4", current.wifiWepKey4);
                        appendElement(body, "WifiWepKeyIndex", current.wifiWepKeyIndex);
                        appendElement(body, "WifiWpapsk", TextUtils.isEmpty(settings.getPassword()) ? current.wifiWpaPsk : settings.getPassword());
                        appendElement(body, "WifiWpsenbl", current.wifiWpsEnable);
                        appendElement(body, "WifiWpscfg", current.wifiWpsConfig);
                        appendElement(body, "WifiRestart", "1");
                        body.append("</request>");
                        postSettings(hiLinkApi.changeSecuritySettings(sessionToken, sessionCookie,
                                RequestBody.create(MediaType.parse("application/xml"), body.toString())),
                                HiLinkResponseType.MODIFY_WIFI_CONFIG, () -> {
                                    settings.setChangeSecuritySettingsDone(true);
                                    changeNextSettings(settings);
                                });
                    }
                }));
    }

    /**
     * Posts a settings change; the modem hands out a new verification token with the answer.
     */
    public final void postSettings(rx.Observable<Response<ResponseBody>> request, HiLinkResponseType type, final Runnable next) {
        subscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    storeSession(response);
                    return response;
                })
                .map(client.mapResponse(PostResponse.class, String.class))
                .subscribe(new HiLinkSubscriber<PostResponse>(this, responseHandler, type) {
                    @Override
                    public void onSuccess(PostResponse response) {
                        next.run();
                    }
                }));
    }

    /**
     * Appends name with the escaped value; a value the modem did not report (null) is left out.
     */
    public static void appendElement(StringBuilder body, String name, String value) {
        if (value != null) {
            body.append('<').append(name).append('>').append(escapeXml(value)).append("</").append(name).append('>');
        }
    }

    /**
     * Takes the new session cookie and verification token the modem sends after a login.
     */
    public final void storeSession(Response<ResponseBody> response) {
        String cookie = response.headers().get("Set-Cookie");
        if (cookie != null) {
            int end = cookie.indexOf(';');
            sessionCookie = end < 0 ? cookie : cookie.substring(0, end);
        }
        String token = response.headers().get("__RequestVerificationTokenone");
        if (token == null) {
            token = response.headers().get("__RequestVerificationToken");
        }
        if (token != null) {
            sessionToken = token;
        }
    }

    /**
     * Password type 4: base64(sha256(username + base64(sha256(password)) + token)), hashes as
     * lower-case hex text; any other type: base64(password). No stored password (null) is sent as
     * an empty one, which the modem rejects as wrong credentials.
     */
    public final String encodePassword(String username, String password, int passwordType) throws NoSuchAlgorithmException {
        if (password == null) {
            password = "";
        }
        if (passwordType == 4) {
            String passwordHash = base64(sha256Hex(password));
            return base64(sha256Hex(username + passwordHash + sessionToken));
        }
        return base64(password);
    }

    public static String sha256Hex(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String base64(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
