package at.rallevex.android.a1wlanbox.activity;

import android.view.View;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

public class CallPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Wires btnGrantPermission and btnSkip to their click handlers. The description strings name
   * those methods in binding error messages.
   */
  public CallPermissionActivity_ViewBinding(final CallPermissionActivity target, View source) {
    View view;
    view = c_2.a(source, R.id.btnGrantPermission, "method 'onGrantPermissionClicked'");
    c0.a(view, new b() {
      @Override
      public void a(View v) {
        target.onGrantPermissionClicked();
      }
    });
    view = c_2.a(source, R.id.btnSkip, "method 'onSkipClicked'");
    c0.a(view, new b() {
      @Override
      public void a(View v) {
        target.onSkipClicked();
      }
    });
  }
}
