/*
 * Connects ConnectedDevicesFragment to its layout: the constructor looks up the toolbar and both
 * host lists in the inflated view and assigns them to the fragment's fields, and unbind clears
 * them again.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.connected_devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ConnectedDevicesFragment_ViewBinding implements Unbinder {
    private ConnectedDevicesFragment target;

    /**
     * Each lookup throws an exception naming the field if its id is missing from source or the
     * view found has another type.
     */
    public ConnectedDevicesFragment_ViewBinding(ConnectedDevicesFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_connected_devices_tb, "field 'toolbar'", Toolbar.class);
        target.rlvConnectedDevices = Utils.findRequiredViewAsType(source, R.id.fragment_connected_devices_rlv_devices, "field 'rlvConnectedDevices'", NonScrollListView.class);
        target.rlvDisconnectedDevices = Utils.findRequiredViewAsType(source, R.id.fragment_connected_devices_rlv_disconnected_devices, "field 'rlvDisconnectedDevices'", NonScrollListView.class);
    }

    /**
     * May run only once; a second call finds target null and throws. Clearing the fields stops the
     * fragment from holding the views.
     */
    @Override
    public void unbind() {
        ConnectedDevicesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rlvConnectedDevices = null;
        target.rlvDisconnectedDevices = null;
    }
}
