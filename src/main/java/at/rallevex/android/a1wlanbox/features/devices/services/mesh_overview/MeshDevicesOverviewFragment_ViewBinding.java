/*
 * Assigns MeshDevicesOverviewFragment's toolbar, device list and hint text from the inflated
 * layout, and nulls them on unbind. findRequiredViewAsType throws if an id is missing or the view
 * has another type.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeshDevicesOverviewFragment_ViewBinding implements Unbinder {
  private MeshDevicesOverviewFragment target;


  public MeshDevicesOverviewFragment_ViewBinding(MeshDevicesOverviewFragment fragment, View source) {
    this.target = fragment;

    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_overview_tb, "field 'toolbar'", Toolbar.class);
    fragment.rlvDevices = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_overview_rlv_devices, "field 'rlvDevices'", NonScrollListView.class);
    fragment.tvHintText = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_overview_ll_hint_text, "field 'tvHintText'", TextView.class);
  }

  @Override
  public void unbind() {
    MeshDevicesOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, so a second unbind throws instead of doing
    // nothing.
    this.target = null;

    target.toolbar = null;
    target.rlvDevices = null;
    target.tvHintText = null;
  }
}
