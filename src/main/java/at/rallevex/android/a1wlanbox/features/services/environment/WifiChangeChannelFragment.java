/*
 * Shows and edits the channel mode, automatic or a manual channel, for one band of the selected
 * network. onCreateView reads the band argument. onViewCreated then builds the channel list from
 * the config for the device type and loads the auto state. Next it reads the current channel and
 * SSID from an associated device, the backend device or HiLink, and sets the hint. One second
 * later it scrolls the list to the current channel. The radio buttons switch modes through
 * setChannelMode and enable Save only when the choice differs from the device state. onResume
 * reloads that state and the login panel, and onDestroyView cancels the pending timer.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import app.backend.BackendRepository;
import app.hilink.request.HiLinkManager;
import app.lists.channels.ChannelListAdapter;
import app.session.model.WifiScanState;
import app.ui.base.BaseFragment;
import app.ui.listeners.WifiChannelScrollListener;
import app.wifi.monitor.WifiService;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearSnapHelper;
import rx.Observable;
import rx.Subscription;
import d.y.c0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import androidx.core.content.ContextCompat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.crashlytics.android.Crashlytics;

/**
 * WifiChangeChannelFragment is used to display and configure the change channel service.
 */
public class WifiChangeChannelFragment extends BaseFragment {
    public final String TAG = WifiChangeChannelFragment.class.getSimpleName();

    public Toolbar toolbar;

    public TextView tvHeader;

    public TextView tvHintText;

    public RadioButton rbChangeChannelAuto;

    public RadioButton rbChangeChannelMan;

    public LinearLayout llChangeChannelAuto;

    public ConstraintLayout clLogin;

    public TextView btnSave;

    // Manual channel selection details and hint icon
    public LinearLayout llChangeChannelMan;
    public LinearLayout llChangeChannelManDetails;
    public TextView tvManHint;
    public Button btnAnalyzeWlan;
    public ImageView ivHintIcon;

    // Info text shown when the 5 GHz band is not supported
    public TextView tvInfo5GNotSupported;

    // Channel switcher
    public RecyclerView rvChannelList;
    public ImageView ivChannelStepperLeft;
    public ImageView ivChannelStepperRight;

    public Context context;


    // Channel options for RecyclerView
    public ArrayList<Integer> channelOptions;

    /**
     * Holds the raw argument, "2,4" or another value treated as 5 GHz, used in labels and for
     * radio lookups. frequencyBandKey is the matching key into the device's wifis map.
     */
    public String frequencyBand;
    public String frequencyBandKey;

    public String ssid;

    /**
     * The channel the device reports for this band, read in onViewCreated after the list is built.
     */
    public int currentChannel;
    /**
     * Index into channelOptions. Real channels sit at 1 through size - 2, because both ends hold
     * null placeholders.
     */
    public int selectedIndex;

    public ChannelListAdapter channelAdapter;
    public LinearSnapHelper snapHelper;

    /**
     * Its hidden flag chooses associated-device data in onViewCreated and loadChannelState. The
     * earlier device-type lookup uses appSettings.hidden instead.
     */
    public WifiScanState connectionState;

    public boolean scrolling;

    // Flag which indicates if auto channel setting is enabled or not.
    public boolean autoChannelEnabled = false;

    // Delayed selection of the current channel, released when the view is destroyed.
    private Subscription channelSelectSubscription;

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        // Requires LEVEL_2. The login panel, see updateLoginVisibility, is hidden only at LEVEL_3.
        return SecurityLevel.LEVEL_2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("WLAN Kanal ändern");
        trackEvent("Wlan Kanäle konfiguieren", "aufrufen", appSettings.ssid);

        /*
         * Inflate the layout and bind it with ButterKnife
         */
        View view = inflater.inflate(R.layout.activity_wifi_change_channel, container, false);
        ButterKnife.bind(this, view);

        /*
         * Get the frequency band from the arguments and decide which strings to show in the hint text fields.
         */
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key defaults to "2,4", and any value other than "2,4" selects the 5 GHz
            // key and hint. Without a bundle, both fields stay null.
            frequencyBand = bundle.getString("frequency_band", "2,4");
            if (frequencyBand.equals("2,4")) {
                frequencyBandKey = FrequencyBand.FB_24_GHZ.getStringValue();
                tvManHint.setText(R.string.wifi_change_channel_man_info_24GHz);
            } else {
                frequencyBandKey = FrequencyBand.FB_50_GHZ.getStringValue();
                tvManHint.setText(R.string.wifi_change_channel_man_info_5GHz);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = requireContext();

        /*
         * Get instance of the wifi connection state singleton
         */
        connectionState = WifiScanState.getInstance();

        /*
         * Set the toolbar title color to white and clear the title
         */
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        g.a.a.a.Toolbars.setUp(activity, toolbar, true, true);

        /*
         * Set the toolbar back button to use a different drawable
         */
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(icon);

        /*
         * Attach a snapping helper to the recycler view
         */
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvChannelList);

        /*
         * Determine the device type
         */
        String deviceType;

        // The device type decides which channel set the config supplies. An associated device, the
        // main backend device and a HiLink device each report it differently.
        if (appSettings.hidden) {
            deviceType = deviceManager.deviceStore.getAssociatedDevice(appSettings.channel).getDeviceType();
        } else {
            if (!sessionManager.hilink) {
                deviceType = deviceManager.deviceStore.getDevice().getDeviceType();
            } else {
                deviceType = modelManager.deviceInfo.getDeviceName();
            }
        }

        /*
         * Get the available channels from the config for the device type and frequency band
         */
        try {
            Set<Integer> chs = c0.a(context, deviceType, FrequencyBand.fromStringValue(frequencyBandKey));

            /*
             * Removal of channels 12, 13
             */
            if (sessionManager.is24GHz() && !c0.e(context)) {
                // Set.remove takes the boxed values here, so channels 12 and 13 are removed by
                // value. This happens only when is24GHz() is true and c0.e(context) is false.
                chs.remove(12);
                chs.remove(13);
            }

            /*
             * Channels need to be sorted
             */
            Integer[] channels = chs.toArray(new Integer[chs.size()]);
            // The set gives no order, so the channels are sorted ascending. For example, {11, 1,
            // 6} becomes [1, 6, 11].
            Arrays.sort(channels, (a, b) -> a.compareTo(b));
            
            /*
             * We add a null placeholder entry to each side of the channels list.
             */
            channelOptions = new ArrayList<>();
            List<Integer> channelList = Arrays.asList(channels);
            // With channels [1, 6, 11] the list becomes [null, 1, 6, 11, null]: size 5, real
            // indexes 1 to 3.
            channelOptions.add(null);
            channelOptions.addAll(channelList);
            channelOptions.add(null);

            /*
             * Preparing the RecyclerView for the channels
             */
            selectedIndex = channelOptions.indexOf(currentChannel);
            if (selectedIndex == -1) {
                selectedIndex = 1;
            }

            channelAdapter = new ChannelListAdapter(channelOptions);
            channelAdapter.d(selectedIndex);
            rvChannelList.setAdapter(channelAdapter);
            rvChannelList.addOnScrollListener(new WifiChannelScrollListener(this));
        } catch (ConfigException e) {
            Crashlytics.logException(e);
            Log.e(TAG, "failed to read possible channels from modem config!", e);
            // No channel can be offered, only the two placeholders, so the adapter still exists.
            channelOptions = new ArrayList<>();
            channelOptions.add(null);
            channelOptions.add(null);
            channelAdapter = new ChannelListAdapter(channelOptions);
            rvChannelList.setAdapter(channelAdapter);
        }

        channelAdapter.d(selectedIndex);
        rvChannelList.smoothScrollToPosition(selectedIndex);

        // Must run before the hint check below, because it sets autoChannelEnabled, for HiLink
        // too.
        loadChannelState();

        // Three sources for the current channel and SSID. In the HiLink case the channel string is
        // parsed as an integer, and the SSID is always the 2.4 GHz one whatever the band.
        if (connectionState.hidden) {
            AssociatedDeviceDataDTO associatedData = BackendRepository.getInstance().deviceStore.getAssociatedDevice(appSettings.channel).getData();
            // Associated-device radios are keyed "2.4GHz" or "5GHz", unlike the wifis map, which
            // uses frequencyBandKey.
            currentChannel = associatedData.getPlcData().getWifi().getRadio(frequencyBand.equals("2,4") ? "2.4GHz" : "5GHz").getChannel();
            ssid = associatedData.getPlcData().getSsid();
        } else if (!sessionManager.hilink) {
            DeviceDataDTO data = deviceManager.deviceStore.getDevice().getData();
            currentChannel = data.getWifis().get(frequencyBandKey).getChannel();
            ssid = data.getWifis().get(frequencyBandKey).getSsid();
        } else {
            HiLinkData data = HiLinkManager.getInstance().deviceData;
            currentChannel = Integer.parseInt(data.getChannel());
            ssid = data.getSsid24GHz();
        }

        /*
         * Set the positive or negative icon for the icon in the hint box.
         */
        String hintText = getString(R.string.wifi_change_channel_info_negative);
        // Channels 1, 6 or 11, or automatic mode, get the check icon and the positive text. Every
        // other manual channel gets the warning.
        if (currentChannel == 1 || currentChannel == 6 || currentChannel == 11 || autoChannelEnabled) {
            ivHintIcon.setBackground(context.getDrawable(R.drawable.common_ic_check_circle));
            hintText = getString(R.string.wifi_change_channel_info_positive);
        } else {
            ivHintIcon.setBackground(context.getDrawable(R.drawable.common_ic_attention_warning));
        }

        // The hint format receives, in order, the SSID, the band label and the channel, for
        // example "Home", "2,4", 6.
        c0.a(tvHintText, String.format(Locale.getDefault(), hintText, ssid, frequencyBand, currentChannel));
        // The header gets the band in brackets, for example "(2,4 GHz)" or "(5 GHz)".
        c0.a(tvHeader, String.format(getString(R.string.wifi_change_channel_title), "(" + frequencyBand + " GHz)"));

        /*
         * Select the current channel in the channel list one second later
         */
        channelSelectSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(tick -> {
                    // Index 1, the first real channel, stays selected if currentChannel is not
                    // among the offered channels, e.g. 13 after the restricted-region removal.
                    selectedIndex = 1;
                    // Manually set the selected channel
                    for (int i = 1; i < channelOptions.size() - 1; i++) {
                        // The Integer from the list is unboxed for the comparison; index 0 and the
                        // last index are skipped because they hold null.
                        if (channelOptions.get(i) == currentChannel) {
                            selectedIndex = i;
                            break;
                        }
                    }

                    channelAdapter.d(selectedIndex);
                    rvChannelList.smoothScrollToPosition(selectedIndex);

                    // Disable scroll buttons accordingly
                    if (selectedIndex <= 1) {
                        ivChannelStepperLeft.setEnabled(false);
                        ivChannelStepperRight.setEnabled(true);
                    } else if (selectedIndex >= channelOptions.size() - 2) {
                        ivChannelStepperRight.setEnabled(false);
                        ivChannelStepperLeft.setEnabled(true);
                    } else {
                        ivChannelStepperLeft.setEnabled(true);
                        ivChannelStepperRight.setEnabled(true);
                    }

                    // Save stays off when the selected channel equals the device's channel or
                    // automatic mode is active, since either way there is nothing new to store.
                    if (currentChannel == channelOptions.get(selectedIndex) || autoChannelEnabled) {
                        disableSave();
                    }
                }, throwable -> {
                });
    }

    /**
     * Greys Save to 40% opacity and blocks taps. enableSave below restores full opacity.
     */
    public final void disableSave() {
        btnSave.setEnabled(false);
        btnSave.setAlpha(0.4f);
    }

    public final void enableSave() {
        btnSave.setEnabled(true);
        btnSave.setAlpha(1.0f);
    }

    /**
     * Works like the timer's stepper logic but reads the size from the adapter. With 5 items,
     * right stays enabled while the index is below 3 and left while it is above 1.
     */
    public final void updateStepper() {
        // Set the stepper button states and scroll to the selected channel
        ivChannelStepperLeft.setEnabled(selectedIndex > 1);

        ivChannelStepperRight.setEnabled(selectedIndex < rvChannelList.getAdapter().getItemCount() - 2);
        channelAdapter.d(selectedIndex);
        rvChannelList.smoothScrollToPosition(selectedIndex);
    }

    public void onChangeChannelAutoClicked() {
        // Returns when Auto is already checked and Manual is not, so re-tapping the active mode
        // does nothing. After setChannelMode(true), Auto is checked, so Save turns on only when
        // the device is not already in auto mode.
        if (rbChangeChannelAuto.isChecked() && !(rbChangeChannelMan.isChecked() && rbChangeChannelAuto.isChecked())) {
            return;
        }

        setChannelMode(true);
        if (!autoChannelEnabled && rbChangeChannelAuto.isChecked()) {
            enableSave();
        } else {
            disableSave();
        }
    }

    public void onChangeChannelManClicked() {
        // Returns when Manual is already the only checked mode. After setChannelMode(false),
        // Manual is checked, so Save turns off only when the device is already manual and the
        // selected channel equals currentChannel. Leaving auto mode always enables Save.
        if (rbChangeChannelMan.isChecked() && !(rbChangeChannelMan.isChecked() && rbChangeChannelAuto.isChecked())) {
            return;
        }

        setChannelMode(false);
        if (!autoChannelEnabled 
                && (!rbChangeChannelMan.isChecked() 
                        || currentChannel == channelOptions.get(selectedIndex))) {
            disableSave();
        } else {
            enableSave();
        }
    }

    /**
     * Sets the UI elements to switch between auto channel selection mode and manual channel selection mode.
     * @param isAutoChannelEnabled true for auto channel selection, false for manual channel selection.
     */
    public final void setChannelMode(boolean isAutoChannelEnabled) {
        rbChangeChannelAuto.setChecked(isAutoChannelEnabled);
        rbChangeChannelMan.setChecked(!isAutoChannelEnabled);

        if (isAutoChannelEnabled) {
            c0.a(llChangeChannelManDetails);
            btnAnalyzeWlan.setEnabled(false);
            btnAnalyzeWlan.setVisibility(View.GONE);
            tvInfo5GNotSupported.setVisibility(View.GONE);
        } else {
            updateStepper();
            c0.b(llChangeChannelManDetails);
            if (frequencyBand.equals("2,4")) {
                btnAnalyzeWlan.setEnabled(true);
                btnAnalyzeWlan.setVisibility(View.VISIBLE);
                tvInfo5GNotSupported.setVisibility(View.GONE);
            } else if (frequencyBand.equals("5")) {
                if (WifiService.getInstance(context).wifiManager.is5GHzBandSupported()) {
                    btnAnalyzeWlan.setEnabled(true);
                    btnAnalyzeWlan.setVisibility(View.VISIBLE);
                    tvInfo5GNotSupported.setVisibility(View.GONE);
                } else {
                    btnAnalyzeWlan.setEnabled(false);
                    btnAnalyzeWlan.setVisibility(View.VISIBLE);
                    btnAnalyzeWlan.setAlpha(0.4f);
                    tvInfo5GNotSupported.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads the auto channel state and sets the channel mode accordingly.
     */
    public final void loadChannelState() {
        if (!sessionManager.hilink) {
            boolean isAutoChannelEnabled;

            if (connectionState.hidden) {
                isAutoChannelEnabled = BackendRepository.getInstance().deviceStore.getAssociatedDevice(appSettings.channel)
                        .getData()
                        .getPlcData()
                        .getWifi()
                        .getRadio(frequencyBand.equals("2,4") ? "2.4GHz" : "5GHz")
                        .isAutoChannelEnabled();
            } else {
                isAutoChannelEnabled = BackendRepository.getInstance().deviceStore.getDevice().getData().getWifis().get(frequencyBandKey).isAutoChannelEnabled();
            }

            autoChannelEnabled = isAutoChannelEnabled;

            setChannelMode(isAutoChannelEnabled);
        } else {
            autoChannelEnabled = "0".equals(HiLinkManager.getInstance().deviceData.getChannel());
            setChannelMode(autoChannelEnabled);
        }
    }

    public void onLoginClicked() {
        // The request code 1122 must match the check in onActivityResult for the login panel to
        // refresh.
        startActivityForResult(new Intent(requireContext(), SecurityLoginActivity.class), 1122, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1122) {
            updateLoginVisibility();
        }
    }

    public final void updateLoginVisibility() {
        // Only LEVEL_3 hides the login panel. Every lower level keeps it visible.
        if (sessionManager.getSecurityLevel() == SecurityLevel.LEVEL_3) {
            clLogin.setVisibility(View.GONE);
        } else {
            clLogin.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Reload the auto channel state and the login visibility.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onViewCreated, so the mode and login
        // panel reflect the latest device and session state.
        loadChannelState();
        updateLoginVisibility();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the one-second callback from touching views and the adapter after
        // the view is gone.
        if (channelSelectSubscription != null) {
            channelSelectSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public void onAnalyzeWlanEnvironmentClicked() {
        // Passes the same band string plus a "previous_view" marker. The added back-stack entry
        // makes back return to this screen instead of leaving it.
        Fragment fragment = new WifiEnvironmentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("frequency_band", frequencyBand);
        bundle.putString("previous_view", "activity_wifi_change_channel");
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.activity_test, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow finishes the whole activity with RESULT_CANCELED instead of
                // popping the back stack as SelectWifiFrequencyBandFragment does. The method
                // returns false for every item.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
        }
        return false;
    }
}
