/*
 * Lets the user pick the 2.4 GHz or 5 GHz network for one of two flows, chosen by the "feature"
 * argument. onCreateView sets up the toolbar, then acts on the feature. For "change_channel" it
 * fills each band row with the SSID and a channel description. That data is read either from an
 * associated device's radios or from the main device's wifis map. For "environment" it greys out
 * the 5 GHz row when the phone cannot use that band. On a row tap, the generated binding calls
 * openBandFragment with "2,4" or "5", and the next fragment is chosen from the featureName stored
 * here.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.WifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.PlcDataDTO;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.ui.base.BaseFragment;
import app.wifi.monitor.WifiService;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;
import androidx.core.content.ContextCompat;

/**
 * SelectWifiFrequencyBandFragment lets the user select a frequency band.
 * Depending on the feature, it opens the WifiChangeChannelFragment or the WifiEnvironmentFragment.
 */
public class SelectWifiFrequencyBandFragment extends BaseFragment {

    /**
     * Filled by SelectWifiFrequencyBandFragment_ViewBinding during ButterKnife.bind, so this and
     * the other view fields are null until onCreateView has bound the layout.
     */
    public Toolbar toolbar;

    public TextView tvToolbarTitle;

    public TextView tvInfoText;

    public ListRowView lrvFrequencyBand24;

    public ListRowView lrvFrequencyBand5;

    public Context context;

    /**
     * Set only when the "feature" argument is "change_channel" or "environment". openBandFragment
     * reads it on a row tap and treats any value other than "change_channel" as the environment
     * flow.
     */
    public String featureName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
         * Inflate the layout and bind it with ButterKnife
         */
        View view = inflater.inflate(R.layout.fragment_select_wifi_frequency_band, container, false);
        ButterKnife.bind(this, view);
        context = requireContext();

        /*
         * Set the toolbar title color to white and clear the title
         */
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        // The visible title comes from tvToolbarTitle, which the change_channel branch fills, so
        // the toolbar's own title is emptied.
        toolbar.setTitle("");

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        g.a.a.a.Toolbars.setUp(activity, toolbar, true, true);

        /*
         * Set the toolbar back button to use a different drawable
         */
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(icon);

        /*
         * The arguments contain the name of the feature.
         * We use it to differentiate multiple use cases (change channel, environment).
         */
        Bundle bundle = this.getArguments();
        // With no arguments, or with an unknown feature, both rows keep their layout defaults and
        // featureName stays null.
        if (bundle != null && bundle.containsKey("feature")) {
            final String feature = bundle.getString("feature");
            if (feature.equals("change_channel")) {
                trackScreen("WLAN Kanal ändern - WLAN auswählen");

                featureName = "change_channel";
                tvToolbarTitle.setText(getString(R.string.device_service_change_channel_title));
                c0.a(tvInfoText, getString(R.string.change_channel_pre_info_text));

                String ssid24;
                int channel24;
                boolean autoChannel24;
                // When appSettings.hidden is set, the data comes from the associated device
                // selected by appSettings.channel, reading radio index 0 for 2.4 GHz and index 1
                // for 5 GHz. Otherwise the main device's wifis map is looked up by the band's
                // string value.
                if (appSettings.hidden) {
                    PlcDataDTO plcData = deviceManager.deviceStore.getAssociatedDeviceData(appSettings.channel).getPlcData();
                    ssid24 = plcData.getSsid();
                    channel24 = plcData.getWifi().getRadios().get(0).getChannel();
                    autoChannel24 = plcData.getWifi().getRadios().get(0).isAutoChannelEnabled();
                } else {
                    WifiDataDTO wifiData = deviceManager.deviceStore.getDevice().getData().getWifis().get(FrequencyBand.FB_24_GHZ.getStringValue());
                    ssid24 = wifiData.getSsid();
                    channel24 = wifiData.getChannel();
                    autoChannel24 = wifiData.isAutoChannelEnabled();
                }
                // Example: SSID "Home" on manual channel 6 gives the title "Home (2,4 GHz)" and
                // the subtitle "Manuelle Kanalwahl (Kanal 6)".
                lrvFrequencyBand24.setTitle(ssid24 + " (2,4 GHz)");
                lrvFrequencyBand24.setSubtitle(describeChannel(autoChannel24, channel24));

                String ssid50;
                int channel50;
                boolean autoChannel50;
                if (appSettings.hidden) {
                    PlcDataDTO plcData = deviceManager.deviceStore.getAssociatedDeviceData(appSettings.channel).getPlcData();
                    ssid50 = plcData.getSsid();
                    channel50 = plcData.getWifi().getRadios().get(1).getChannel();
                    autoChannel50 = plcData.getWifi().getRadios().get(1).isAutoChannelEnabled();
                } else {
                    WifiDataDTO wifiData = deviceManager.deviceStore.getDevice().getData().getWifis().get(FrequencyBand.FB_50_GHZ.getStringValue());
                    ssid50 = wifiData.getSsid();
                    channel50 = wifiData.getChannel();
                    autoChannel50 = wifiData.isAutoChannelEnabled();
                }

                lrvFrequencyBand5.setTitle(ssid50 + " (5 GHz)");
                lrvFrequencyBand5.setSubtitle(describeChannel(autoChannel50, channel50));
            } else if (feature.equals("environment")) {
                trackScreen("WLAN Umgebung - WLAN auswählen");
                featureName = "environment";

                // Only in this flow is the 5 GHz row restricted. When the phone's Wi-Fi cannot use
                // 5 GHz, the row is disabled, loses its arrow, shows an explanation and is faded
                // to 40% opacity.
                if (!WifiService.getInstance(context).wifiManager.is5GHzBandSupported()) {
                    lrvFrequencyBand5.setEnabled(false);
                    lrvFrequencyBand5.setShowArrow(false);
                    lrvFrequencyBand5.setSubtitle(getString(R.string.wifi_environment_info_5ghz_not_supported));
                    lrvFrequencyBand5.setAlpha(0.4f);
                }
            }
        }

        return view;
    }

    /**
     * Builds the row subtitle. Auto mode ignores the channel number: (true, 6) gives "Automatische
     * Kanalwahl", while (false, 11) gives "Manuelle Kanalwahl (Kanal 11)".
     */
    public final String describeChannel(boolean isAutoEnabled, int channel) {
        if (isAutoEnabled) {
            return "Automatische Kanalwahl";
        } else {
            return "Manuelle Kanalwahl (Kanal " + channel + ")";
        }
    }

    /**
     * openBandFragment differentiates between change channel use case and environment use case and opens a new fragment accordingly.
     */
    public final void openBandFragment(String band) {
        // The band string is passed on unchanged under "frequency_band". WifiChangeChannelFragment
        // compares it with "2,4" to choose 2.4 GHz data and treats every other value as 5 GHz.
        BaseFragment fragment;
        if (featureName.equals("change_channel")) {
            fragment = new WifiChangeChannelFragment();
        } else {
            fragment = new WifiEnvironmentFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("frequency_band", band);
        fragment.setArguments(bundle);
        navigateTo(fragment);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the system back button. The method returns false
        // for every item, including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return false;
    }
}
