/*
 * Shows a live signal strength measurement of the current wifi connection, with a gauge, the
 * numeric RSSI value and a rated hint text. onCreateView binds the views, refreshes the connection
 * info and sets up the toolbar; onResume subscribes to the access-state and RSSI streams from
 * WifiService, and onPause unsubscribes them. State changes decide, through connectedCorrectly and
 * gaugeEnabled, whether later RSSI updates move the gauge and rewrite the hint. The shared
 * WifiInfoHolder is filled from SessionModel on creation and cleared on destroy.
 */
package at.rallevex.android.a1wlanbox.features.services.measure;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;
import at.rallevex.android.a1wlanbox.features.base.AbstractLocationBaseFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;
import at.rallevex.android.a1wlanbox.view.SignalStrengthGaugeView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import d.y.c0;

import app.ui.dialog.ConfirmDialog;
import app.session.model.SessionModel;
import app.session.model.WifiInfoHolder;
import app.wifi.monitor.WifiService;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import rx.Subscription;

public class WifiMeasureFragment extends AbstractLocationBaseFragment {

    public static final String logTag = WifiMeasureFragment.class.getSimpleName();
    /**
     * When false, updateSignalStrength leaves the gauge and value untouched; it is set false for a
     * disabled or unconnected wifi and set back to true by refreshWifiSession.
     */
    public boolean gaugeEnabled = true;
    public boolean infoEnabled = true;
    /**
     * When false, updateSignalStrength stops after the gauge and leaves the hint texts alone; only
     * onWifiStateChanged changes it.
     */
    public boolean connectedCorrectly = true;
    public WifiService wifiSessionManager;
    public SessionModel wifiController;
    public Context context;

    /**
     * Created in onResume and ended in onPause, so onPause relies on onResume having run first.
     */
    public Subscription signalStrengthSubscription;
    public Subscription wifiStateSubscription;

    public LinearLayout infoContainer;
    public Toolbar toolbar;
    public SignalStrengthGaugeView signalStrengthGaugeView;
    public TextView tvInfo;
    public TextView tvInfoLink;
    public TextView tvInfoValue;
    public TextView tvInfoUnitShort;
    public TextView tvInfoUnit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("WLAN ausmessen");

        View v = inflater.inflate(R.layout.fragment_wifi_measure, container, false);
        ButterKnife.bind(this, v);


        permissionDialog = new ConfirmDialog(getContext(), this);
        checkLocationPermission();



        context = getContext();
        wifiController = SessionModel.getInstance();
        wifiSessionManager = WifiService.getInstance(context.getApplicationContext());
        // A failed update is only printed; the view still builds with whatever connection info the
        // service already holds.
        try {
            wifiSessionManager.updateConnectionInfo();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // When the holder carries no wifi info, it takes the one from SessionModel, so info left
        // by another screen is kept until onDestroy clears it.
        if(WifiInfoHolder.getInstance() == null || WifiInfoHolder.getInstance().wifiInfo == null) {
            WifiInfoHolder.getInstance().wifiInfo = SessionModel.getInstance().wifiInfo;
        }

        WifiInfoDTO info = WifiInfoHolder.getInstance().wifiInfo;
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = ((AppCompatActivity) getActivity());

        // The toolbar becomes the activity's action bar so its home button reaches
        // onOptionsItemSelected as android.R.id.home.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable closeIcon = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(closeIcon);

        // hide the soft keyboard
        c0.i(context);

        // Turns the gauge on before any RSSI update arrives.
        refreshWifiSession();

        return v;
    }

    @Override
    public void onLocationReady() {

    }

    @Override
    public void onLocationDenied() {

    }

    /**
     * Refreshes the connection info only while coarse location is granted; without it the
     * service's earlier SSID and frequency are read as they are. It ends by turning the gauge back
     * on, which is how a CONNECTED_CORRECT state resumes gauge drawing after a disconnect.
     */
    public final void refreshWifiSession() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                wifiSessionManager.updateConnectionInfo();
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                Log.e(logTag, "update session failed!", e);
                Crashlytics.logException(e);
            }
        }

        String currentSsid = wifiSessionManager.getCurrentSsid();
        int connectedFrequency = wifiController.wifiInfo.getFrequency();


        gaugeEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the shared info makes the next opening of this screen take fresh info from
        // SessionModel in onCreateView.
        WifiInfoHolder.getInstance().wifiInfo = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The second argument is 1 while the app has not returned from background and 0 once it
        // has. Errors of either stream are logged to Crashlytics and logcat, and the stream then
        // ends without a retry.
        wifiStateSubscription = wifiSessionManager.checkAccess(
                wifiController.accessDto,
                !((HeimoApp) getActivity().getApplication()).hasReturnedFromBackground() ? 1 : 0
        ).subscribe(this::onWifiStateChanged
            , exception -> {
                Crashlytics.logException(exception);
                Log.e(logTag, "error on observing wifi state!", exception);
            });

        // Observes RSSI with the argument 5000f and feeds every value to updateSignalStrength.
        signalStrengthSubscription = wifiSessionManager.observeRssi(5000f)
            .subscribe(this::updateSignalStrength
            , exception -> {
                Crashlytics.logException(exception);
                Log.e(logTag, "error on observing wifi state!", exception);
            });

        super.onResume();
    }

    @Override
    public void onPause() {
        wifiStateSubscription.unsubscribe();
        signalStrengthSubscription.unsubscribe();
        super.onPause();
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_1;
    }

    /**
     * Home goes back through the activity; the method returns false in every case, so the item is
     * reported as unhandled here.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return false;
    }

    /**
     * For any state but CONNECTED_CORRECT the link is cleared and connectedCorrectly drops to
     * false; only DISABLED and ENABLED_BUT_NOT_CONNECTED also show the red warning, park the gauge
     * at -100, show "---" and freeze the gauge. Other non-correct states keep the last gauge
     * reading. CONNECTED_CORRECT restores the white plate and calls refreshWifiSession, which
     * turns the gauge back on.
     */
    public final void onWifiStateChanged(WifiState wifiState) {

        if(wifiState != WifiState.CONNECTED_CORRECT) {
            tvInfoLink.setText("");
            connectedCorrectly = false;
            switch (wifiState) {
                case DISABLED:
                case ENABLED_BUT_NOT_CONNECTED:
                    infoContainer.setBackgroundResource(R.drawable.bg_plate_red_hint);
                    // set the text, hiding the view when there is none
                    c0.a(tvInfo, getString(R.string.wifi_measure_warning_no_wifi));
                    tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_attention_alert_red, 0, 0, 0);
                    signalStrengthGaugeView.setTargetSignalStrength(-100);
                    tvInfoValue.setText("---");
                    gaugeEnabled = false;
                    break;
            }
        } else {
            infoContainer.setBackgroundResource(R.drawable.bg_plate_white_hint);
            connectedCorrectly = true;
            refreshWifiSession();
        }
        Log.i(logTag, "wifi state: " + wifiState.name() + ", correct connected: " + connectedCorrectly);
    }

    /**
     * The gauge and value update whenever gaugeEnabled holds, but the hint is rated only while
     * connectedCorrectly. Each band excludes its upper bound: -85 is bad, -80 and -70 are
     * sufficient, -60 and -50 are good, and -40 and above are excellent, the only band that clears
     * the link.
     */
    public final void updateSignalStrength(int rssi) {

        if (gaugeEnabled) {
            signalStrengthGaugeView.setTargetSignalStrength(rssi);
            tvInfoValue.setText(String.format(Locale.getDefault(), "%d", rssi));
        }

        if (!connectedCorrectly) return;
        // set the link text, hiding the view when there is none
        if(rssi < -80) {
            tvInfo.setText(R.string.wifi_measure_bad);
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_attention_info, 0, 0, 0);
            c0.a(tvInfoLink, getString(R.string.wifi_measure_bad_link_label));
        } else if(rssi < -60) {
            tvInfo.setText(R.string.wifi_measure_sufficient);
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_attention_info, 0, 0, 0);
            c0.a(tvInfoLink, getString(R.string.wifi_measure_sufficient_link_label));
        } else if(rssi < -40) {
            tvInfo.setText(R.string.wifi_measure_good);
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_attention_info, 0, 0, 0);
            c0.a(tvInfoLink, getString(R.string.wifi_measure_good_link_label));
        } else {
             tvInfo.setText(R.string.wifi_measure_excellent);
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_attention_info, 0, 0, 0);
            tvInfoLink.setText("");
        }

    }

    /**
     * Stores this fragment as SessionModel's scanResult before leaving. From Android Q the inline
     * wifi settings panel is opened, on older versions the full wifi settings screen.
     */
    public void onWifiSettingsClicked() {
        SessionModel.getInstance().scanResult = this;
        final Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.Panel.ACTION_WIFI);
        } else {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        startActivity(intent);
    }

    /**
     * Opens the info URL from the string resources in whatever app handles ACTION_VIEW; both info
     * texts trigger it through the binding.
     */
    public final void openWifiInfoLink() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.wifi_measure_info_url)));
        startActivity(intent);
    }

}
