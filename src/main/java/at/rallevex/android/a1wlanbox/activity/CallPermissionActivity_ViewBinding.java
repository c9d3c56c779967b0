/*
 * Wires the grant and skip buttons of the call-permission layout to onGrantPermissionClicked and
 * onSkipClicked.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CallPermissionActivity_ViewBinding implements Unbinder {
  public CallPermissionActivity_ViewBinding(final CallPermissionActivity target, View source) {
    View view;
    // Each lookup throws if its id is missing from the layout, putting the quoted text in the
    // error. The debouncing listener ignores a click that follows too quickly on another.
    view = Utils.findRequiredView(source, R.id.btnGrantPermission, "method 'onGrantPermissionClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGrantPermissionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onSkipClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
