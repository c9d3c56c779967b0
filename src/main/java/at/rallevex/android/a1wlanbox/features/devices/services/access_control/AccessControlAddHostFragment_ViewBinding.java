/*
 * Copies the toolbar and the connected and disconnected host list views from the inflated layout
 * into AccessControlAddHostFragment's fields, and unbind() nulls them. Each lookup throws if its
 * id is missing or holds a different view type, so the layout must contain all three.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class AccessControlAddHostFragment_ViewBinding implements Unbinder {
    private AccessControlAddHostFragment target;


    public AccessControlAddHostFragment_ViewBinding(AccessControlAddHostFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.time_schedule_add_host_tb, "field 'toolbar'", Toolbar.class);
        target.lvConnectedHosts = Utils.findRequiredViewAsType(source, R.id.time_schedule_add_host_lv_connected, "field 'lvConnectedHosts'", NonScrollListView.class);
        target.lvDisconnectedHosts = Utils.findRequiredViewAsType(source, R.id.time_schedule_add_host_lv_disconnected, "field 'lvDisconnectedHosts'", NonScrollListView.class);
    }

    @Override
    public void unbind() {
        AccessControlAddHostFragment target = this.target;
        // unbind() works only once; this.target is cleared on the first call, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.lvConnectedHosts = null;
        target.lvDisconnectedHosts = null;
    }
}
