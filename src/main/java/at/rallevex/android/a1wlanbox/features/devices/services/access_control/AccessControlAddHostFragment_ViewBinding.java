package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Binds the toolbar and the two host lists. These fields stay null until ButterKnife.a runs in the
 * fragment's a(...), which happens before they are used.
 */
public class AccessControlAddHostFragment_ViewBinding implements Unbinder {

    public AccessControlAddHostFragment_ViewBinding(AccessControlAddHostFragment target, View source) {
        target.toolbar = c_2.b(source, R.id.time_schedule_add_host_tb, "field 'toolbar'", Toolbar.class);
        target.lvConnectedHosts = c_2.b(source, R.id.time_schedule_add_host_lv_connected, "field 'lvConnectedHosts'", NonScrollListView.class);
        target.lvDisconnectedHosts = c_2.b(source, R.id.time_schedule_add_host_lv_disconnected, "field 'lvDisconnectedHosts'", NonScrollListView.class);
    }
}
