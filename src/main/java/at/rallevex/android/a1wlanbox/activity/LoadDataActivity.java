/*
 * Loads connection and device data behind a progress screen and reports the outcome to the caller
 * through RESULT_OK or RESULT_CANCELED. initViews binds the views and calls onLocationReady, which
 * creates the ConnectionService presenter with this activity as ConnectionListener. It then starts
 * connect, retryConnection or a backend update check. The presenter answers through onStatusData,
 * onStatus, onRetry and onError. These finish the screen, open LoginActivity under request 21,
 * show the update dialog under 22 or open an error screen. A returned password is stored, and
 * startConnection restarts the flow with an HH40 data request through HiLinkManager.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.UpdateStatusDTO;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.y.c0;

import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.hilink.request.HiLinkManager;
import app.hilink.request.Hh40DataCallback;
import app.wifi.monitor.WifiService;
import app.ui.dialog.ConfirmDialog;
import app.connection.ConnectionService;
import app.connection.ConnectionListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoadDataActivity extends AbstractLocationBaseActivity implements ConnectionListener {

    //Loading Indicator
    public ProgressBar ivLoadingIndicator;
    public TextView tvLoadingInfo;
    /**
     * Request mode passed to retryConnection. It is read from configStore.channel in
     * onLocationReady.
     */
    public int loadMode;
    /**
     * Read from the intent extra load_data_is_associated_device; when true, onLocationReady calls
     * retryConnection instead of connect.
     */
    public boolean isAssociatedDevice;
    /**
     * Becomes true once LoginActivity has returned a password, so openLoginScreen passes error_msg
     * only after a real attempt; on the first prompt the login screen shows no warning.
     */
    public boolean passwordEntered = false;
    /**
     * Created in onLocationReady. It is the BackendCallback for the update check and supplies the
     * HiLinkManager, context and BackendRepository used here, so startConnection needs it to
     * exist.
     */
    public ConnectionService presenter;

    /**
     * Wifi access states go to updateWifiState, like in BaseWifiActivity; errors are
     * only logged.
     */
    @Override
    public void subscribeWifiState() {
        // Kept in wifiSubscription so unsubscribeWifiState can end it; that method relies on this
        // one having run first.
        wifiSubscription = connectivityMonitor.checkAccess(sessionData.accessDto, 0)
                .subscribe(this::updateWifiState, error -> Crashlytics.log(Log.INFO, "cl-Wifi", error.getMessage()));
    }

    @Override
    public void unsubscribeWifiState() {
        wifiSubscription.unsubscribe();
    }

    @Override
    public void onLocationReady() {
        presenter = new ConnectionService(getApplication(), this);

        // scan wifis
        WifiService.getInstance(this).scanWifis();

        // log connection details
        Crashlytics.log(Log.INFO, "cl-Wifi", String.format("Wifi: enabled='%s' connected='%s'",
                connectivityMonitor.isWifiEnabled(),
                connectivityMonitor.isWifiConnected()));

        loadMode = configStore.channel;
        isAssociatedDevice = this.getIntent().getBooleanExtra("load_data_is_associated_device", false);

        // Without wifi the level is forced to LEVEL_0 and the screen reports success at once, with
        // no network calls.
        if (connectivityMonitor.isWifiConnected()) {

            // Raises the level to at least LEVEL_1 but never lowers it; a null level counts as
            // below LEVEL_1.
            if (sessionData.getSecurityLevel() == null
                    || sessionData.getSecurityLevel().ordinal() < SecurityLevel.LEVEL_1.ordinal()) {

                sessionData.setSecurityLevel(SecurityLevel.LEVEL_1);
            }

            if (getIntent().getBooleanExtra("load_current_wifi_data", false)) {

                // force update connection info
                try {
                    connectivityMonitor.updateConnectionInfo();
                } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                    // A hashing failure is only logged, and the flow continues with the connection
                    // info as it was.
                    Log.e(LoadDataActivity.class.getSimpleName(), "Hashing BSSID during updating current wifi failed!", e);
                    Crashlytics.logException(e);
                }

                // Both branches set the same screen name and text; only the presenter call
                // differs.
                if (isAssociatedDevice) {
                    trackScreen("Daten werden geladen...");
                    tvLoadingInfo.setText(getText(R.string.progress_load));
                    presenter.retryConnection(loadMode);
                } else {

                    trackScreen("Daten werden geladen...");
                    tvLoadingInfo.setText(getText(R.string.progress_load));
                    presenter.connect();
                }

            } else {

                // check for updates
                BackendCallback callback = presenter;
                // The update-check result goes to the repository's handlers on the main thread
                // with the presenter as callback; the subscription is held in the repository's
                // subscriptions.
                BackendRepository backendRepository = presenter.backendRepository;
                backendRepository.subscriptions.add(backendRepository.apiClient.api.checkForUpdate()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> backendRepository.handleUpdateStatusResponse(callback, response),
                                error -> backendRepository.handleUpdateStatusFailure(callback, error)));
            }

        } else {

            sessionData.setSecurityLevel(SecurityLevel.LEVEL_0);
            finishWithSuccess();
        }
    }

    @Override
    public void onPermissionDenied() {
        finishCancelled();
    }

    public void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Clears accessDto before the HH40 request. storePassword reads accessDto, so in the login
     * path it must run before this method.
     */
    public final void startConnection() {
        tvLoadingInfo.setText(getText(R.string.progress_connect));
        sessionData.accessDto = null;
        HiLinkManager hiLinkManager = presenter.hiLinkManager;
        Context context = presenter.context;
        // The response is observed on the main thread by an Hh40DataCallback built from the
        // manager's listener, GET_BASIC_HH40_DATA and the presenter's context.
        hiLinkManager.subscriptions.add(hiLinkManager.hiLinkApi.getBasicHh40Data()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Hh40DataCallback(hiLinkManager, hiLinkManager.listener,
                        HiLinkResponseType.GET_BASIC_HH40_DATA, context)));
    }

    @Override
    public void onResult(int requestCode, boolean primaryClicked) {

        super.onResult(requestCode, primaryClicked);

        // playstore update requested
        if(22 == requestCode) {
            if(primaryClicked) {

                final String appPackageName = getPackageName();
                try {
                    // Started for result under 22, so onActivityResult calls startConnection when
                    // the user comes back. If no app handles the market scheme,
                    // ActivityNotFoundException switches to the web URL.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 22);
                } catch (ActivityNotFoundException anfe) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 22);
                }
            } else {

                startConnection();
            }
        }
    }

    public final void storePassword(String password) {
        // Passes the password under user_password to putValue on the object c0.a returns for the
        // current BSSID and subscriber id. This needs a non-null sessionData.accessDto.
        c0.a(this, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId())
                .putValue("user_password", password);
    }

    public final void openLoginScreen(String errorMessage) {

        // The saved password is replaced with null before a new one is asked for.
        storePassword(null);

        Intent intent = new Intent(this, LoginActivity.class);

        if (passwordEntered) {
            intent.putExtra("error_msg", errorMessage);
        }

        // Result 21 returns to onActivityResult: RESULT_OK stores the entered password and
        // reconnects, and any other result finishes with success.
        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 21:

                if (RESULT_OK == resultCode) {

                    // data is used without a null check; LoginActivity sets RESULT_OK only in
                    // onLoginClick, which always supplies the extra.
                    String password = data.getStringExtra("password");
                    storePassword(password);
                    passwordEntered = true;
                    startConnection();
                } else {
                    finishWithSuccess();
                }
                break;
            case 1010:
                // Coming back from request 1010 runs the location permission check again.
                checkLocationPermission();
                break;
            case 1:
                if (RESULT_OK == resultCode) {
                    // Only an OK result with wifi enabled but not connected opens the
                    // no-connection error; every other combination does nothing here.
                    if (!connectivityMonitor.isWifiConnected()) {
                        if (connectivityMonitor.isWifiEnabled()) {
                            openErrorScreen(ConnectionStatus.FAILURE_NO_WIFI_CONNECTION, null);
                        }
                    }
                }
                break;
            case 22:
                // user just left the play store

                startConnection();

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels the screen, but super still runs and its value is returned.
        if (item.getItemId() == android.R.id.home) {
            // user aborted manually
            finishCancelled();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ivLoadingIndicator.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        c0.c(ivLoadingIndicator);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_load_data);
        ButterKnife.bind(this);

        // Held in locationCallbacks, which later shows the update dialog in onStatusData; it is
        // created before onLocationReady so that path finds it.
        locationCallbacks = new ConfirmDialog(this, this);

        onLocationReady();
    }

    @Override
    public void onStatusData(ConnectionStatus statusType, Object data) {

        Crashlytics.log(Log.INFO, "cl-Backend", "[LoadData] Status update - statusType='" + statusType.name() + "'");
        // cases are ConnectionStatus ordinals
        switch (statusType.ordinal()) {

            // Status 15 keeps the current hilink flag and fills deviceType from HiLinkManager or
            // BackendRepository only when it is still null; 17 and 16 first set hilink to true or
            // false.
            case 15:
                if(sessionData.deviceType == null) {
                    if(sessionData.hilink) {
                        sessionData.deviceType = HiLinkManager.getInstance().deviceData.getDeviceName();
                    } else {
                        sessionData.deviceType = BackendRepository.getInstance().modemData.getDevice().getDeviceType();
                    }
                }
                finishWithSuccess();
                break;
            case 17:
                sessionData.hilink = true;

                if(sessionData.deviceType == null) {
                    sessionData.deviceType = HiLinkManager.getInstance().deviceData.getDeviceName();
                }
                finishWithSuccess();
                break;
            case 16:
                sessionData.hilink = false;

                if(sessionData.deviceType == null) {
                    sessionData.deviceType = BackendRepository.getInstance().modemData.getDevice().getDeviceType();
                }

                finishWithSuccess();
                break;
            case 19:
                // data must be an UpdateStatusDTO for statuses 19 and 18; a null info text falls
                // back to the default update message.
                String version = ((UpdateStatusDTO) data).getUpdateInfoText();
                locationCallbacks.showConfirmText(22,
                        getString(R.string.error_update_available_title),
                        version == null ? getString(R.string.error_update_available_info) : version,
                        getString(R.string.error_btn_play_store),
                        getString(R.string.ignore));
                break;
            case 20:
                startConnection();
                break;
            case 18:
                String text = ((UpdateStatusDTO) data).getUpdateInfoText();
                this.openErrorScreenForText(statusType, text);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatus(ConnectionStatus statusType) {
        Crashlytics.log(Log.INFO, "cl-Backend", String.format("[LoadData] Connection failed - statusType='%s'", statusType.name()));
        // cases are ConnectionStatus ordinals
        switch (statusType.ordinal()) {

            // Status 11 finishes with success. Status 6 marks the modem unsupported at LEVEL_1 and
            // still succeeds. Statuses 0 and 1 reopen login with the wrong-credentials or
            // too-often message. Every other status goes to showErrorIfWifiOn.
            case 11:
                finishWithSuccess();
                break;
            case 6:
                sessionData.setSecurityLevel(SecurityLevel.LEVEL_1);
                sessionData.errorType = ErrorTypes.MODEM_NOT_SUPPORTED;
                finishWithSuccess();
                break;
            case 0:
                openLoginScreen(getString(R.string.login_wrong_credentials_warning));
                break;
            case 1:
                openLoginScreen(getString(R.string.login_wrong_credentials_entered_too_often));
                break;
            default:
                showErrorIfWifiOn(statusType);
        }
    }

    @Override
    public void onRetry(int errorResult) {

        // Codes 901 and 910 both end in success, and 901 also marks the modem unsupported. Any
        // other code, for example 500, opens BackendErrorActivity with backend_error_code 500
        // while this screen stays open.
        if(errorResult == 901) {

            // network not supported by modem
            sessionData.errorType = ErrorTypes.MODEM_NOT_SUPPORTED;
            sessionData.setSecurityLevel(SecurityLevel.LEVEL_1);
            finishWithSuccess();

        } else if(errorResult == 910) {
            finishWithSuccess();

        } else {

            Intent intent = new Intent(this, BackendErrorActivity.class);
            intent.putExtra("backend_error_code", errorResult);
            startActivity(intent);
        }
    }

    @Override
    public void onError(Throwable e) {

        // The exception is reported to Crashlytics and to Firebase Analytics with its message
        // before being shown as FAILURE_BACKEND_TIMEOUT.
        Crashlytics.logException(e);

        Bundle params = new Bundle();
        params.putString("errorMessage", e.getMessage());
        FirebaseAnalytics.getInstance(this).logEvent("LoadDataActivity_Error", params);

        // show technical error
        showErrorIfWifiOn(ConnectionStatus.FAILURE_BACKEND_TIMEOUT);
    }
}
