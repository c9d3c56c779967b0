/*
 * Connects SecurityLoginActivity to its layout. It assigns the input fields, login button,
 * toolbar, hint and progress views, and routes touches and debounced clicks to the activity's
 * handlers. The two text fields get raw touch listeners whose return value is the activity's
 * decision on consuming the event. The login, register, forgot-password and send-credentials views
 * get debounced click handlers. The fields are set here, so the activity can use them only after
 * ButterKnife.bind in initViews.
 */
package at.rallevex.android.a1wlanbox.features.login;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class SecurityLoginActivity_ViewBinding implements Unbinder {
  /**
   * Suppresses the lint warning for touch listeners that take events without calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SecurityLoginActivity_ViewBinding(SecurityLoginActivity target, View view) {
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in the message.
    View usernameView = Utils.findRequiredView(view, R.id.security_login_et_username, "field 'etUsername' and method 'onUsernameTouched'");
    // Required view 'etUsername' from field 'etUsername'
    target.etUsername = Utils.castView(usernameView, R.id.security_login_et_username, "field 'etUsername'", EditText.class);
    usernameView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // Returns the activity's result, which comes from its gesture detector. True consumes the
        // touch, so the EditText's own touch handling is skipped for that event.
        return target.onUsernameTouched(event);
      }
    });
    View passwordView = Utils.findRequiredView(view, R.id.security_login_et_password, "field 'etPassword' and method 'onPasswordTouched'");
    // Required view 'etPassword' from field 'etPassword'
    target.etPassword = Utils.castView(passwordView, R.id.security_login_et_password, "field 'etPassword'", EditText.class);
    passwordView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // Same pattern for the password field; the visibility flag is updated in onPasswordTouched
        // before the gesture detector decides.
        return target.onPasswordTouched(event);
      }
    });
    View loginButtonView = Utils.findRequiredView(view, R.id.security_login_btn_login, "field 'btnLogin' and method 'onLoginClicked'");
    // Required view 'btnLogin' from field 'btnLogin'
    target.btnLogin = Utils.castView(loginButtonView, R.id.security_login_btn_login, "field 'btnLogin'", Button.class);
    c0.a(loginButtonView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The activity hides the hint, submits the credentials and then hides the keyboard.
        target.onLoginClicked();
      }
    });
    // Required view 'toolbar' from field 'toolbar'
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.security_login_tb, "field 'toolbar'", Toolbar.class);
    // Required view 'tvLoginHint' from field 'tvLoginHint'
    target.tvLoginHint = Utils.findRequiredViewAsType(view, R.id.security_login_tv_login_hint, "field 'tvLoginHint'", TextView.class);
    // Required view 'progressBar' from field 'progressBar'
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.security_login_progress, "field 'progressBar'", FrameLayout.class);
    // Register, forgot-password and send-credentials are click targets only, so no activity field
    // keeps these views.
    View registerView = Utils.findRequiredView(view, R.id.security_login_register, "method 'onRegisterClicked'");
    c0.a(registerView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterClicked();
      }
    });
    View forgotPasswordView = Utils.findRequiredView(view, R.id.security_login_forgot_password, "method 'onForgotPasswordClicked'");
    c0.a(forgotPasswordView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForgotPasswordClicked();
      }
    });
    View sendCredentialsView = Utils.findRequiredView(view, R.id.security_login_btn_send_credentials, "method 'onSendDataSecurityLetter'");
    c0.a(sendCredentialsView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Only opens the confirm dialog; the letter request is sent later from onResult when the
        // dialog is confirmed.
        target.onSendDataSecurityLetter();
      }
    });
  }

  public void unbind() {
  }
}
