/*
 * Connects SettingsFragment to its inflated view. It assigns the toolbar, switch and save text
 * fields by id and attaches debouncing click listeners that call onSwitchClicked and onSaveClick.
 * unbind clears those fields and rejects a second call.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    /**
     * source is the fragment's inflated root, so these ids have to exist in fragment_settings.
     */
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.wlan_channel_1213_setting_tb, "field 'toolbar'", Toolbar.class);
        // The local v is reused for the save view below, after the switch listener has been
        // attached.
        View v = Utils.findRequiredView(source, R.id.wlan_channel_1213_switch, "field 'switchWlanChannel1213' and method 'onSwitchClicked'");
        target.switchWlanChannel1213 = Utils.castView(v, R.id.wlan_channel_1213_switch, "field 'switchWlanChannel1213'", SwitchCompat.class);
        c0.a(v, new DebouncingOnClickListener() {
            public void doClick(View v) {
                // Only clicks reach this listener, so the setChecked call in onResume does not
                // trigger onSwitchClicked.
                target.onSwitchClicked();
            }
        });
        v = Utils.findRequiredView(source, R.id.wlan_channel_1213_setting_btn_save, "field 'tvSave' and method 'onSaveClick'");
        target.tvSave = Utils.castView(v, R.id.wlan_channel_1213_setting_btn_save, "field 'tvSave'", TextView.class);
        c0.a(v, new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.switchWlanChannel1213 = null;
        target.tvSave = null;
    }
}
