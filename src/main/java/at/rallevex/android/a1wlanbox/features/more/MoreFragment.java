/*
 * Drives the "more" menu screen. It shows the app version string and turns each row click, wired
 * by MoreFragment_ViewBinding, into navigation to tips, imprint, feedback, settings, supported
 * modems or privacy settings. Each navigation creates a fresh fragment instance, so no state
 * carries over from an earlier visit.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.IxneBexSettingsFragment;
import at.rallevex.android.a1wlanbox.activity.SettingsFragment;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.SupportedModemsFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;

import java.io.IOException;
import java.util.Locale;

public class MoreFragment extends BaseFragment
{
    public TextView tvAppVersion;

    public ListRowView lrvPrivacy;

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        trackScreen("Mehr");

        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, view);

        String appVersionFormat = getString(R.string.more_app_version);
        // Gives "android-v3.1.7-b1141-prod". The default locale decides which digits the build
        // number is written in.
        String appVersion = String.format(
                Locale.getDefault(),
                "android-v%s-b%d-%s",
                "3.1.7",
                1141,
                "prod"
        );
        // more_app_version should hold one %s, which receives the string above. If the resource
        // has no placeholder, the version is dropped; a %d in its place would throw.
        tvAppVersion.setText(String.format(appVersionFormat, appVersion));

        try {
            ConfigWrapper configWrapper = c0.b(requireContext());
            if(configWrapper != null) {
                configWrapper.getConfig().getSettings().getDataProtectionAgreementUrl();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return view;
    }

    public void onTipsItemClicked() {
        navigateTo(new TipsFragment());
    }

    public void onImprintItemClicked() {
        navigateTo(new ImprintFragment());
    }

    public void onFeedbackClicked() {
        navigateTo(new FeedbackFragment());
    }

    public void onSettingsItemClicked() {
        navigateTo(new SettingsFragment());
    }

    public void onSupportedDevicesClicked() {
        navigateTo(new SupportedModemsFragment());
    }

    public void onPrivacyItemClicked() {
        // Privacy is also tracked as a screen of its own before the new fragment is shown.
        trackScreen("Datenschutz");
        navigateTo(new IxneBexSettingsFragment());
    }

    public void onSecretAppResetClicked()
    {
    }
}
