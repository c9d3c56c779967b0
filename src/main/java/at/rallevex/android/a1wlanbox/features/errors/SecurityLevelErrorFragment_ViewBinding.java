/*
 * Binds the error fragment's title, text and two buttons, and gives each button a debounced click
 * handler. Each handler chooses its action by comparing the button's current text with string
 * resources. The primary button opens the modem's web interface, opens an external page, or
 * restarts the session. The secondary button restarts the session or navigates to the
 * supported-modem list. Routing depends on the labels set in
 * SecurityLevelErrorFragment.onCreateView, and a label that matches none of the strings does
 * nothing on click.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.SupportedModemsFragment;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import app.wifi.monitor.WifiService;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class SecurityLevelErrorFragment_ViewBinding implements Unbinder {
  public SecurityLevelErrorFragment_ViewBinding(SecurityLevelErrorFragment target, View view) {
    // Required view 'tvErrorTitle' from field 'tvErrorTitle'
    target.tvErrorTitle = Utils.findRequiredViewAsType(view, R.id.security_level_error_tv_title, "field 'tvErrorTitle'", TextView.class);
    // Required view 'tvErrorText' from field 'tvErrorText'
    target.tvErrorText = Utils.findRequiredViewAsType(view, R.id.security_level_error_tv_text, "field 'tvErrorText'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    View primaryButtonView = Utils.findRequiredView(view, R.id.security_level_error_btn_primary, "field 'btnPrimary' and method 'onPrimaryButtonClicked'");
    // Required view 'btnPrimary' from field 'btnPrimary'
    target.btnPrimary = Utils.castView(primaryButtonView, R.id.security_level_error_btn_primary, "field 'btnPrimary'", Button.class);
    c0.a(primaryButtonView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // TextUtils.equals is an exact match, and getString is read at click time, so it resolves
        // with the same resources that produced the label.
        if(TextUtils.equals(target.btnPrimary.getText().toString(), target.getString(R.string.open_modem_settings))) {
            try {
                // A ConfigException anywhere in this chain is caught below and only printed, so
                // the click has no visible effect.
                String modemPath = c0.b(target.getContext(), target.sessionManager.deviceType).getSoftwareUpdateUrlPath();
                String gatewayAddress = WifiService.getInstance(target.getContext()).getGatewayAddress();

                if (!TextUtils.isEmpty(modemPath) && !TextUtils.isEmpty(gatewayAddress)) {

                    // open the modem's web interface through the gateway address
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + gatewayAddress + modemPath));
                    target.startActivity(browserIntent, null);
                }

            } catch (ConfigException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.equals(target.btnPrimary.getText().toString(), target.getString(R.string.error_btn_change_modem))) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/modemwechsel"));
            target.startActivity(browserIntent, null);
        } else if(TextUtils.equals(target.btnPrimary.getText().toString(), target.getString(R.string.login))) {
            // The login label is set only in the hilink LEVEL_2 case, and its action is a session
            // restart.
            target.restartAppSession();
        }
      }
    });
    View secondaryButtonView = Utils.findRequiredView(view, R.id.security_level_error_btn_secondary, "field 'btnSecondary' and method 'onSecondaryButtonClicked'");
    // Required view 'btnSecondary' from field 'btnSecondary'
    target.btnSecondary = Utils.castView(secondaryButtonView, R.id.security_level_error_btn_secondary, "field 'btnSecondary'", Button.class);
    c0.a(secondaryButtonView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The check_again label comes only from the unsupported-firmware case.
        if (TextUtils.equals(target.btnSecondary.getText().toString(), target.getString(R.string.check_again))) {
            target.restartAppSession();
        } else if(TextUtils.equals(target.btnSecondary.getText().toString(), target.getString(R.string.supported_modems_tb_title))) {
            // A new fragment instance is created on each matching click and handed to navigateTo.
            SupportedModemsFragment nextFragment = new SupportedModemsFragment();
            target.navigateTo(nextFragment);
        }
      }
    });
  }

  public void unbind() {
  }
}
