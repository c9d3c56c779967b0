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

import d.b.k.l_2;
import d.y.c0;

import app.ui.base.BaseFragment;

/**
 * Settings fragment
 */

public class SettingsFragment extends BaseFragment {

    public Toolbar toolbar;
    public SwitchCompat switchWlanChannel1213;
    public TextView tvSave;

    /**
     * The stored value read when the view was created. Save is enabled only while the switch
     * differs from it.
     */
    public boolean originalChannelSetting;

    @Override
    public SecurityLevel getRequiredSecurityLevel () {
        return SecurityLevel.LEVEL_0;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackScreen("Einstellungen");
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        // This is read before the first updateSaveButtonState, so onSwitchClicked has a baseline
        // to compare with.
        originalChannelSetting = c0.e(m());

        toolbar.setTitleTextColor(d.h.e.a.a(m(), R.color.a1_white));
        toolbar.setTitle("");
        l_2 activity = (l_2) f();
        activity.a(toolbar);
        activity.q().c(true);
        activity.q().d(true);
        Drawable icon = d.h.e.a.c(m(), R.drawable.toolbar_ic_arrow_left_white);
        activity.q().b(icon);

        // Save starts disabled until the switch is toggled away from the stored value.
        updateSaveButtonState();

        return view;
    }

    void onSwitchClicked() {
        if (originalChannelSetting != switchWlanChannel1213.isChecked()) {
            tvSave.setAlpha(1f);
            tvSave.setEnabled(true);
        }
        else {
            // Toggling back to the stored value disables Save again.
            updateSaveButtonState();
        }
    }

    /**
     * Whatever the state, this always disables Save and dims it to 40% opacity.
     */
    public final void updateSaveButtonState() {
        tvSave.setAlpha(0.4f);
        tvSave.setEnabled(false);
    }

    void onSaveClick() {
        Context mContext = m();
        boolean channel1213 = switchWlanChannel1213.isChecked();
        // The value is stored under "setting_wlan_channel_1213" in the private "WLANManager"
        // preferences, then the screen closes through back navigation.
        c0.a(mContext.getSharedPreferences("WLANManager", Context.MODE_PRIVATE), "setting_wlan_channel_1213", channel1213);
        f().onBackPressed();
    }

    @Override
    public void g0()  {
        super.g0();
        // Reloads the switch from the stored value, which discards an unsaved toggle.
        switchWlanChannel1213.setChecked(c0.e(m()));
    }
}
