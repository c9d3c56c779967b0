/*
 * Connects AccessControlSelectHostFragment to its layout by finding the toolbar and the host list
 * by id and storing them in the fragment's fields. It also routes clicks on the add button to
 * onAddProfileButtonClicked through a DebouncingOnClickListener. unbind clears both the fields and
 * the stored target.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccessControlSelectHostFragment_ViewBinding implements Unbinder {
  private AccessControlSelectHostFragment target;

  public AccessControlSelectHostFragment_ViewBinding(final AccessControlSelectHostFragment target,
      View source) {
    this.target = target;
    // Throws if the id is missing or the view has another type; the quoted text only names the
    // field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_tb, "field 'toolbar'", Toolbar.class);
    target.lvHosts = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_rlv_hosts, "field 'lvHosts'", NonScrollListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_time_schedule_btn_add, "method 'onAddProfileButtonClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddProfileButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AccessControlSelectHostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException.
    this.target = null;

    target.toolbar = null;
    target.lvHosts = null;
  }
}
