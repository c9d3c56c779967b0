/*
 * Runs the wifi channel analysis screen. On each resume it checks that the phone is on the router
 * the session knows, by comparing BSSIDs from a backend device lookup; HiLink sessions skip this
 * check. It then scans nearby networks, fills an OptimalChannelDTO and posts it to the backend.
 * The optimization answer arrives in onSuccess, which picks the channel to recommend, sets the
 * static channelChanged flag and starts the completion animation. showResult lays out either a
 * change-channel button or a start button, backend and HiLink failures lead to error screens, and
 * onPause cancels pending timer chains so no step runs after the screen is left.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.ChannelRatingDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.OldDeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimalChannelDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.features.devices.services.change_data.WifiChangeDataActivity;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiChangeChannelPreInfo;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.hilink.request.HiLinkManager;
import e.a.a.a.j.wifi.presenter.WifiSettingsPresenter;
import e.a.a.a.j.wifi.presenter.WifiSettingsView;
import app.session.model.SessionModel;
import app.wifi.base.BaseWifiActivity;
import app.wifi.base.WifiAnalyzeCompleteListener;
import app.wifi.base.WifiAnalyzeEndListener;
import app.wifi.base.WifiAnalyzeErrorListener;
import app.wifi.base.WifiAnalyzeResultFunc;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.y.c0;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

import rx.internal.util.ScalarSynchronousObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as BackendCallback for the device lookups and the optimize post, as ResultListener for
 * confirm dialogs and as WifiSettingsView for the presenter's HiLink data.
 */
public class WifiAnalyzeActivity extends AbstractLocationBaseActivity
implements BackendCallback, ResultListener, WifiSettingsView
{

    /**
     * Tag for this class's Log calls.
     */
    public static final String TAG2 = WifiAnalyzeActivity.class.getSimpleName();


    /**
     * Channel to recommend, taken from the backend ratings in onSuccess; initViews sets it to -1
     * until a result arrives. It is passed on as the "channel" extra when the change screen opens.
     */
    public int selectedChannel;
    /**
     * Static, so the value is shared by all instances and outlives the instance that set it;
     * onActivityResult reads it when request 25 returns OK to choose which layout showResult
     * draws.
     */
    public static boolean channelChanged;
    /**
     * Request body filled in two steps, scan and connected wifi in startAnalysis, then device data
     * in startChannelAnalysis, before it is posted; onSuccess and showResult read the connected
     * wifi back from it.
     */
    public OptimalChannelDTO optimalChannel;
    /**
     * Session singleton; connectivityMonitor.updateConnectionInfo is called before the analysis
     * reads its wifiInfo.
     */
    public SessionModel connectionInfo;

    public BackendRepository backendRepository;
    public WifiSettingsPresenter presenter;

    public TextView tvChannelInfo;
    public TextView tvRecChannel;
    public TextView tvCurSsid;
    public Toolbar toolbar;
    public ImageView ivCircleLoading;
    public ImageView ivCircleFinished;
    public RelativeLayout rlOptimalChannel;
    public TextView tvOptimalChannelNumber;
    public ImageView ivOptimalChannelSign;
    public LinearLayout llButtonBar;
    public Button btnPositive;
    public Button btnNegative;


    public boolean started = false;


    /**
     * Static entry that only calls startAnalysis on the given instance; store ends up as the
     * request's store-permissions flag.
     */
    public static void triggerAnalysis(WifiAnalyzeActivity activity, boolean store)
    {
        activity.startAnalysis(store);
    }


    /**
     * Stops presenter requests and both timer chains so showAnalyzeGui, the scan handler or the
     * optimize post cannot run on a paused screen; onResume runs checkModemData again and restarts
     * the flow from the start.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.cancelRequests();
        if (delaySubscription != null && !delaySubscription.isUnsubscribed()) {
            delaySubscription.unsubscribe();
        }

        if (analyzeSubscription != null && !analyzeSubscription.isUnsubscribed()) {
            analyzeSubscription.unsubscribe();
        }
    }


    /**
     * A denied location permission closes the screen without setting a result.
     */
    @Override
    public void onPermissionDenied() {
        finish();
    }


    @Override
    public void onLocationReady() {}


    /**
     * Shared by back, up, the negative button and a cancelled request 25, so the caller always
     * receives RESULT_CANCELED when the analysis is abandoned.
     */
    public final void cancelAndFinish()
    {
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Shows the connected SSID with a band label: "2,4" when the frequency's band equals
     * FB_24_GHZ, "5" for anything else. An empty SSID or a frequency of 0 or less clears the text
     * instead of showing a partial line.
     */
    public final void updateSsidText()
    {
        WifiInfoDTO wifi = connectionInfo.wifiInfo;
        String ssid = wifi.getSsid();
        if(!TextUtils.isEmpty(ssid) && wifi.getFrequency() > 0)
        {
            String band = c0.c(wifi.getFrequency()).equals(FrequencyBand.FB_24_GHZ) ? "2,4" : "5";
            tvCurSsid.setText(c0.a(getString(R.string.wifi_analyze_cur_ssid), ssid, band));
        }
        else
            tvCurSsid.setText("");
    }


    /**
     * Kept as fields so onPause can unsubscribe them: analyzeSubscription holds the delayed
     * optimize post, delaySubscription the scan-plus-delay chain.
     */
    public Subscription analyzeSubscription;
    public Subscription delaySubscription;



    /**
     * Copies the router's identity into the request and posts it after 2 s. In a HiLink session
     * the DeviceDTO is built from HiLinkManager data with only type and versions set; otherwise
     * the backend modem device is used, and checkModemData restarts the session instead of
     * analysing when that device is null.
     */
    public void startChannelAnalysis()
    {
        DeviceDTO deviceExtended = null;

        if(connectionInfo.hilink)
        {
            HiLinkData hd = HiLinkManager.getInstance().deviceData;
            deviceExtended = new DeviceDTO();
            deviceExtended.setDeviceType(hd.getDeviceName());
            deviceExtended.setSoftwareVersion(hd.getSoftwareVersion());
            deviceExtended.setHardwareVersion(hd.getHardwareVersion());
        }
        else
            deviceExtended = backendRepository.modemData.getDevice();


        // Fields are copied one by one; in the HiLink case cpeId and display name are whatever a
        // freshly created DeviceDTO holds.
        OldDeviceDTO device = new OldDeviceDTO();
        device.setCpeId(deviceExtended.getCpeId());
        device.setDeviceType(deviceExtended.getDeviceType());
        device.setDisplayName(deviceExtended.getDisplayName());
        device.setHardwareVersion(deviceExtended.getHardwareVersion());
        device.setSoftwareVersion(deviceExtended.getSoftwareVersion());
        optimalChannel.setDeviceData(device);


        // The 2000 ms timer runs on the io scheduler and delivers on the main thread. Because this
        // activity is passed as the callback, the answer comes back through onSuccess, onErrorCode
        // or onFailure. Errors of the timer chain itself are only logged to Crashlytics.
        analyzeSubscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (Long tick) -> backendRepository.postOptimalChannel(this, optimalChannel),
                        (Throwable t) -> Crashlytics.log(Log.INFO, "cl-WifiAnalyze", t.getMessage()));
    }


    /**
     * Shared by the analyzing style (digital font, black, 22 sp) and the result style (default
     * typeface, gray, 16 sp).
     */
    public final void styleChannelInfo(Typeface typeface, int color, float textSize)
    {
        tvChannelInfo.setTypeface(typeface);
        tvChannelInfo.setTextColor(color);
        tvChannelInfo.setTextSize(textSize);
    }


    /**
     * Switches to the analyzing state and loads the digital font from assets on each call; it runs
     * both from checkModemData and after the 500 ms delay in startAnalysis.
     */
    public final void showAnalyzeGui()
    {
        Log.i(TAG2, "showAnalyzeGUI: animating analyze...");
        c0.c(ivCircleLoading, null);
        tvChannelInfo.setText(getString(R.string.wifi_analyze_channel_info));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Digital_A1_Einfach_Leicht.ttf");
        styleChannelInfo(typeface, ContextCompat.getColor(this, R.color.a1_black), 22);
        c0.a((AnimatorListenerAdapter)null, tvChannelInfo);
    }


    /**
     * Starts the error animation through WifiAnalyzeErrorListener, then logs. Only a non-null
     * throwable reaches Crashlytics; a message alone is logged as a warning.
     */
    public final void showError(final String errorText, Throwable throwable)
    {
        c0.b(new WifiAnalyzeErrorListener(this), ivCircleLoading, tvChannelInfo);

        if(throwable != null)
        {
            Log.e(TAG2, errorText, throwable);
            Crashlytics.logException(throwable);
        }
        else
            Log.w(TAG2, errorText);
    }


    /**
     * Draws the final screen. With a changed channel the positive button offers selectedChannel,
     * and the text names the recommended channel first and the current one second, e.g. 11 then 6.
     * Otherwise only the negative button is shown, labelled start, and through
     * onNegativeButtonClick it cancels and finishes.
     */
    public final void showResult(boolean channelChanged)
    {
        styleChannelInfo(null, ContextCompat.getColor(this, R.color.a1_gray), 16);
        updateSsidText();

        if(channelChanged)
        {
            btnPositive.setEnabled(true);
            String txt = String.format(getString(R.string.wifi_analyze_change_channel), selectedChannel);
            btnPositive.setText(txt);
            btnPositive.setVisibility(View.VISIBLE);
            btnNegative.setEnabled(false);
            btnNegative.setVisibility(View.GONE);
            tvRecChannel.setText(getString(R.string.wifi_analyze_rec_channel));
            txt = String.format(getString(R.string.wifi_analyze_channel_info_change), selectedChannel, optimalChannel.getConnectedWifi().getChannel());
            c0.a(tvChannelInfo, txt);
            c0.a((AnimatorListenerAdapter)null, ivCircleFinished, rlOptimalChannel, tvRecChannel, tvCurSsid, tvChannelInfo, llButtonBar, btnPositive);
        }
        else
        {
            String txt = c0.a(getString(R.string.wifi_analyze_channel_info_optimal), optimalChannel.getConnectedWifi().getChannel());
            c0.a(tvChannelInfo, txt);
            btnPositive.setEnabled(false);
            btnPositive.setVisibility(View.GONE);
            btnNegative.setEnabled(true);
            btnNegative.setText(getString(R.string.start));
            btnNegative.setVisibility(View.VISIBLE);
            c0.a((AnimatorListenerAdapter)null, ivCircleFinished, rlOptimalChannel, tvRecChannel, tvCurSsid, tvChannelInfo, llButtonBar, btnNegative);
        }
    }


    /**
     * Combining helper that returns the scan flag and drops the timer tick.
     */
    public static Boolean keepScanResult(Boolean scanResult, Long tick) {
        return scanResult;
    }


    /**
     * Disables both buttons while analysing, then zips the wifi scan with a 500 ms timer. zip
     * emits only once both sources have produced a value, so the handler runs after at least 500
     * ms and not before the scan emits.
     */
    public final void startAnalysis(final boolean store)
    {
        btnNegative.setEnabled(false);
        btnPositive.setEnabled(false);
        Observable<Long> delay = Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());


        // showAnalyzeGui runs as a side effect when the tick arrives, and the tick is passed on
        // unchanged so zip still receives a value.
        Observable<Long> obsMinDelay = delay.flatMap(new Func1<Long, Observable<Long>>()
        {
            @Override
            public Observable<Long> call(Long tick) {
                showAnalyzeGui();
                return ScalarSynchronousObservable.create(tick);
            }
        });

        // the wifi scan is combined with a minimum delay so the analyze animation is shown
        delaySubscription = Observable.zip(connectivityMonitor.scanWifis(), obsMinDelay,
                (Func2<Boolean, Long, Boolean>) WifiAnalyzeResultFunc.INSTANCE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(scanResult -> {
                        // Connection info is refreshed before the frequency is logged and nearby
                        // networks are mapped by band into the request.
                        try {
                            btnPositive.setVisibility(View.VISIBLE);
                            connectivityMonitor.updateConnectionInfo();
                            Log.i(TAG2, "track start analyzing - frequency:" + connectionInfo.wifiInfo.getFrequency());
                            optimalChannel.setOtherWifi(connectivityMonitor.mapScanResultsByBand());
                        }
                        catch(UnsupportedEncodingException|NoSuchAlgorithmException ex)
                        {
                            Log.e(TAG2, "Hashing BSSID failed!", ex);
                            Crashlytics.logException(ex);
                        }

                        // Set after the refresh above, so the request carries the connection as it
                        // is after the scan.
                        optimalChannel.setConnectedWifi(connectionInfo.wifiInfo);
                        optimalChannel.setStorePermissions(store);
                        optimalChannel.setExcludeChannels(!c0.e(this));
                        optimalChannel.setPreferDefinedChannels(true);

                        startChannelAnalysis();
                    },
                    (Throwable t) -> Crashlytics.log(Log.INFO, "cl-WifiAnalyze", t.getMessage()) );
    }


    /**
     * onActivityResult matches request code 25: OK shows the result, and RESULT_CANCELED closes
     * this screen too.
     */
    public final void openChannelPreInfo()
    {
        Intent intent = new Intent(this, WifiChangeChannelPreInfo.class);
        intent.putExtra("class", WifiAnalyzeActivity.class.getSimpleName());
        startActivityForResult(intent, 25);
    }


    /**
     * Doubles as retry: when the button text equals the retry string, it plays the end animation
     * through WifiAnalyzeEndListener and stays. Otherwise it opens the change screen with the new
     * and old channel as strings, the band's string value and the old SSID, then finishes.
     * FLAG_ACTIVITY_FORWARD_RESULT hands the change screen's result to whoever started this
     * activity.
     */
    public void onPositiveButtonClick()
    {
        if(TextUtils.equals(btnPositive.getText().toString(), getString(R.string.retry)))
        {
            c0.b(new WifiAnalyzeEndListener(this), rlOptimalChannel, tvRecChannel, tvCurSsid, llButtonBar, btnPositive, btnNegative, tvChannelInfo);
        }
        else
        {
            trackEvent("Wlan optimieren Android", "speichern", configStore.ssid);
            Intent intent = new Intent(this, WifiChangeDataActivity.class);
            intent.putExtra("channel", String.valueOf(selectedChannel));

            WifiInfoDTO wifi = optimalChannel.getConnectedWifi();
            Log.i(TAG2, "track optimize started: " + wifi.getChannel() + "|" + selectedChannel);

            intent.putExtra("old_channel", String.valueOf(connectionInfo.wifiInfo.getChannel()));
            intent.putExtra("frequency_band", (connectionInfo.is24GHz() ? FrequencyBand.FB_24_GHZ : FrequencyBand.FB_50_GHZ).getStringValue());
            // The key depends on the band, e.g. a 5 GHz connection puts the SSID under
            // old_ssid_5_ghz.
            intent.putExtra(connectionInfo.is24GHz() ? "old_ssid_2_4_ghz" : "old_ssid_5_ghz", connectionInfo.wifiInfo.getSsid());
            intent.putExtra("wifi_state", BaseWifiActivity.currentWifiState);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }


    public void onNegativeButtonClick()
    {
        cancelAndFinish();
    }


    /**
     * Back and up both go through cancelAndFinish, so leaving always reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        cancelAndFinish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // super is still called after finishing, and its value is returned.
        if (item.getItemId() == android.R.id.home)
            cancelAndFinish();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Request 1010 rechecks location permission whatever the result. Request 25 shows the result
     * on OK and cancels on RESULT_CANCELED. Request 3324, the wrong-wifi screen, only matters when
     * cancelled and then closes this screen. That screen finishes without setting a result when it
     * restarts analysis, so the default RESULT_CANCELED closes this instance while the new one
     * takes over.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 1010)
            checkLocationPermission();

        if(resultCode == RESULT_OK)
        {
            if(requestCode == 25)
                showResult(channelChanged);
        }
        else if(resultCode == RESULT_CANCELED)
        {
            if(requestCode == 25)
                cancelAndFinish();
            else if(requestCode == 3324)
                finish();
        }
    }


    /**
     * Without a backend device, a non-HiLink session is restarted and nothing else runs. In a
     * HiLink session (no backend device data to check against), analysis starts at once.
     * Otherwise the router's BSSID is fetched first and checked in onSuccess.
     */
    private void checkModemData()
    {
        if(!connectionInfo.hilink && backendRepository.modemData.getDevice() == null)
        {
            restartSession();
            return;
        }

        // Shown right away so the analyzing state is visible during the BSSID lookup;
        // startAnalysis shows it again after its delay.
        showAnalyzeGui();
        trackEvent("Wlan optimieren Android", "aufrufen", configStore.ssid);

        if(connectionInfo.hilink)
            startAnalysis(true);
        else
        {
            // configStore.hidden selects the associated-device lookup for configStore.channel;
            // each lookup answers in onSuccess under its own response type.
            if(configStore.hidden)
            {
                backendRepository.fetchAssociatedDeviceData(this, configStore.channel);
            }
            else
                backendRepository.fetchDeviceData(this);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Runs the full check on every resume, since onPause has cancelled any chain that was in
        // progress.
        trackScreen("WLAN optimieren Android");

        checkModemData();
    }


    @Override
    public void initViews()
    {
        // ButterKnife.bind assigns the view fields, so it must run before the toolbar is styled
        // below.
        setContentView(R.layout.activity_wifi_analyze);
        ButterKnife.bind(this);
        locationCallbacks = new ConfirmDialog(this, this);

        connectionInfo = SessionModel.getInstance();
        presenter = new WifiSettingsPresenter(this);
        backendRepository = BackendRepository.getInstance();

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawableArrow = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(drawableArrow);

        // A fresh request and a channel of -1 for each view setup; onSuccess later overwrites
        // selectedChannel.
        optimalChannel = new OptimalChannelDTO();
        selectedChannel = -1;

        checkLocationPermission();
    }


    /**
     * Both HiLink callbacks end on the HiLink error screen; only the detail sent to Crashlytics
     * differs.
     */
    @Override
    public void onHiLinkError(HiLinkResponseType type, String resultCode)
    {
        String className = WifiAnalyzeActivity.class.getSimpleName();
        Crashlytics.log(Log.INFO, "cl-Backend - "+resultCode, className +" - HiLink call failed for '" + type.toString() + "'");
        openErrorScreen(ConnectionStatus.FAILURE_HILINK_ERROR, (WifiState) null);
    }


    @Override
    public void onHiLinkFailure(HiLinkResponseType type, HiLinkException hiLinkException)
    {
        Crashlytics.logException(hiLinkException);
        openErrorScreen(ConnectionStatus.FAILURE_HILINK_ERROR, (WifiState) null);
    }


    /**
     * Dispatches on response type. The current BSSID is uppercased once, and backend BSSIDs are
     * uppercased and trimmed, so lowercase letters or a trailing space in the backend value still
     * match. getCurrentBssid runs for every response type, including the optimize answer.
     */
    @Override
    public void onSuccess(Object responseObject, BackendResponseType type)
    {
        String currentBssid = connectivityMonitor.getCurrentBssid().toUpperCase();

        if(type.equals(BackendResponseType.POST_OPTIMIZE_WIFI))
        {
            // Only an OptimizationResultDTO updates the screen; the backend subscriptions are
            // cleared whatever object arrived.
            if(responseObject instanceof OptimizationResultDTO)
            {
                OptimizationResultDTO result = (OptimizationResultDTO)responseObject;
                WifiInfoDTO wifi = optimalChannel.getConnectedWifi();
                // The ratings list is looked up in the optimization map with a key derived from
                // the connected wifi's frequency.
                List<ChannelRatingDTO> channelRatings = result.getOptimization().get(c0.c(wifi.getFrequency()));

                Log.i(TAG2, "track analyzing done - nr. of wifis: " + channelRatings.size());

                selectedChannel = findBestChannel(channelRatings);

                // A channel different from the connected one, e.g. 11 against 6, counts as a
                // change; an equal channel means the current one is already recommended. The
                // completion animation receives this flag through WifiAnalyzeCompleteListener.
                channelChanged = selectedChannel != wifi.getChannel();
                tvOptimalChannelNumber.setText(String.valueOf(selectedChannel));

                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.wifi_analyze_sign_channel);
                ivOptimalChannelSign.setImageDrawable(drawable);
                c0.b(new WifiAnalyzeCompleteListener(this, channelChanged), ivCircleLoading, tvChannelInfo);
            }

            backendRepository.clearSubscriptions();
        }
        else if(type.equals(BackendResponseType.GET_DEVICE_DATA) && responseObject instanceof ModemData)
        {
            // Compares the router's BSSID for the session band with the phone's current BSSID. A
            // mismatch means another network: it is logged to Firebase with the modem name, and
            // the wrong-wifi screen opens for request 3324 with the expected BSSID and SSID.
            boolean error = true;
            ModemData data = (ModemData)responseObject;
            // The band string is the key into the router's wifi map, so the compared BSSID is the
            // one for the band the session is on.
            String band = SessionModel.getInstance().getFrequencyBand().getStringValue();

            String bssid = data.getDevice().getData().getWifis().get(band).getBssid().toUpperCase().trim();
            String ssid = data.getDevice().getData().getWifis().get(band).getSsid();

            if(bssid.equals(currentBssid))
            {
                startAnalysis(true);
                error = false;
            }

            if(error)
            {
                Bundle bundle = new Bundle();
                bundle.putString("modemName", data.getDevice().getDisplayName());
                FirebaseAnalytics.getInstance(this).logEvent("wifiAnalyzeWrongWifi", bundle);

                Intent intent = new Intent(WifiAnalyzeActivity.this, WifiAnalyzeWrongWifiActivity.class);
                intent.putExtra("bssid", bssid);
                intent.putExtra("ssid", ssid);
                startActivityForResult(intent, 3324);
            }
        }
        else if(type.equals(BackendResponseType.GET_ASSOCIATED_DEVICE_DATA))
        {
            // Same check as the device-data branch, on the PLC data of the associated device, but
            // without the analytics event.
            boolean error = true;
            String bssid;
            String ssid;

            AssociatedDeviceDataDTO data = (AssociatedDeviceDataDTO)responseObject;
            bssid = data.getPlcData().getBssid().toUpperCase().trim();
            ssid = data.getPlcData().getSsid();

            if(bssid.equals(currentBssid))
            {
                startAnalysis(true);
                error = false;
            }

            if(error)
            {
                Intent intent = new Intent(WifiAnalyzeActivity.this, WifiAnalyzeWrongWifiActivity.class);
                intent.putExtra("bssid", bssid);
                intent.putExtra("ssid", ssid);
                startActivityForResult(intent, 3324);
            }
        }
        else
        {
            // Any other response type does not belong to this flow and leads to the generic
            // backend error screen.
            String msg = "unexpected response type(" + type.name() + ") at this position";
            Log.e(TAG2, msg);
            openErrorScreen(ConnectionStatus.FAILURE_BACKEND_ERROR, (WifiState) null);
        }
    }


    @Override
    public void onErrorCode(int errorCode, BackendResponseType type)
    {
        // For the optimize post the error animation also starts; every error code is then logged
        // and passed to openBackendError.
        if(type.equals(BackendResponseType.POST_OPTIMIZE_WIFI))
        {
            String error = "Backend call failed for '" + type.toString() + "'. Response code: " + errorCode;
            showError(error, null);
        }

        String className = WifiAnalyzeActivity.class.getSimpleName();
        Crashlytics.log(Log.INFO, "cl-Backend - "+errorCode, className +" - Backend call failed for '" + type.toString() + "'");
        openBackendError(errorCode);
    }


    @Override
    public void onFailure(Throwable t, BackendResponseType type)
    {
        // Same split as onErrorCode, with the throwable kept for the log; 0 is passed because no
        // response code exists here.
        if(type.equals(BackendResponseType.POST_OPTIMIZE_WIFI))
        {
            String error = "Error on backend request '" + type.toString() + "'";
            showError(error, t);
        }

        Crashlytics.logException(t);
        openBackendError(0);
    }


    @Override
    public void onResult(int callback, boolean confirmed)
    {
        // Callback 24 closes the screen. Callback 23 starts analysis with the dialog's answer as
        // the store flag; when confirmed, c0.a is first called with the WLANManager preferences,
        // the key store_permission_analyze and true. Other codes go to the base class.
        if (callback == 24)
            finish();
        else if(callback == 23)
        {
            if(confirmed)
            {
                Context context = getBaseContext();
                SharedPreferences prefs = context.getSharedPreferences("WLANManager", Context.MODE_PRIVATE);
                c0.a(prefs, "store_permission_analyze", true);
                startAnalysis(confirmed);
            }
            else
                startAnalysis(confirmed);
        }
        else
            super.onResult(callback, confirmed);
    }

    @Override
    public void onDataLoaded(HiLinkData hiLinkData)
    {
        // Presenter callback: loaded HiLink data starts analysis with store set, and null leaves
        // the screen unchanged.
        if(hiLinkData != null)
            startAnalysis(true);
    }
}
