/*
 * Shows an error screen whose title, text and optional buttons depend on the fragment arguments
 * and the session state. When the session manager has no errorType, the required security level
 * from the arguments picks a message about a missing Wi-Fi connection or a missing login, split by
 * the session's hilink flag. When errorType is set, it overrides the level and selects messages
 * for the customer, autologin, firmware and unsupported-modem cases. Buttons are only labelled and
 * shown here. The binding class decides each click by comparing the button text with the same
 * string resources, so the label chosen here determines the action.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.ui.base.BaseFragment;

import butterknife.ButterKnife;

import d.y.c0;

public class SecurityLevelErrorFragment extends BaseFragment {

    /**
     * All four views are filled by ButterKnife.bind before the argument handling below writes to
     * them.
     */
    public TextView tvErrorTitle;
    public TextView tvErrorText;
    public Button btnPrimary;
    public Button btnSecondary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_error, container, false);

        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        // Without arguments, or without this key, nothing is changed and the layout's own texts
        // and button visibility remain.
        if (arguments != null && arguments.containsKey("required_security_level")) {
            SecurityLevel requiredLevel = (SecurityLevel) arguments.getSerializable("required_security_level");

            // errorType takes precedence: when it is set, requiredLevel is read but not used.
            if (sessionManager.errorType == null) {
                // Any level other than LEVEL_1 and LEVEL_2 matches no case and leaves the layout
                // as inflated.
                switch (requiredLevel) {
                    case LEVEL_1:
                        c0.a(tvErrorTitle, getString(R.string.security_level_error_requires_wifi_connection_title));
                        c0.a(tvErrorText, getString(R.string.security_level_error_requires_wifi_connection_text));
                        break;
                    case LEVEL_2:
                        // Only the hilink branch shows the primary button. Its login label makes
                        // the binding's click handler restart the app session.
                        if (sessionManager.hilink) {
                            c0.a(tvErrorTitle, getString(R.string.security_level_error_requires_hilink_auth_title));
                            c0.a(tvErrorText, getString(R.string.security_level_error_requires_hilink_auth_text));
                            // The binding matches this same string resource, so the text shown and
                            // the action taken stay tied to each other.
                            btnPrimary.setText(R.string.login);
                            btnPrimary.setVisibility(View.VISIBLE);
                        } else {
                            c0.a(tvErrorTitle, getString(R.string.security_level_error_requires_a1_wifi_connection_title));
                            c0.a(tvErrorText, getString(R.string.security_level_error_requires_a1_wifi_connection_text));
                        }
                        break;
                }
            } else {
                // Error types not listed below match no case and leave the layout as inflated.
                switch (sessionManager.errorType) {

                    case NO_A1_CUSTOMER:
                        c0.a(tvErrorTitle, getString(R.string.security_level_error_no_a1_customer_connection_title));
                        c0.a(tvErrorText, getString(R.string.security_level_error_no_a1_customer_connection_text));
                        break;

                    case AUTOLOGIN_NOT_ACTIVE:
                        c0.a(tvErrorTitle, getString(R.string.security_level_error_autologin_not_active_title));
                        c0.a(tvErrorText, getString(R.string.security_level_error_autologin_not_active_text));
                        break;

                    case MODEM_FIRMWARE_NOT_SUPPORTED:

                        // Only HUB40 and B528s-23a get specific texts. Any other deviceType, or
                        // null, keeps the layout's default title and text, but the two buttons
                        // below are still shown.
                        if (sessionManager.deviceType != null) {
                            if (sessionManager.deviceType.equals("HUB40")) {
                                c0.a(tvErrorTitle, getString(R.string.info_hh40_sw_update_required_title));
                                c0.a(tvErrorText, getString(R.string.info_hh40_sw_update_required_info));
                            } else if (sessionManager.deviceType.equals("B528s-23a")) {
                                c0.a(tvErrorTitle, getString(R.string.info_b528_sw_update_required_title));
                                c0.a(tvErrorText, getString(R.string.info_b528_sw_update_required_info));
                            }
                        }
                        // With this label, the binding's primary click builds a URL from the
                        // gateway address and the modem's software update path.
                        btnPrimary.setText(R.string.open_modem_settings);
                        btnPrimary.setVisibility(View.VISIBLE);

                        // With this label, the secondary click restarts the app session.
                        btnSecondary.setText(R.string.check_again);
                        btnSecondary.setVisibility(View.VISIBLE);


                        break;

                    case MODEM_NOT_SUPPORTED:
                        c0.a(tvErrorTitle, getString(R.string.error_not_supported_title));
                        c0.a(tvErrorText, getString(R.string.error_not_supported_info));
                        // This label makes the primary click open a fixed web page, and the
                        // secondary label makes that click navigate to SupportedModemsFragment.
                        btnPrimary.setText(R.string.error_btn_change_modem);
                        btnPrimary.setVisibility(View.VISIBLE);
                        btnSecondary.setText(R.string.supported_modems_tb_title);
                        btnSecondary.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        return rootView;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        // Reports LEVEL_0, so this screen requires no connection or login level of its own.
        return SecurityLevel.LEVEL_0;
    }
}
