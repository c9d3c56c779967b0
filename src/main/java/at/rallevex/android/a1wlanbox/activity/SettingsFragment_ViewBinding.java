package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Assigns SettingsFragment's toolbar, channel switch and save view, and routes their clicks.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        target.toolbar = c_2.b(source, R.id.wlan_channel_1213_setting_tb, "field 'toolbar'", Toolbar.class);
        View v = c_2.a(source, R.id.wlan_channel_1213_switch, "field 'switchWlanChannel1213' and method 'onSwitchClicked'");
        target.switchWlanChannel1213 = c_2.a(v, R.id.wlan_channel_1213_switch, "field 'switchWlanChannel1213'", SwitchCompat.class);
        // Each switch click re-checks whether Save should be enabled.
        c0.a(v, new b() {
            public void a(View v) {
                target.onSwitchClicked();
            }
        });
        // The local v is reused for the save view. The earlier listener does not depend on it.
        v = c_2.a(source, R.id.wlan_channel_1213_setting_btn_save, "field 'tvSave' and method 'onSaveClick'");
        target.tvSave = c_2.a(v, R.id.wlan_channel_1213_setting_btn_save, "field 'tvSave'", TextView.class);
        c0.a(v, new b() {
            public void a(View v) {
                target.onSaveClick();
            }
        });
    }
}
