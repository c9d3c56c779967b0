/*
 * Wires MainActivity's bottom navigation and loading overlay to the views found by id in the
 * source view, and clears both on unbind. Both views are required, and a missing id or a wrong
 * view type makes binding fail.
 */
package at.rallevex.android.a1wlanbox.features.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.main_bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
    target.flLoadingOverlay = Utils.findRequiredViewAsType(source, R.id.loading_task_overlay_fl, "field 'flLoadingOverlay'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigation = null;
    target.flLoadingOverlay = null;
  }
}
