/*
 * Binds the channel fragment's views by ID into its fields and attaches debounced click handlers,
 * most of which forward to fragment methods. The save handler holds the main logic. It logs an
 * event and sends the user to a security login unless the session is at LEVEL_3. Otherwise it
 * packs the chosen channel, band key, old channel and SSID into an Intent for
 * WifiChangeDataActivity and finishes the host activity. The two stepper handlers move
 * selectedIndex through channelOptions and switch the save button on or off. unbind clears target
 * and throws on a second call, so it may run only once after construction.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.devices.services.change_data.WifiChangeDataActivity;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiChangeChannelFragment_ViewBinding
  implements Unbinder
{
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private WifiChangeChannelFragment target;

  public WifiChangeChannelFragment_ViewBinding(final WifiChangeChannelFragment target, View view)
  {
    this.target = target;
    // ButterKnife's findRequiredViewAsType throws when the ID is absent from the layout rather
    // than returning null, so every field bound here is non-null after construction. The quoted
    // text names the field in that failure message.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_tb, "field 'toolbar'", Toolbar.class);
    // The same view backs both the btnSave field and the click handler below, so it is looked up
    // once and then cast.
    View saveView = Utils.findRequiredView(view, R.id.wifi_change_channel_btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(saveView, R.id.wifi_change_channel_btn_save, "field 'btnSave'", TextView.class);
    // The listener is handed to c0.a together with the view. DebouncingOnClickListener suppresses
    // rapid repeated clicks, so one tap triggers one save.
    c0.a(saveView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        // "0" is the value sent when the manual option is not checked.
        String channel = "0";
        WifiChangeChannelFragment fragment = target;
        fragment.trackEvent("Wlan Kanäle konfigurieren", "speichern", fragment.appSettings.ssid);
        // Below LEVEL_3 nothing is saved: the login screen opens under request code 1122 and the
        // handler returns early.
        if (fragment.sessionManager.getSecurityLevel() != SecurityLevel.LEVEL_3)
        {
          Intent intent = new Intent(fragment.requireContext(), SecurityLoginActivity.class);
          fragment.startActivityForResult(intent, 1122, null);
          return;
        }
        // In manual mode the channel is taken from channelOptions at selectedIndex. For example,
        // options [1, 6, 11] with selectedIndex 2 sends "11".
        if (fragment.rbChangeChannelMan.isChecked())
        {
          TextView snapView = (TextView)fragment.snapHelper.findSnapView(fragment.rvChannelList.getLayoutManager());
          snapView.getText().toString();
          channel = Integer.toString(fragment.channelOptions.get(fragment.selectedIndex).intValue());
        }
        String ssidKey;
        // Only the exact string "2,4" selects the 2.4 GHz key. Any other band value stores the
        // SSID under the 5 GHz key.
        if (fragment.frequencyBand.equals("2,4"))
          ssidKey = "old_ssid_2_4_ghz";
        else
          ssidKey = "old_ssid_5_ghz";
        // Both channels travel as strings: the new one from above, and currentChannel through
        // String.valueOf, so 6 becomes "6".
        Intent intent = new Intent(fragment.context, WifiChangeDataActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("frequency_band", fragment.frequencyBandKey);
        intent.putExtra("old_channel", String.valueOf(fragment.currentChannel));
        intent.putExtra(ssidKey, fragment.ssid);
        intent.putExtra("load_data_guid", fragment.appSettings.channel);
        // Intent.FLAG_ACTIVITY_FORWARD_RESULT
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        fragment.startActivity(intent, null);
        // Finishing comes after startActivity, so the data screen is already launched when the
        // host goes away.
        fragment.getActivity().finish();
      }
    });
    target.tvHintText = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_tv_hint_text, "field 'tvHintText'", TextView.class);
    // The container and its radio button both call onChangeChannelAutoClicked, so tapping either
    // one selects automatic mode.
    View autoView = Utils.findRequiredView(view, R.id.wifi_change_channel_ll_auto, "field 'llChangeChannelAuto' and method 'onChangeChannelAutoClicked'");
    target.llChangeChannelAuto = Utils.castView(autoView, R.id.wifi_change_channel_ll_auto, "field 'llChangeChannelAuto'", LinearLayout.class);
    c0.a(autoView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onChangeChannelAutoClicked();
      }
    });
    View autoRadioView = Utils.findRequiredView(view, R.id.wifi_change_channel_rb_auto, "field 'rbChangeChannelAuto' and method 'onChangeChannelAutoClicked'");
    target.rbChangeChannelAuto = Utils.castView(autoRadioView, R.id.wifi_change_channel_rb_auto, "field 'rbChangeChannelAuto'", RadioButton.class);
    c0.a(autoRadioView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onChangeChannelAutoClicked();
      }
    });
    // As with the automatic pair, the manual row and its radio button share
    // onChangeChannelManClicked.
    View manualView = Utils.findRequiredView(view, R.id.wifi_change_channel_ll_man, "field 'llChangeChannelMan' and method 'onChangeChannelManClicked'");
    target.llChangeChannelMan = Utils.castView(manualView, R.id.wifi_change_channel_ll_man, "field 'llChangeChannelMan'", LinearLayout.class);
    c0.a(manualView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onChangeChannelManClicked();
      }
    });
    View manualRadioView = Utils.findRequiredView(view, R.id.wifi_change_channel_rb_man, "field 'rbChangeChannelMan' and method 'onChangeChannelManClicked'");
    target.rbChangeChannelMan = Utils.castView(manualRadioView, R.id.wifi_change_channel_rb_man, "field 'rbChangeChannelMan'", RadioButton.class);
    c0.a(manualRadioView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onChangeChannelManClicked();
      }
    });
    target.llChangeChannelManDetails = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_ll_man_details, "field 'llChangeChannelManDetails'", LinearLayout.class);
    View stepperLeftView = Utils.findRequiredView(view, R.id.wifi_change_channel_iv_channel_stepper_left, "field 'ivChannelStepperLeft' and method 'onChannelStepperLeftClicked'");
    target.ivChannelStepperLeft = Utils.castView(stepperLeftView, R.id.wifi_change_channel_iv_channel_stepper_left, "field 'ivChannelStepperLeft'", ImageView.class);
    c0.a(stepperLeftView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        // Stepping left lowers selectedIndex by one and calls updateStepper. Save is then enabled
        // only if the new option differs from currentChannel. For example, options [1, 6, 11],
        // index 1, currentChannel 6: the index becomes 0, channel 1 differs from 6, so save is
        // enabled.
        target.selectedIndex = (-1 + target.selectedIndex);
        target.updateStepper();
        if (target.channelOptions.get(target.selectedIndex).intValue() != target.currentChannel)
          target.enableSave();
        else
          target.disableSave();
      }
    });
    target.rvChannelList = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_rv_channel_list, "field 'rvChannelList'", RecyclerView.class);
    View stepperRightView = Utils.findRequiredView(view, R.id.wifi_change_channel_iv_channel_stepper_right, "field 'ivChannelStepperRight' and method 'onChannelStepperRightClicked'");
    target.ivChannelStepperRight = Utils.castView(stepperRightView, R.id.wifi_change_channel_iv_channel_stepper_right, "field 'ivChannelStepperRight'", ImageView.class);
    c0.a(stepperRightView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        // This mirrors the left stepper. With the same options, index 0 and currentChannel 6, a
        // right step gives index 1; channel 6 equals the current one, so save is disabled.
        target.selectedIndex = (1 + target.selectedIndex);
        target.updateStepper();
        if (target.channelOptions.get(target.selectedIndex).intValue() != target.currentChannel)
          target.enableSave();
        else
          target.disableSave();
      }
    });
    target.clLogin = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_cl_login, "field 'clLogin'", ConstraintLayout.class);
    target.ivHintIcon = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_iv_hint_icon, "field 'ivHintIcon'", ImageView.class);
    target.tvManHint = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_tv_man_hint, "field 'tvManHint'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_tv_header, "field 'tvHeader'", TextView.class);
    View analyzeView = Utils.findRequiredView(view, R.id.wifi_change_channel_btn_analyze, "field 'btnAnalyzeWlan' and method 'onAnalyzeWlanEnvironmentClicked'");
    target.btnAnalyzeWlan = Utils.castView(analyzeView, R.id.wifi_change_channel_btn_analyze, "field 'btnAnalyzeWlan'", Button.class);
    c0.a(analyzeView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onAnalyzeWlanEnvironmentClicked();
      }
    });
    target.tvInfo5GNotSupported = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_tv_info_5g_not_supported, "field 'tvInfo5GNotSupported'", TextView.class);
    // The login text view is wired only to onLoginClicked and is kept in no field, so unbind has
    // nothing to clear for it.
    View loginView = Utils.findRequiredView(view, R.id.wifi_change_channel_tv_login, "method 'onLoginClicked'");
    c0.a(loginView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WifiChangeChannelFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the fragment's references to the destroyed view hierarchy.
    // After this point the fragment's view fields are null and must not be used.
    target.toolbar = null;
    target.btnSave = null;
    target.tvHintText = null;
    target.llChangeChannelAuto = null;
    target.rbChangeChannelAuto = null;
    target.llChangeChannelMan = null;
    target.rbChangeChannelMan = null;
    target.llChangeChannelManDetails = null;
    target.ivChannelStepperLeft = null;
    target.rvChannelList = null;
    target.ivChannelStepperRight = null;
    target.clLogin = null;
    target.ivHintIcon = null;
    target.tvManHint = null;
    target.tvHeader = null;
    target.btnAnalyzeWlan = null;
    target.tvInfo5GNotSupported = null;
  }
}
