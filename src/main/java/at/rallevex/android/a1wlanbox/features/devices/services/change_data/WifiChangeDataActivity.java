/*
 * Applies edited Wi‑Fi settings (SSID, password, channel, security level, guest enable) as soon as
 * the activity is created, then helps the phone rejoin the right network. onCreate compares the
 * new intent extras with the old ones, keeps only what changed and sends it by one of three
 * routes: the presenter's associated‑device update when config.hidden is set, the hiLinkClient
 * when the session's hilink flag is set, or the backend setDeviceData call. A successful hilink or
 * backend reply schedules checkWifiSwitch after 500 ms, which may configure the target network and
 * start scheduleReconnect's 5‑second polling; failures open error screens. All timers go into the
 * shared subscriptions list, which onDestroy cancels, and onResume registers this activity as
 * HiLinkManager's responseHandler.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.change_data;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.ChangeWifiSettingsData;
import at.rallevex.android.a1wlanbox.common.dto.SetDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.features.base.ResultActivity;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.features.errors.ErrorActivity;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import com.crashlytics.android.Crashlytics;

import app.session.model.SessionModel;
import app.session.model.WifiScanState;
import e.a.a.a.j.wifi.presenter.WifiSettingsRequest;
import app.analytics.AnalyticsTracker;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.hilink.request.HiLinkCallback;
import app.hilink.request.HiLinkManager;
import app.wifi.monitor.WifiService;
import app.ui.dialog.ResultListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;

import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class WifiChangeDataActivity extends AppCompatActivity implements ResultListener, HiLinkCallback, BackendCallback {
    public static final String TAG = "!!!" + WifiChangeDataActivity.class.getSimpleName();
    /**
     * Static, so the count carries across instances and across separate scheduleReconnect runs;
     * the every‑second‑attempt parity check uses this running total.
     */
    public static int reconnectAttempts = 0;
    /**
     * Back presses are ignored while this stays at its initial false.
     */
    public boolean exitOnBack = false;
    public boolean fiveGhzSupported = false;
    /**
     * Grows by 5000 on every reconnect tick and is reset to 0 when request code 15 returns.
     */
    public long elapsedMs = 0;
    /**
     * Set in checkWifiSwitch and reused by every reconnect attempt's connect call.
     */
    public String passwordToApply = "";
    /**
     * SSID the phone is expected to end up on; stays empty until checkWifiSwitch sets it, and
     * every reconnect tick compares the current SSID against it.
     */
    public String targetSsid = "";
    //arguments ...
    public String newPassword;
    /**
     * Filled from WifiScanState's channel, not from the intent, and used as the index for
     * associated device data.
     */
    public int deviceIndex;
    /**
     * Used as the map key when a channel is sent to the backend and to pick "5GHz" or "2.4GHz" on
     * the associated‑device route.
     */
    public String frequencyBand;
    public String ssid24GHz;
    public String ssid5GHz;
    public String password;
    public String channel;
    public String authMode;
    /**
     * Previous values from the intent; onCreate compares the new values against them so unchanged
     * fields can be left out.
     */
    public String oldSsid24GHz;
    public String oldSsid5GHz;
    public String oldPassword;
    public String oldAuthMode;
    /**
     * Only read on the guest path.
     */
    public boolean enabled;
    public boolean guestWifi;
    //intern
    public String  currentSsid;
    /**
     * Singleton scan state: its hidden flag picks the associated‑device route, and its channel is
     * passed to every c0.a call.
     */
    public WifiScanState config;
    /**
     * Session singleton; onCreate sets registered to true and the backend failure callbacks set it
     * back to false.
     */
    public SessionModel modemState;
    public WifiService wifiHelper;
    /**
     * Kept apart from subscriptions so a successful tick can stop polling and onDestroy can cancel
     * it; it is also added to subscriptions.
     */
    public Subscription reconnectSubscription;
    public SubscriptionList subscriptions;
    public WifiSettingsRequest presenter;
    /**
     * This field and the next two are set only in onCreate; if any is true, checkWifiSwitch waits
     * and reconnects instead of showing the result at once.
     */
    public boolean ssidChanged;
    public boolean passwordChanged;
    public boolean isOnOldNetwork;

    /**
     * Both checked exceptions are logged and reported but swallowed, so callers continue as if the
     * refresh worked.
     */
    public final void updateSession() {
        try {
            wifiHelper.updateConnectionInfo();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            Log.e(TAG, "update session failed!", e);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onResult(int requestCode, boolean userAction) {
        // Code 11 only shows a toast; code 12 opens the system Wi‑Fi settings only after a user
        // action; other codes are ignored.
        if (requestCode == 11) {
            Toast.makeText(this, "Connection changed!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 12) {
            if (userAction) {
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 14 refreshes the session only on RESULT_OK. Code 15 restarts polling for two ticks
        // (about 10 s) with the elapsed counter reset. Code 13 takes a new password only on OK but
        // restarts polling either way.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            // new wifi credentials are available
            updateSession();
        } else if (requestCode == 15) {
            this.elapsedMs = 0;
            scheduleReconnect(2);
        } else if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                this.newPassword = data.getStringExtra("password");
            }
            scheduleReconnect(2);
        }
    }

    @Override
    public void onBackPressed() {
        if (exitOnBack) {
            showResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_change_data);
        ButterKnife.bind(this);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.a1_black));
        // deviceIndex comes from scan state rather than from an intent extra.
        deviceIndex = WifiScanState.getInstance().channel;

        frequencyBand = getIntent().getStringExtra("frequency_band");
        channel = getIntent().getStringExtra("channel");
        ssid24GHz = getIntent().getStringExtra("ssid_2_4_ghz");
        ssid5GHz = getIntent().getStringExtra("ssid_5_ghz");
        password = getIntent().getStringExtra("password");
        authMode = getIntent().getStringExtra("auth_mode");
        enabled = getIntent().getBooleanExtra("enabled", false);
        guestWifi = getIntent().getBooleanExtra("guest_wifi", false);

        getIntent().getStringExtra("old_channel");
        oldSsid24GHz = getIntent().getStringExtra("old_ssid_2_4_ghz");
        oldSsid5GHz = getIntent().getStringExtra("old_ssid_5_ghz");
        oldPassword = getIntent().getStringExtra("old_password");
        oldAuthMode = getIntent().getStringExtra("old_auth_mode");

        fiveGhzSupported = getIntent().getBooleanExtra("5_ghz_supported", false);
        presenter = new WifiSettingsRequest(fiveGhzSupported);
        subscriptions = new SubscriptionList();
        AnalyticsTracker.getInstance(getApplication());

        config = WifiScanState.getInstance();
        modemState = SessionModel.getInstance();

        wifiHelper = WifiService.getInstance(getApplicationContext());
        currentSsid = wifiHelper.getCurrentSsid();
        List<String> availableSsids = WifiScanState.getInstance().ssids;
        // The phone counts as on or near the old network if the current SSID equals either old
        // SSID, or the scan list holds the old 2.4 GHz SSID, or it holds both the old 5 GHz SSID
        // and the current one. Example: old "home"/"home5", current "cafe", scan list ["home"]
        // gives true.
        if (currentSsid.equals(oldSsid24GHz) || currentSsid.equals(oldSsid5GHz) || (availableSsids != null && (availableSsids.contains(oldSsid24GHz) || (availableSsids.contains(oldSsid5GHz) && availableSsids.contains(currentSsid))))) {
            // The SSID counts as changed if the new 2.4 GHz SSID is set and differs from the
            // current one, or, when it is empty or equal, if the new 5 GHz SSID is set and
            // differs. Example: current "home", new "home" and "home5x" gives true.
            if (TextUtils.isEmpty(ssid24GHz) || ssid24GHz.equals(currentSsid)) {
                if (!TextUtils.isEmpty(ssid5GHz) && !ssid5GHz.equals(currentSsid)) {
                    ssidChanged = true;
                }
            } else {
                ssidChanged = true;
            }

            // TextUtils.equals treats two nulls as equal, so a missing old and new password is not
            // a change.
            if (!TextUtils.equals(oldPassword, password)) {
                passwordChanged = true;
            }

            isOnOldNetwork = true;
        }

        modemState.registered = true;

        final String newChannel = channel;
        // Unchanged values become null so only changed fields are sent; e.g. ssid24GHz "home" with
        // old "home" gives null.
        final String newSsid24GHz = TextUtils.equals(ssid24GHz, oldSsid24GHz) ? null : ssid24GHz;
        final String newSsid5GHz = TextUtils.equals(ssid5GHz, oldSsid5GHz) ? null : ssid5GHz;
        final String newPassword = TextUtils.equals(password, oldPassword) ? null : password;

        String authModeToUse;
        // A null or unchanged authMode falls back to the old one before
        // WifiSecurityLevel.fromValue converts it.
        if (TextUtils.equals(authMode, oldAuthMode) || authMode == null) {
            authModeToUse = oldAuthMode;
        } else {
            authModeToUse = authMode;
        }

        final WifiSecurityLevel authenticationMode = WifiSecurityLevel.fromValue(authModeToUse);

        // The associated‑device route needs both the hidden flag and existing device data at
        // deviceIndex; otherwise the session's hilink flag picks between hilink and backend.
        if (config.hidden && BackendRepository.getInstance().modemData.getAssociatedDeviceData(deviceIndex) != null) {
            SetWifiDataDTO data = new SetWifiDataDTO();
            SetWifiDataDTO guestData = new SetWifiDataDTO();
            // Exactly one of the two DTOs is filled: guestDataToSend stays null for normal Wi‑Fi,
            // and data stays empty for guest Wi‑Fi.
            SetWifiDataDTO guestDataToSend = null;

            if (guestWifi) {
                // Guest settings carry only the 2.4 GHz SSID plus the enabled flag.
                guestData.setPassphrase(newPassword);
                guestData.setSecurityMode(authenticationMode);
                guestData.setSsid(newSsid24GHz);
                guestData.setEnabled(enabled);
                guestDataToSend = guestData;
            } else {
                data.setPassphrase(newPassword);
                data.setSecurityMode(authenticationMode);
                data.setSsid(newSsid24GHz);

                // No channel sends none; "0" clears the channel and turns on auto channel; any
                // other number is sent as a fixed channel.
                if (newChannel == null) {
                    data.setChannel(null);
                } else {
                    int channelNumber = Integer.parseInt(newChannel);
                    if (channelNumber == 0) {
                        data.setChannel(null);
                        data.setAutoChannel(true);
                    } else {
                        data.setChannel(channelNumber);
                    }
                }
                // A band equal to the 5 GHz string value maps to "5GHz", any other non‑null band
                // maps to "2.4GHz", and null stays null.
                data.setOperatingFrequencyBand(frequencyBand == null ? null : frequencyBand.equals(FrequencyBand.FB_50_GHZ.getStringValue()) ? "5GHz" : "2.4GHz");
            }
            presenter.updateAssociatedDevice(this, deviceIndex, data, guestDataToSend);
        } else {
            // Replies to this call arrive through HiLinkManager's responseHandler, which onResume
            // points at this activity.
            if (presenter.session.hilink) {
                ChangeWifiSettingsData settingsData = new ChangeWifiSettingsData();
                settingsData.setChannel(newChannel);
                settingsData.setSsid24GHz(newSsid24GHz);
                settingsData.setSsid5GHz(newSsid5GHz);
                settingsData.setPassword(newPassword);
                settingsData.setWifiSecurityLevel(authenticationMode);
                presenter.hiLinkClient.setDeviceSettings(settingsData);
            } else {
                boolean presenterFiveGhzSupported = presenter.fiveGhzSupported;
                SetDeviceDataDTO deviceData = new SetDeviceDataDTO();
                HashMap<String, SetWifiDataDTO> wifis = new HashMap<>();
                // A channel change sends only a channel entry under frequencyBand and no SSID or
                // password. Example: "0" turns on auto channel, "6" sets channel 6, "abc" is
                // logged and an empty map is sent.
                if (!TextUtils.isEmpty(newChannel)) {
                    try {
                        SetWifiDataDTO channelData = new SetWifiDataDTO();
                        int channelNumber = Integer.valueOf(newChannel);
                        if (channelNumber == 0) {
                            channelData.setAutoChannelEnabled(true);
                        } else {
                            channelData.setChannel(channelNumber);
                        }
                        wifis.put(frequencyBand, channelData);
                    } catch (NumberFormatException e) {
                        Log.e(WifiSettingsRequest.class.getSimpleName(),
                                "Extracting channel number from string '" + newChannel + "'failed!", e);
                        Crashlytics.logException(e);
                    }
                } else {
                    // Without a channel, a 2.4 GHz entry is added when password, security level or
                    // 2.4 GHz SSID is set; the 5 GHz entry also needs 5 GHz support.
                    if (!TextUtils.isEmpty(newPassword) || authenticationMode != null || !TextUtils.isEmpty(newSsid24GHz)) {
                        wifis.put(FrequencyBand.FB_24_GHZ.getStringValue(), presenter.createWifiData(newSsid24GHz, newPassword, authenticationMode));
                    }
                    if (presenterFiveGhzSupported && (!TextUtils.isEmpty(newPassword) || authenticationMode != null || !TextUtils.isEmpty(newSsid5GHz))) {
                        wifis.put(FrequencyBand.FB_50_GHZ.getStringValue(), presenter.createWifiData(newSsid5GHz, newPassword, authenticationMode));
                    }
                }
                deviceData.setWifis(wifis);
                // The reply arrives in onSuccess, onErrorCode or onFailure.
                presenter.backendClient.setDeviceData(this, deviceData);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed()) {
            reconnectSubscription.unsubscribe();
        }

        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions = new SubscriptionList();
        }

        // Clears the handler only if it still points here, so a screen that registered later keeps
        // its registration.
        if (HiLinkManager.getInstance() != null && HiLinkManager.getInstance().responseHandler == this) {
            HiLinkManager.getInstance().responseHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers on every resume, so hilink replies reach whichever activity was resumed most
        // recently.
        HiLinkManager.getInstance().responseHandler = this;
        Crashlytics.log(4, "cl-HiLink", "HiLink listener was set to='" + TAG + "'");
        Crashlytics.log(4, "cl-Backend", "Backend listener was set to='" + TAG + "'");
    }

    public final boolean isConnectedToTargetWifi() {
        return TextUtils.equals(targetSsid, wifiHelper.getCurrentSsid());
    }

    /**
     * Picks the band from the session and prefers the new SSID, falling back to the old one when
     * the new one is empty.
     */
    public final String getConnectingSsid() {
        if (modemState.is24GHz()) {
            return !TextUtils.isEmpty(ssid24GHz) ? ssid24GHz : oldSsid24GHz;
        } else {
            return !TextUtils.isEmpty(ssid5GHz) ? ssid5GHz : oldSsid5GHz;
        }
    }

    public final void checkWifiSwitch() {
        // When nothing changed and the phone was not on the old network, the result is shown at
        // once without waiting.
        if (ssidChanged || passwordChanged || isOnOldNetwork) {
            subscriptions.add(scheduleTimer(8000).subscribe(l -> {
                // With no password before or after, the result is shown 4 s later (12 s after the
                // trigger) without reconnecting.
                if (TextUtils.isEmpty(oldPassword) && TextUtils.isEmpty(password)) {
                    Subscription subscription = Observable
                            .timer(4000L, TimeUnit.MILLISECONDS)
                            .subscribe(l1 -> showResult(), throwable -> {
                            });
                    subscriptions.add(subscription);
                } else {
                    // The target is the new SSID of the session's current band, falling back to
                    // the old SSID when the new one is empty.
                    if (ssidChanged) {
                        targetSsid = modemState.getFrequencyBand() == FrequencyBand.FB_24_GHZ
                                ? (TextUtils.isEmpty(ssid24GHz) ? oldSsid24GHz : ssid24GHz)
                                : (TextUtils.isEmpty(ssid5GHz) ? oldSsid5GHz : ssid5GHz);
                    } else {
                        targetSsid = modemState.getFrequencyBand() == FrequencyBand.FB_24_GHZ ? oldSsid24GHz : oldSsid5GHz;
                    }

                    // An empty new password falls back to the old one before the network is
                    // configured.
                    passwordToApply = TextUtils.isEmpty(password) ? oldPassword : password;
                    wifiHelper.configureNetwork(targetSsid, passwordToApply, "WPA");
                    // Twelve ticks of 5 s give about 60 s of polling.
                    scheduleReconnect(12);
                }
            }, throwable -> Crashlytics.log(4, "cl-ChangeData", throwable.getMessage())));
        } else {
            showResult();
        }
    }

    public final void showResult() {
        // finish() removes this screen, so the result screen does not return here.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("title", getString(R.string.result_title));
        intent.putExtra("text", getString(R.string.result_text));
        startActivity(intent);
        finish();
    }

    /**
     * The argument caps the number of ticks through take(n) on a 5 s interval; 2 means about 10 s,
     * 12 about 60 s.
     */
    public final void scheduleReconnect(int requestCode) {
        Log.i(TAG, "reconnect: starting to retry connecting ...");

        final long startTime = new Date().getTime();

        reconnectSubscription = Observable.interval(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(requestCode)
                .doOnCompleted(() -> {
                    Log.i(TAG, "reconnect: onCompleted in thread: " + Thread.currentThread().getName());

                    if (!isConnectedToTargetWifi()) {
                        Log.i(TAG, "checkReconnectSuccess: not connected to correct wifi, maybe same access?");
                        showResult();
                    }
                })
                .flatMap((Func1<Long, Observable<Boolean>>) l -> {
                    // Same comparison as isConnectedToTargetWifi, wrapped as a one‑value
                    // observable for flatMap.
                    Boolean connectedCorrectly = TextUtils.equals(targetSsid, wifiHelper.getCurrentSsid());
                    return ScalarSynchronousObservable.create(connectedCorrectly);
                })
                .subscribe(connectedCorrectly -> {
                    long current = new Date().getTime();
                    reconnectAttempts++;
                    Log.i(TAG, "reconnect: current ssid: " + wifiHelper.getCurrentSsid() + " - bssid: " + wifiHelper.getCurrentBssid());
                    Log.i(TAG, "reconnect: connecting to: " + getConnectingSsid());
                    Log.i(TAG, "reconnect: trying reconnect since " + (current - startTime) + "try: " + reconnectAttempts + " - ms. ConnectedCorrectly = " + connectedCorrectly);

                    elapsedMs += 5000;
                    // On success polling stops and the session is refreshed after the result
                    // screen is started.
                    if (connectedCorrectly) {
                        showResult();
                        reconnectSubscription.unsubscribe();

                        updateSession();
                    } else if (reconnectAttempts % 2 == 0) {
                        // retry connecting on every second attempt
                        wifiHelper.connect(targetSsid, passwordToApply);
                    }
                }, throwable -> Crashlytics.log(4, "cl-ChangeData", throwable.getMessage()));
        subscriptions.add(reconnectSubscription);
    }

    public final Observable<Long> scheduleTimer(long ms) {
        // Emits once after ms and delivers on the main thread, so subscribers can start activities
        // and show UI.
        return Observable.timer(ms, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * The loop body does not use the entry, so the pair of c0.a calls repeats once for each Wi‑Fi
     * entry in the modem data. On the hidden path nothing happens unless the device exists and has
     * mesh or PLC data.
     */
    public final void applyCredentialsToWifis(String ssid, WifiSecurityMode mode, String cipher) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (!config.hidden) {
            for (Map.Entry<String, WifiDataDTO> wifiEntry : BackendRepository.getInstance().modemData.getDevice().getData().getWifis().entrySet()) {
                c0.a(this, config.channel, ssid24GHz, ssid, cipher, mode);
                c0.a(this, config.channel, ssid5GHz, ssid, cipher, mode);
            }
        } else {
            final AssociatedDeviceDataDTO device = BackendRepository.getInstance().modemData.getAssociatedDeviceData(deviceIndex);
            if (device != null && device.getMeshData() != null) {
                c0.a(this, config.channel, ssid24GHz, ssid, cipher, mode);
                c0.a(this, config.channel, ssid5GHz, ssid, cipher, mode);
            } else if (device != null && device.getPlcData() != null) {
                c0.a(this, config.channel, ssid24GHz, ssid, cipher, mode);
                c0.a(this, config.channel, ssid5GHz, ssid, cipher, mode);
            }
        }
    }

    public final void applyWifiCredentials(String ssid, WifiSecurityMode mode, String cipher) {
        // Without hilink, the call goes through applyCredentialsToWifis and its checked exceptions
        // are logged here; with hilink the two c0.a calls run directly.
        if (!modemState.hilink) {
            try {
                applyCredentialsToWifis(ssid, mode, cipher);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                Log.e(TAG, "Hashing bssid failed!", e);
                Crashlytics.logException(e);
            }
        } else {
            c0.a(this, config.channel, ssid24GHz, ssid, cipher, mode);
            c0.a(this, config.channel, ssid5GHz, ssid, cipher, mode);
        }
    }

    public void showBackendError(int errorCode) {
        final Intent intent = new Intent(this, BackendErrorActivity.class);
        intent.putExtra("backend_error_code", errorCode);
        startActivity(intent);
    }

    @Override
    public void onComplete(HiLinkResponseType response) {
        // Only a device‑settings reply moves on to checkWifiSwitch; other hilink replies are
        // ignored.
        if (response == HiLinkResponseType.SET_DEVICE_SETTINGS) {
            subscriptions.add(scheduleTimer(500).subscribe(l -> checkWifiSwitch(), throwable -> Crashlytics.log(Log.INFO, "cl-ChangeData", throwable.getMessage())));
        }
    }

    @Override
    public void onResult(HiLinkResponseType response, String error) {
        Crashlytics.log(4, "cl-HiLink - " + error, WifiChangeDataActivity.class.getSimpleName() + " - HiLink call failed for '" + response.toString() + "'");
        // Both hilink failure callbacks open ErrorActivity with FAILURE_SEND_DATA under request
        // code 1, which onActivityResult does not handle.
        ConnectionStatus result = ConnectionStatus.FAILURE_SEND_DATA;
        Intent errorIntent = new Intent(this, ErrorActivity.class);
        errorIntent.putExtra("modem_validation", result);
        startActivityForResult(errorIntent, 1);
    }

    @Override
    public void onError(HiLinkResponseType response, HiLinkException exception) {
        Log.e(TAG, "HiLink request '" + response.toString() + "' failed.", exception);
        Crashlytics.logException(exception);

        ConnectionStatus result = ConnectionStatus.FAILURE_SEND_DATA;
        Intent errorintent = new Intent(this, ErrorActivity.class);
        errorintent.putExtra("modem_validation", result);
        startActivityForResult(errorintent, 1);
    }

    @Override
    public void onSuccess(Object answer, BackendResponseType responseType) {
        Log.i(TAG, "onBackendRequestSuccess: " + responseType);

        // Only SET_DEVICE_DATA replies are handled; other backend replies are only logged.
        if (responseType == BackendResponseType.SET_DEVICE_DATA) {
            // if user entered a new password use this one instead, else just set whatever is stored in the modem
            final String bssid = modemState.accessDto.getSubscriberId();
            final String ssid = getConnectingSsid();

            String authModeToUse;
            // Unlike onCreate, an empty string also falls back to oldAuthMode here.
            if (TextUtils.isEmpty(authMode)) {
                authModeToUse = oldAuthMode;
            } else {
                authModeToUse = authMode;
            }

            WifiSecurityMode wifiSecurityMode = null;
            // Three known levels map directly to a security mode; any other value falls back to
            // the scan results and then to the session's mode.
            if (WifiSecurityLevel.WPA2.getValue().equals(authModeToUse)) {
                wifiSecurityMode = WifiSecurityMode.WPA2;
            } else if (WifiSecurityLevel.WPA_WPA2.getValue().equals(authModeToUse)) {
                wifiSecurityMode = WifiSecurityMode.WPA_WPA2;
            } else if (WifiSecurityLevel.WPA.getValue().equals(authModeToUse)) {
                wifiSecurityMode = WifiSecurityMode.WPA;
            } else {
                List<ScanResult> scanResults = wifiHelper.wifiManager.getScanResults();
                ScanResult wanted = null;
                if (scanResults != null) {
                    Iterator<ScanResult> iterator = scanResults.iterator();
                    while (iterator.hasNext()) {
                        ScanResult scanResult = iterator.next();
                        // Takes the first scan result whose SSID equals c0.i(ssid).
                        if (TextUtils.equals(scanResult.SSID, c0.i(ssid))) {
                            wanted = scanResult;
                            break;
                        }
                    }
                }
                if (wanted != null) {
                    final String capabilities = wanted.capabilities;
                    Log.i("e.a.a.a.j.i.q", "getSecurityModeFromWifiEnvironment: " + wanted.SSID + " capabilities: " + capabilities);

                    wifiSecurityMode = c0.j(capabilities);
                }
                if (wifiSecurityMode == null) {
                    wifiSecurityMode = modemState.getSecurityMode();
                }
            }

            // If no mode was found, no credentials are applied, but checkWifiSwitch is still
            // scheduled below.
            if (wifiSecurityMode != null) {
                // A password from the request 13 dialog wins over the one from the intent; with
                // neither, no credentials are applied.
                if (!TextUtils.isEmpty(newPassword)) {
                    applyWifiCredentials(bssid, wifiSecurityMode, newPassword);
                } else if (!TextUtils.isEmpty(password)) {
                    applyWifiCredentials(bssid, wifiSecurityMode, password);
                }

                // Guest Wi‑Fi uses the guest SSID from the associated device's mesh data;
                // otherwise the session's current SSID is used.
                if (guestWifi) {
                    final String guestSsid = BackendRepository.getInstance().modemData.getAssociatedDeviceData(deviceIndex).getMeshData().getGuest().getSsid();
                    c0.a(this, config.channel, guestSsid, bssid, wifiSecurityMode);
                } else {
                    c0.a(this, config.channel, modemState.wifiInfo.getSsid(), bssid, wifiSecurityMode);
                }
            }

            subscriptions.add(scheduleTimer(500)
                    .subscribe(l -> checkWifiSwitch(), throwable -> Crashlytics.log(Log.INFO, "cl-ChangeData", throwable.getMessage())));
        }
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType response) {
        Crashlytics.log(4, "cl-Backend - " + errorCode, WifiChangeDataActivity.class.getSimpleName() + " - Backend call failed for '" + response.toString() + "'");
        // The session is marked unregistered before the backend error screen opens.
        modemState.registered = false;
        showBackendError(errorCode);
    }

    @Override
    public void onFailure(Throwable error, BackendResponseType response) {
        Crashlytics.logException(error);
        modemState.registered = false;
        // Thrown failures have no backend code, so 0 is passed instead.
        showBackendError(0);
    }
}
