/*
 * Connects EditWifiDataFragment to its layout by finding each required view by id and storing it
 * in a field of the fragment. Listeners on the guest switch, both SSID fields, the adoption
 * checkbox, the security radio buttons, both password fields and the action buttons pass user
 * input on to the fragment's state and helper methods. These listeners read and write shared
 * fragment fields such as ssid24, ssid5, adoptedSsid5, password, passwordLevel and the two masked
 * flags. Several of them call updateSaveButton after changing that state. unbind nulls the view
 * fields and the target, but the listeners and watchers stay registered on their views.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.change_data;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import androidx.core.content.ContextCompat;

public class EditWifiDataFragment_ViewBinding implements Unbinder {
  private EditWifiDataFragment target;

  /**
   * Each watcher is created in the constructor, registered on its EditText and kept on the
   * binding.
   */
  public TextWatcher textWatcher24GHz;
  public TextWatcher textWatcher5GHz;
  public TextWatcher textWatcherWpa2Password;
  public TextWatcher textWatcherWpaWpa2Password;

  /**
   * The suppression covers the touch listeners on the two password fields, which handle events
   * without calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public EditWifiDataFragment_ViewBinding(final EditWifiDataFragment target, View source) {
    this.target = target;
    // Reused for every view that needs both a field and a listener; it is cast to the field's type
    // right after lookup.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tb, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_tb_title, "field 'tvTitle'", TextView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_hint, "field 'llHint'", LinearLayout.class);
    target.tvHintText = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_hint_text, "field 'tvHintText'", TextView.class);
    target.llGuestLayout = Utils.findRequiredViewAsType(source, R.id.guest_layout, "field 'llGuestLayout'", LinearLayout.class);
    target.vGuestLine = Utils.findRequiredView(source, R.id.guest_line, "field 'vGuestLine'");
    // The description string only appears in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.guest_switch, "field 'scSwitch' and method 'onEnabledSwitchCheckedChanged'");
    target.scSwitch = Utils.castView(view, R.id.guest_switch, "field 'scSwitch'", SwitchCompat.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is tracked in either direction, with appSettings.ssid as the label.
        // isChecked itself is not read here; only the save button is refreshed.
        target.trackEvent("Gäste Wlan-Daten ändern","Gastzugang aktivieren", target.appSettings.ssid);
        target.updateSaveButton();
      }
    });
    target.tvHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'tvHeaderText'", TextView.class);
    target.tvWifiNameInfo24GHz = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_name_info_2_4, "field 'tvWifiNameInfo24GHz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_et_name_2_4, "field 'etWifiName24GHz', method 'onSsid24GHzFocusChanged', and method 'onSsid24GHzChanged'");
    target.etWifiName24GHz = Utils.castView(view, R.id.fragment_edit_wifi_data_et_name_2_4, "field 'etWifiName24GHz'", EditText.class);
    c0.a(view, new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always resets the underline to grey. Gaining focus colours it from
        // ssid24Valid, secondary when valid and warning red when not, so the validity colour only
        // shows while the field is being edited.
        if (!hasFocus) {
          // SRC_ATOP tints the field's existing background drawable rather than replacing it.
          target.etWifiName24GHz.getBackground().setColorFilter(ContextCompat.getColor(target.context, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        }else {
          target.etWifiName24GHz.getBackground().setColorFilter(ContextCompat.getColor(target.context, target.ssid24Valid ? R.color.a1_secondary : R.color.a1_warning_red), PorterDuff.Mode.SRC_ATOP);
        }
      }
    });
    // Only onTextChanged does any work. It passes the text straight to the fragment on every
    // keystroke and also when setText changes the field from code.
    textWatcher24GHz = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSsid24GHzChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher24GHz);
    target.tvWifiNameHint24GHz = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_name_hint_2_4, "field 'tvWifiNameHint24GHz'", TextView.class);
    target.tvWifiNameInfo5GHz = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_name_info_5, "field 'tvWifiNameInfo5GHz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_et_name_5, "field 'etWifiName5GHz', method 'onSsid5GHzFocusChanged', and method 'onSsid5GHzChanged'");
    target.etWifiName5GHz = Utils.castView(view, R.id.fragment_edit_wifi_data_et_name_5, "field 'etWifiName5GHz'", EditText.class);
    c0.a(view, new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Same scheme as the 2.4 GHz field, but the colour is driven by ssid5Valid.
        if (!hasFocus) {
          target.etWifiName5GHz.getBackground().setColorFilter(ContextCompat.getColor(target.context, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        }else {
          target.etWifiName5GHz.getBackground().setColorFilter(ContextCompat.getColor(target.context, target.ssid5Valid ? R.color.a1_secondary : R.color.a1_warning_red), PorterDuff.Mode.SRC_ATOP);
        }
      }
    });
    textWatcher5GHz = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This watcher also fires on the setText done by the adoption checkbox below, so adopted
        // names go through the same handler as typed ones.
        target.onSsid5GHzChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher5GHz);
    target.tvWifiNameHint5GHz = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_name_hint_5, "field 'tvWifiNameHint5GHz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_cb_adoption, "field 'cbWifiNameAdoption' and method 'onAdoptionCheckedChanged'");
    target.cbWifiNameAdoption = Utils.castView(view, R.id.fragment_edit_wifi_data_cb_adoption, "field 'cbWifiNameAdoption'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking stores the current 5 GHz name in adoptedSsid5 and derives ssid5 from ssid24.
        // For "Home" this gives "Home-5G" when sameSsidSupported is false and plain "Home" when it
        // is true. The 5 GHz field is then disabled. Unchecking restores the stored name and
        // enables the field again.
        if (isChecked) {
          target.adoptedSsid5 = target.ssid5;
          // ssid24 is copied only at the moment of checking; this listener does not follow later
          // edits to the 2.4 GHz name.
          target.ssid5 = target.ssid24 + (target.sameSsidSupported ? "" : "-5G");
          target.setFiveGhzEnabled(false);
        }else {
          target.ssid5 = target.adoptedSsid5;
          target.setFiveGhzEnabled(true);
        }
        // setText fires textWatcher5GHz, so onSsid5GHzChanged sees the adopted or restored name
        // just as if it had been typed.
        target.etWifiName5GHz.setText(target.ssid5);
      }
    });
    target.tvWifiNameAdoptionHint = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_adoption_hint, "field 'tvWifiNameAdoptionHint'", TextView.class);
    target.llPasswordAlert = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_password_alert, "field 'llPasswordAlert'", LinearLayout.class);
    target.tvPasswordAlertInfo = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_password_alert_info, "field 'tvPasswordAlertInfo'", TextView.class);
    target.llWpa2 = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_wpa2, "field 'llWpa2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_rb_wpa2, "field 'rbWpa2' and method 'onWpa2RadioButtonClicked'");
    target.rbWpa2 = Utils.castView(view, R.id.fragment_edit_wifi_data_rb_wpa2, "field 'rbWpa2'", RadioButton.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The save button is refreshed after the selection changes, so it sees the new security
        // mode.
        target.selectWpa2Security();
        target.updateSaveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_et_wpa2_password, "field 'etWpa2Password', method 'onWpa2FocusChanged', method 'onWpa2PasswordChanged', and method 'onWpa2PasswordTouch'");
    target.etWpa2Password = Utils.castView(view, R.id.fragment_edit_wifi_data_et_wpa2_password, "field 'etWpa2Password'", EditText.class);
    c0.a(view, new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          target.etWpa2Password.getBackground().setColorFilter(ContextCompat.getColor(target.context, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        }else {
          // Password fields are coloured from passwordLevel, a single value shared by both
          // password fields, instead of from an SSID validity flag.
          target.setPasswordFieldColor(target.etWpa2Password, target.passwordLevel);
        }
      }
    });
    textWatcherWpa2Password = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both password fields write into the single password field. The radio-button check stops
        // text in the unselected section from overwriting it: with WPA2 selected, typing into the
        // WPA/WPA2 field leaves password unchanged.
        if (target.rbWpa2.isChecked()) {
          target.password = s.toString();
          target.updatePasswordIndicator(target.tvWpa2PasswordIndicator, s);
          // setPasswordFieldColor uses passwordLevel as it stands after updatePasswordIndicator
          // has run for this text.
          target.setPasswordFieldColor(target.etWpa2Password, target.passwordLevel);
          target.updateSaveButton();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcherWpa2Password);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The masked flag passed in is the value before this touch, and it is flipped only when
        // handleEyeTouch returns true.
        if (target.handleEyeTouch(event, target.etWpa2Password, target.wpa2PasswordMasked)) {
          target.wpa2PasswordMasked = !target.wpa2PasswordMasked;
        }
        // Every touch event still reaches the shared gestureDetector, and its result decides
        // whether the event counts as consumed.
        return target.gestureDetector.onTouchEvent(event);
      }
    });
    target.tvWpa2PasswordIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_wpa2_password_indicator, "field 'tvWpa2PasswordIndicator'", TextView.class);
    target.tvWpa2PasswordHint = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_wpa2_password_hint, "field 'tvWpa2PasswordHint'", TextView.class);
    target.llWpa2Details = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_wpa2_details, "field 'llWpa2Details'", LinearLayout.class);
    target.llWpaWpa2 = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_wpa_wpa2, "field 'llWpaWpa2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_rb_wpa_wpa2, "field 'rbWpaWpa2' and method 'onWpaWpa2RadioButtonClicked'");
    target.rbWpaWpa2 = Utils.castView(view, R.id.fragment_edit_wifi_data_rb_wpa_wpa2, "field 'rbWpaWpa2'", RadioButton.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The WPA/WPA2 selection follows the WPA2 pattern: select first, then refresh the save
        // button.
        target.selectWpaWpa2Security();
        target.updateSaveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_et_wpa_wpa2_password, "field 'etWpaWpa2Password', method 'onWpaWpa2FocusChanged', method 'onWpaWpa2PasswordChanged', and method 'onWpaWpa2PasswordTouch'");
    target.etWpaWpa2Password = Utils.castView(view, R.id.fragment_edit_wifi_data_et_wpa_wpa2_password, "field 'etWpaWpa2Password'", EditText.class);
    c0.a(view, new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          target.etWpaWpa2Password.getBackground().setColorFilter(ContextCompat.getColor(target.context, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        }else {
          target.setPasswordFieldColor(target.etWpaWpa2Password, target.passwordLevel);
        }
      }
    });
    textWatcherWpaWpa2Password = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mirrors the WPA2 watcher, gated on rbWpaWpa2 and writing the same shared password field.
        if (target.rbWpaWpa2.isChecked()) {
          target.password = s.toString();
          target.updatePasswordIndicator(target.tvWpaWpa2PasswordIndicator, s);
          target.setPasswordFieldColor(target.etWpaWpa2Password, target.passwordLevel);
          target.updateSaveButton();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcherWpaWpa2Password);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Uses its own masked flag, wpaWpa2PasswordMasked, but the same gestureDetector as the
        // WPA2 field.
        if (target.handleEyeTouch(event, target.etWpaWpa2Password, target.wpaWpa2PasswordMasked)) {
          target.wpaWpa2PasswordMasked = !target.wpaWpa2PasswordMasked;
        }
        return target.gestureDetector.onTouchEvent(event);
      }
    });
    target.tvWpaWpa2PasswordIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_wpa_wpa2_password_indicator, "field 'tvWpaWpa2PasswordIndicator'", TextView.class);
    target.tvWpaWpa2PasswordHint = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_tv_wpa_wpa2_password_hint, "field 'tvWpaWpa2PasswordHint'", TextView.class);
    target.llWpaWpa2Details = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_wpa_wpa2_details, "field 'llWpaWpa2Details'", LinearLayout.class);
    target.llWpa = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_wpa, "field 'llWpa'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_rb_wpa, "field 'rbWpa' and method 'onWpaRadioButtonClicked'");
    target.rbWpa = Utils.castView(view, R.id.fragment_edit_wifi_data_rb_wpa, "field 'rbWpa'", RadioButton.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the WPA2 and WPA/WPA2 buttons, the WPA, none and other buttons hand the whole
        // click to the fragment, and no updateSaveButton call is made here.
        target.onWpaRadioButtonClicked();
      }
    });
    target.llNone = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_none, "field 'llNone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_rb_none, "field 'rbNone' and method 'onNoneClicked'");
    target.rbNone = Utils.castView(view, R.id.fragment_edit_wifi_data_rb_none, "field 'rbNone'", RadioButton.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectNoneSecurity();
      }
    });
    target.llSecurityOther = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_ll_security_other, "field 'llSecurityOther'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_rb_security_other, "field 'rbSecurityOther' and method 'onSecurityOtherRadioButtonClicked'");
    target.rbSecurityOther = Utils.castView(view, R.id.fragment_edit_wifi_data_rb_security_other, "field 'rbSecurityOther'", RadioButton.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecurityOtherRadioButtonClicked();
      }
    });
    target.clLogin = Utils.findRequiredViewAsType(source, R.id.fragment_edit_wifi_data_cl_login, "field 'clLogin'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.fragment_edit_wifi_data_btn_save, "field 'btnSave'", TextView.class);
    // DebouncingOnClickListener ignores a click that follows one it has just handled until the
    // main thread re-enables it, so a fast double tap reaches onSaveClick once.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    // Found only to attach the click handler; no field holds this view.
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_tv_login, "method 'onLoginClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_tv_wpa2_generate, "method 'onWpa2GeneratePasswordClick'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The password is generated into the WPA2 field, and hideAllPasswords runs afterwards,
        // once per click.
        target.generatePassword(target.etWpa2Password);
        target.hideAllPasswords();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_edit_wifi_data_tv_wpa_wpa2_generate, "method 'onWpaWpa2GeneratePasswordClick'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Same as the WPA2 generate button, but it targets the WPA/WPA2 field.
        target.generatePassword(target.etWpaWpa2Password);
        target.hideAllPasswords();
      }
    });
  }

  @Override
  public void unbind() {
    EditWifiDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException.
    this.target = null;

    // Only view fields are cleared. The listeners and watchers set in the constructor captured
    // target and keep referring to the fragment while they stay on their views.
    target.toolbar = null;
    target.tvTitle = null;
    target.llHint = null;
    target.tvHintText = null;
    target.llGuestLayout = null;
    target.vGuestLine = null;
    target.scSwitch = null;
    target.tvHeaderText = null;
    target.tvWifiNameInfo24GHz = null;
    target.etWifiName24GHz = null;
    target.tvWifiNameHint24GHz = null;
    target.tvWifiNameInfo5GHz = null;
    target.etWifiName5GHz = null;
    target.tvWifiNameHint5GHz = null;
    target.cbWifiNameAdoption = null;
    target.tvWifiNameAdoptionHint = null;
    target.llPasswordAlert = null;
    target.tvPasswordAlertInfo = null;
    target.llWpa2 = null;
    target.rbWpa2 = null;
    target.etWpa2Password = null;
    target.tvWpa2PasswordIndicator = null;
    target.tvWpa2PasswordHint = null;
    target.llWpa2Details = null;
    target.llWpaWpa2 = null;
    target.rbWpaWpa2 = null;
    target.etWpaWpa2Password = null;
    target.tvWpaWpa2PasswordIndicator = null;
    target.tvWpaWpa2PasswordHint = null;
    target.llWpaWpa2Details = null;
    target.llWpa = null;
    target.rbWpa = null;
    target.llNone = null;
    target.rbNone = null;
    target.llSecurityOther = null;
    target.rbSecurityOther = null;
    target.clLogin = null;
    target.btnSave = null;
  }
}
