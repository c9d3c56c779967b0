/*
 * Connects MeshLedSettingsFragment to its layout: the constructor finds the toolbar, the device
 * list and the hint text view in the inflated view and assigns them to the fragment, and unbind
 * sets those three fields back to null.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_led;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MeshLedSettingsFragment_ViewBinding implements Unbinder {
    private MeshLedSettingsFragment target;

    /**
     * A missing id, or a view of another type, makes the lookup throw an exception naming the
     * field.
     */
    public MeshLedSettingsFragment_ViewBinding(MeshLedSettingsFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_led_settings_tb, "field 'toolbar'", Toolbar.class);
        target.rlvDevices = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_led_settings_rlv_devices, "field 'rlvDevices'", NonScrollListView.class);
        target.tvHintText = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_led_settings_ll_hint_text, "field 'tvHintText'", TextView.class);
    }

    /**
     * Allowed only once; a repeat call throws because target was already cleared.
     */
    @Override
    public void unbind() {
        MeshLedSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rlvDevices = null;
        target.tvHintText = null;
    }
}
