/*
 * Binds LicenceInfoActivity's toolbar to the view with id licence_info_tb, and throws if it is
 * missing or is not a Toolbar. unbind sets it back to null and marks the binding as spent, so a
 * second call throws IllegalStateException.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class LicenceInfoActivity_ViewBinding implements Unbinder {
  private LicenceInfoActivity target;

  @SuppressWarnings("unused")
  public LicenceInfoActivity_ViewBinding(LicenceInfoActivity licenceInfoActivity, View view) {
    this.target = licenceInfoActivity;
    licenceInfoActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.licence_info_tb, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LicenceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
