/*
 * Lets the user change one WLAN setting with switchWlanChannel1213 and save it. onCreateView
 * records the current value from c0.e as originalChannelSetting and starts with the save button
 * dimmed and disabled. onSwitchClicked enables save only while the switch differs from that value.
 * onSaveClick passes the switch state to c0.a with the WLANManager preferences and then navigates
 * back, and onResume resets the switch from c0.e.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import app.ui.base.BaseFragment;
import androidx.core.content.ContextCompat;

/**
 * Settings fragment
 */

public class SettingsFragment extends BaseFragment {

    public Toolbar toolbar;
    public SwitchCompat switchWlanChannel1213;
    public TextView tvSave;

    /**
     * The baseline the switch is compared against; it is set once per view creation and not
     * updated by onResume or onSaveClick.
     */
    public boolean originalChannelSetting;

    @Override
    public SecurityLevel getRequiredSecurityLevel () {
        return SecurityLevel.LEVEL_0;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackScreen("Einstellungen");
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        // Read before updateSaveButtonState so that onSwitchClicked has a baseline to compare
        // with.
        originalChannelSetting = c0.e(requireContext());

        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.a1_white));
        toolbar.setTitle("");
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable icon = ContextCompat.getDrawable(requireContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(icon);

        updateSaveButtonState();

        return view;
    }

    void onSwitchClicked() {
        // For example, with originalChannelSetting false, checking the switch enables save at full
        // opacity, and unchecking it disables save again.
        if (originalChannelSetting != switchWlanChannel1213.isChecked()) {
            tvSave.setAlpha(1f);
            tvSave.setEnabled(true);
        }
        else {
            updateSaveButtonState();
        }
    }

    /**
     * Always applies the disabled look, alpha 0.4, and turns off clicks; the enabling is done in
     * onSwitchClicked.
     */
    public final void updateSaveButtonState() {
        tvSave.setAlpha(0.4f);
        tvSave.setEnabled(false);
    }

    void onSaveClick() {
        Context mContext = requireContext();
        boolean channel1213 = switchWlanChannel1213.isChecked();
        // Uses key setting_wlan_channel_1213 in the private WLANManager preferences, the same file
        // SplashActivity opens.
        c0.a(mContext.getSharedPreferences("WLANManager", Context.MODE_PRIVATE), "setting_wlan_channel_1213", channel1213);
        // Back navigation closes the screen right after the value is handed off.
        getActivity().onBackPressed();
    }

    @Override
    public void onResume()  {
        super.onResume();
        // Re-reads through the same call as the baseline; the save button state is not
        // recalculated here.
        switchWlanChannel1213.setChecked(c0.e(requireContext()));
    }
}
