/*
 * Picks and shows an error screen from the intent extras. A ConnectionStatus under
 * "modem_validation" selects a case by ordinal; without one, a WifiState under "wifi_state" leads
 * to the wrong-access screen; with neither, BackendErrorActivity is launched. showError fills the
 * shared icon, title, info and three buttons, and the click handlers later choose their action by
 * comparing the button's current label with string resources, so the labels passed in act as the
 * action selector. Flags set in initViews gate updateWifiState, which finishes with RESULT_OK or
 * restarts the session as Wi-Fi changes. A 500 ms poll started in showWrongAccess toggles the
 * secondary button and is stopped in onDestroy.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.SupportedModemsFragment;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import d.y.c0;

import app.session.model.SessionModel;
import app.wifi.base.BaseWifiActivity;
import app.wifi.monitor.WifiService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import com.crashlytics.android.Crashlytics;
import rx.android.schedulers.AndroidSchedulers;

public class ErrorActivity extends BaseWifiActivity{

    public static final String TAG = ErrorActivity.class.getSimpleName();

    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvInfo;
    public Button btnRetry;
    public Button btnPrimary;
    public Button btnSecondary;

    /**
     * These flags are derived from connectionStatus in initViews and stay false when no status
     * extra is present.
     */
    public boolean isSupportedDevice = false;
    public boolean isWrongOperator = false;
    public boolean isRetryable = false;
    public boolean isUpdateRequired = false;
    public boolean isWrongFirmware = false;
    /**
     * Holds the SSID from the previous updateWifiState call. Empty means nothing has been seen
     * yet, so the first callback never triggers a restart.
     */
    public String lastSsid = "";

    public WifiState wifiState;
    public ConnectionStatus connectionStatus;
    public String errorText;

    /**
     * Only one poll is kept alive: showWrongAccess cancels the old one before starting another,
     * and onDestroy cancels the last.
     */
    private Subscription networkStateSubscription;

    public void openSoftwareUpdate(){
        try {
            DeviceConfigDTO deviceConfigDTO = c0.b(this, SessionModel.getInstance().deviceType);
            String modemUrl = "";
            if (deviceConfigDTO != null) {
                modemUrl = deviceConfigDTO.getSoftwareUpdateUrlPath();
            }
            String gatewayIpAddress = WifiService.getInstance(this).getGatewayAddress();

            if (!TextUtils.isEmpty(modemUrl) && !TextUtils.isEmpty(gatewayIpAddress)) {

                Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://" + gatewayIpAddress + modemUrl));
                startActivity(updateIntent);
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true unconditionally to BaseWifiActivity.
     */
    @Override
    public boolean isSessionMissing() {
        return true;
    }

    /**
     * The secondary button here is "start again", which restarts the session. It is disabled and
     * dimmed to 0.4 alpha whenever NetworkState reports no network.
     */
    public final void showWrongAccess() {
        Crashlytics.log(4, "cl-Error", "[Screen wifi] connected wrong");
        trackScreen("Fehlerseite - Access changed");
        showError(getString(R.string.error_wrong_access_title),
                getString(R.string.error_wrong_access_info),
                false,
                getString(R.string.open_wifi_settings),
                getString(R.string.error_btn_start_again));
        // Checked once right away so the button is not briefly enabled before the first tick,
        // which arrives 500 ms later.
        if (!NetworkState.isAvailable()) {
            btnSecondary.setEnabled(false);
            btnSecondary.setAlpha(0.4f);
        }
        // updateWifiState can call this repeatedly, and cancelling first keeps timers from
        // stacking.
        if (networkStateSubscription != null) {
            networkStateSubscription.unsubscribe();
        }
        // interval emits off the main thread, so observeOn is needed before touching views. The
        // error callback is empty, so an error ends polling without any UI change.
        networkStateSubscription = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (!NetworkState.isAvailable()) {
                        btnSecondary.setEnabled(false);
                        btnSecondary.setAlpha(0.4f);
                    }else{
                        btnSecondary.setEnabled(true);
                        btnSecondary.setAlpha(1f);
                    }
                }, throwable -> {

                });
    }

    /**
     * Always sends code 0, so BackendErrorActivity shows the entry for 0 or its unknown-code text.
     * This activity stays open beneath it.
     */
    public final void showBackendError() {
        FirebaseAnalytics.getInstance(this).logEvent("GenericBackendError", null);

        Intent backendErrorIntent = new Intent(this, BackendErrorActivity.class);
        backendErrorIntent.putExtra("backend_error_code", 0);
        startActivity(backendErrorIntent);
    }

    /**
     * A null label hides the button with GONE, so it takes no layout space; any other label shows
     * it.
     */
    public final void setButtonText(Button btn, String text) {
        if (text != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * The whole method is skipped while an update is required, the status is retryable or the
     * firmware is wrong, so those screens stay fixed until the user acts.
     */
    @Override
    public void updateWifiState(WifiState wifiState) {
        Log.i(TAG, "handleWifiStates: current wifi state: " + wifiState.toString());
        if (!isUpdateRequired && !isRetryable && !isWrongFirmware) {
            String currentSsid = WifiService.getInstance(this).getCurrentSsid();
            // The session restarts only when a previously seen, non-empty SSID differs from the
            // current one.
            if (!lastSsid.isEmpty() && !lastSsid.equals(currentSsid)) {
                restartSession();
            }

            lastSsid = currentSsid;

            // On a correct connection, a supported device on the right operator closes with
            // RESULT_OK. Otherwise the session restarts only if the operator is right and a
            // non-null status is not device-not-supported.
            if (wifiState == WifiState.CONNECTED_CORRECT) {
                if (isSupportedDevice && !isWrongOperator) {
                    Log.i(TAG, "finishSuccessful: ");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (!isWrongOperator && (connectionStatus != null && !connectionStatus.equals(ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED))) {
                    restartSession();
                }
            } else if (wifiState == WifiState.CONNECTED_WRONG) {
                showWrongAccess();
            } else {
                // Modem or backend errors count as wrong access only for a supported device; in
                // every other case nothing changes.
                if ((wifiState == WifiState.CONNECTED_ERROR_MODEM || wifiState == WifiState.CONNECTED_ERROR_BACKEND) && isSupportedDevice) {
                    showWrongAccess();
                }
            }
        }
    }

    /**
     * finishAffinity closes this activity and every activity below it with the same affinity,
     * rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Stopping the poll here keeps it from touching views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (networkStateSubscription != null) {
            networkStateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Dispatch uses the visible label, so each label passed to showError must match its resource
     * text exactly. Any unmatched label finishes with RESULT_CANCELED.
     */
    public void onPrimaryButtonClicked() {
        if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.open_wifi_settings))) {
            Crashlytics.log(4, "cl-Error", "[Button click] open wifi settings");
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.error_btn_become_customer))) {
            Crashlytics.log(4, "cl-Error", "[Button click] become Telvano customer");
            Intent becomeCustomerIntent = new Intent(Intent.ACTION_VIEW);
            becomeCustomerIntent.setData(Uri.parse("https://www.telvano.example"));
            startActivity(becomeCustomerIntent);
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.error_btn_change_modem))) {
            Crashlytics.log(4, "cl-Error", "[Button click] change modem");
            Intent changeModemIntent = new Intent(Intent.ACTION_VIEW);
            changeModemIntent.setData(Uri.parse("https://www.telvano.example/modemwechsel"));
            startActivity(changeModemIntent);
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.error_btn_retry))) {
            Crashlytics.log(4, "cl-Error", "[Button click] retry");
            restartSession();
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.start))) {
            Crashlytics.log(4, "cl-Error", "[Button click] go to dashboard");
            Intent dashboardIntent = new Intent(this, MainActivity.class);
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboardIntent);
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.error_btn_play_store))) {
            Crashlytics.log(4, "cl-Error", "[Button click] open play store");
            final String appPackageName = getPackageName();
            try {
                // The market: URI needs a store app; ActivityNotFoundException falls back to the
                // web store page for the same package id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.open_modem_settings))) {
            Crashlytics.log(4, "cl-Error", "[Button click] open modem settings");
            openSoftwareUpdate();
        } else {
            Log.i(TAG, "finishCancel: ");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    public void onRetryButtonClicked() {
        Crashlytics.log(4, "cl-Error", "[Button click] retry");
        restartSession();
    }

    /**
     * Dispatch works the same way as for the primary button: the label selects the action, and an
     * unmatched label cancels and finishes.
     */
    public void onSecondaryButtonClicked() {
        if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.open_wifi_settings))) {
            Crashlytics.log(4, "cl-Error", "[Button click] open wifi settings");
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        } else if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.error_btn_start_again))) {
            Crashlytics.log(4, "cl-Error", "[Button click] restart with new wifi");
            restartSession();
        } else if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.supported_modems_tb_title))) {
            Crashlytics.log(4, "cl-Error", "[Button click] show supported modems");
            showAppFragment(new SupportedModemsFragment());
        } else if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.open_qr_code_scanner))) {
            Crashlytics.log(4, "cl-Error", "[Button click] scan QR-code");
            startQrScan();
        } else if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.check_again))) {
            Crashlytics.log(4, "cl-Error", "[Button click] check sw version again");
            restartSession();
        } else {
            Log.i(TAG, "finishCancel: ");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reads the extras first. A connection status takes precedence over a Wi-Fi state, and the
     * flags it sets are later read by updateWifiState.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent.hasExtra("wifi_state"))
            wifiState = (WifiState) intent.getSerializableExtra("wifi_state");
        if (intent.hasExtra("modem_validation"))
            connectionStatus = (ConnectionStatus) intent.getSerializableExtra("modem_validation");
        if (intent.hasExtra("error_text"))
            errorText = (String) intent.getSerializableExtra("error_text");
        if (connectionStatus != null) {
            Log.i(TAG, "setupActivity: current mExtraConnectionStatus: " + connectionStatus);
            // isSupportedDevice is true for every status except device-not-supported.
            isSupportedDevice = connectionStatus != ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED;
            isWrongOperator = connectionStatus == ConnectionStatus.FAILURE_WRONG_OPERATOR;
            isRetryable = connectionStatus == ConnectionStatus.FAILURE_BACKEND_ERROR
                    || connectionStatus == ConnectionStatus.FAILURE_TOO_MANY_SESSIONS
                    || connectionStatus == ConnectionStatus.FAILURE_NO_WIFI_CONNECTION
                    || connectionStatus == ConnectionStatus.FAILURE_SEND_DATA;
            // cases are ConnectionStatus ordinals
            switch (connectionStatus.ordinal()) {
                // The numbers follow the enum's declaration order, so reordering ConnectionStatus
                // changes which screen each status gets. This case offers retry first and Wi-Fi
                // settings second.
                case 2:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] too many sessions");
                    trackScreen("Fehlerseite - Too many admin sessions");
                    showError(getString(R.string.error_too_many_title),
                            getString(R.string.error_too_many_sessions),
                            false,
                            getString(R.string.error_btn_retry),
                            getString(R.string.open_wifi_settings));
                    break;
                // Unlike the neighbouring cases, no screen is tracked here.
                case 4:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] no wifi connection");
                    showError(getString(R.string.error_no_internet_connection_title),
                            getString(R.string.error_no_internet_connection_info),
                            false,
                            getString(R.string.error_btn_retry),
                            getString(R.string.open_wifi_settings));
                    break;
                case 5:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] no Telvano customer");
                    trackScreen("Fehlerseite - Not Telvano customer");
                    showError(getString(R.string.error_no_customer_title),
                            getString(R.string.error_no_customer_text),
                            false,
                            getString(R.string.open_wifi_settings),
                            getString(R.string.open_qr_code_scanner));
                    break;
                case 6:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] device type not supported");
                    trackScreen("Fehlerseite - Modem not supported");
                    showError(getString(R.string.error_not_supported_title),
                            getString(R.string.error_not_supported_info),
                            false,
                            getString(R.string.error_btn_change_modem),
                            getString(R.string.supported_modems_tb_title));
                    break;
                // After logging the Hilink event this case falls into case 7, so the crash log and
                // screen tracking are recorded a second time before the backend screen opens.
                case 8:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] backend error");
                    trackScreen("Fehlerseite - Service call failed");
                    FirebaseAnalytics.getInstance(this).logEvent("GenericHilinkError", null);
                    new Intent(this, BackendErrorActivity.class).putExtra("backend_error_code", 0);
                    // continues with the generic backend error handling
                case 7:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] backend error");
                    trackScreen("Fehlerseite - Service call failed");
                    showBackendError();
                    break;
                // This case goes through the base class's openBackendError instead of
                // showBackendError.
                case 9:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] backend timed out");
                    openBackendError(0);
                    break;
                case 10:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] failure send data");
                    trackScreen("Fehlerseite - Service call failed");
                    showBackendError();
                    break;
                // Setting isWrongFirmware freezes updateWifiState. Only HUB40 and B528s-23a get a
                // screen; any other or null device name leaves the layout's defaults. The primary
                // button runs openSoftwareUpdate, and "check again" restarts the session.
                case 11:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] modem via hdm wrong firmware");
                    isWrongFirmware = true;
                    String deviceName = SessionModel.getInstance().deviceType;
                    if (deviceName != null) {
                        if (deviceName.equals("HUB40")) {
                            showError(getString(R.string.info_hh40_sw_update_required_title),
                                    getString(R.string.info_hh40_sw_update_required_info),
                                    false,
                                    getString(R.string.open_modem_settings),
                                    getString(R.string.check_again));
                        } else if (deviceName.equals("B528s-23a")) {
                            showError(getString(R.string.info_b528_sw_update_required_title),
                                    getString(R.string.info_b528_sw_update_required_info),
                                    false,
                                    getString(R.string.open_modem_settings),
                                    getString(R.string.check_again));
                        }
                    }

                    break;
                // Views are set directly instead of through showError. INVISIBLE keeps the hidden
                // buttons' space, unlike GONE. An "error_text" extra replaces the default message,
                // and the Play Store label routes the primary button to the store.
                case 18:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] update required");
                    isUpdateRequired = true;

                    ivIcon.setImageDrawable(getDrawable(R.drawable.progress_download));

                    tvTitle.setText(getString(R.string.error_update_required_title));

                    String text = errorText != null ? errorText : getString(R.string.error_update_required_info);
                    tvInfo.setText(text);
                    btnSecondary.setVisibility(View.INVISIBLE);
                    btnRetry.setVisibility(View.INVISIBLE);
                    setButtonText(btnPrimary, getString(R.string.error_btn_play_store));
                    break;
                // Statuses without a case are logged by enum name and handled as a generic backend
                // error.
                default:
                    Crashlytics.log(4, "cl-Error", "[Screen connection] unknown connection status ("+ connectionStatus.name() +")");
                    showBackendError();
                    break;
            }
        } else {
            // DISABLED restarts the session, and the wrong-access screen is still shown
            // afterwards.
            if (wifiState != null) {
                Log.i(TAG, "setupActivity: current wifi state: " + wifiState.toString());
                if (wifiState == WifiState.DISABLED) {
                    restartSession();
                }
                showWrongAccess();
            } else {
                showBackendError();
            }
        }
    }

    /**
     * Every call in this class passes retry=false, so the retry button is hidden. The info view is
     * made clickable with LinkMovementMethod so that links in the message can be tapped.
     */
    public final void showError(String errorTitle, String errorInfo, boolean retry, String primaryButtonText, String secondaryButtonText) {
        ivIcon.setVisibility(View.VISIBLE);
        tvTitle.setText(errorTitle);
        tvInfo.setClickable(true);
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        c0.a(tvInfo, errorInfo);
        setButtonText(btnRetry, retry ? getString(R.string.error_btn_retry) : null);
        setButtonText(btnPrimary, primaryButtonText);
        setButtonText(btnSecondary, secondaryButtonText);
    }
}
