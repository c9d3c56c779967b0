/*
 * Connects SharedWifiDevicesFragment to its layout. It looks up the toolbar, its title, the hint
 * text and the LinearLayout that receives the network rows, and stores each in the fragment's
 * public field. It attaches no click listener; the fragment wires its rows itself.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SharedWifiDevicesFragment_ViewBinding implements Unbinder {

  public SharedWifiDevicesFragment_ViewBinding(SharedWifiDevicesFragment target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_choose_shared_wifi_tb, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fragment_choose_shared_wifi_tb_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.fragment_choose_shared_wifi_ll_hint_text, "field 'tvInfoText'", TextView.class);
    target.llAssDevicesList = Utils.findRequiredViewAsType(source, R.id.fragment_choose_shared_wifi_ll, "field 'llAssDevicesList'", LinearLayout.class);
  }

  public void unbind() {
  }
}
