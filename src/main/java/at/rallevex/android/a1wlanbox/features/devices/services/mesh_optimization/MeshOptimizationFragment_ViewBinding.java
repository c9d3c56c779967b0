/*
 * Assigns MeshOptimizationFragment's toolbar and llMessages from the inflated layout when
 * ButterKnife.bind runs, and nulls them on unbind. findRequiredViewAsType throws if an id is
 * missing or the view has another type.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_optimization;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeshOptimizationFragment_ViewBinding implements Unbinder {
  private MeshOptimizationFragment target;


  public MeshOptimizationFragment_ViewBinding(MeshOptimizationFragment fragment, View source) {
    this.target = fragment;

    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_optimization_tb, "field 'toolbar'", Toolbar.class);
    fragment.llMessages = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_optimization_list, "field 'llMessages'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeshOptimizationFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llMessages = null;
  }
}
