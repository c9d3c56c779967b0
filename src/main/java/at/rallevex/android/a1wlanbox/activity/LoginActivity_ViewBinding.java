/*
 * Binds LoginActivity's toolbar, login button, password field and two labels by id and attaches
 * the click and touch handlers. The login button and password field are each looked up once and
 * used twice: castView checks the type for the field, and the same view gets the handler. The
 * password field gets a plain OnTouchListener instead of a debounced click listener. unbind clears
 * nothing.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The lint suppression covers the touch listener set on the password field below without a
   * matching performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.login_tb, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = Utils.castView(view, R.id.login_btn, "field 'btnLogin'", Button.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_et_password, "field 'etPassword' and method 'onPasswordTouch'");
    target.etPassword = Utils.castView(view, R.id.login_et_password, "field 'etPassword'", EditText.class);
    // onTouch returns onPasswordTouch's result, which comes from the gesture detector; when it
    // returns true, the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        return target.onPasswordTouch(event);
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.login_tv_info, "field 'tvInfo'", TextView.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.login_tv_warning, "field 'tvWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.abort_btn, "method 'onAbortClick'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAbortClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
