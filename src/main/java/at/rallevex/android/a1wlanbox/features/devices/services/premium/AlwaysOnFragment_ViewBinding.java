/*
 * Binds the views of the always-on layout into AlwaysOnFragment's public fields. It also wires the
 * switch, the time text, the save button and the login text to the fragment's click methods. Each
 * listener is a DebouncingOnClickListener, handed to c0.a together with its view.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.premium;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlwaysOnFragment_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws an IllegalStateException naming the field or method when its id is
   * missing from the layout, so a layout without one of these ids fails at bind time.
   */
  public AlwaysOnFragment_ViewBinding(AlwaysOnFragment target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.always_on_tb, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.always_on_switch, "field 'switchAlwaysOn' and method 'onSwitchAlwaysOnClicked'");
    target.switchAlwaysOn = Utils.castView(view, R.id.always_on_switch, "field 'switchAlwaysOn'", SwitchCompat.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap calls the handler once.
    c0.a(view, new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onSwitchAlwaysOnClicked();
      }
    });
    target.tvAlwaysOnInfo = Utils.findRequiredViewAsType(source, R.id.always_on_tv_info, "field 'tvAlwaysOnInfo'", TextView.class);
    target.clForcedDisconnectLayout = Utils.findRequiredViewAsType(source, R.id.always_on_ll_disconnect, "field 'clForcedDisconnectLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.always_on_tv_disconnect_time, "field 'tvDisconnectTimePicker' and method 'onDisconnectTimePickerClicked'");
    target.tvDisconnectTimePicker = Utils.castView(view, R.id.always_on_tv_disconnect_time, "field 'tvDisconnectTimePicker'", TextView.class);
    c0.a(view, new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onDisconnectTimePickerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.always_on_btn_save, "field 'btnSave' and method 'onSaveButtonClicked'");
    target.btnSave = Utils.castView(view, R.id.always_on_btn_save, "field 'btnSave'", TextView.class);
    c0.a(view, new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onSaveButtonClicked();
      }
    });
    target.clLogin = Utils.findRequiredViewAsType(source, R.id.always_on_cl_login, "field 'clLogin'", ConstraintLayout.class);
    // The login text is bound only for its click; no field keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.always_on_tv_login, "method 'onLoginClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
  }

  /**
   * Does nothing, so the fields and listeners stay set after unbinding.
   */
  @java.lang.Override
  public void unbind() {
  }
}
