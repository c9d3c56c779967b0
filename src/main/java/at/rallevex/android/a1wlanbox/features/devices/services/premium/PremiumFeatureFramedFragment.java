/*
 * Shows a premium feature page in a WebView after a session login. onCreateView reads the feature
 * key and title from the arguments, records the matching analytics screen, and sets up the
 * WebView. It then starts TelbeViaSessionLogin with credentials stored for the current BSSID and
 * subscriber. The session callback onLoginUrl either loads the session value plus the feature key
 * or, when the value is empty, asks TelbeViaSecurityChecker for the anonymous login configuration;
 * that callback opens PremiumLoginActivity. The login screen's result retries the login with the
 * entered credentials, or closes this screen when it is not OK.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.premium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.PremiumLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.ui.base.BaseFragment;
import app.devices.premium.view.PremiumWebViewClient;
import telbevia.login.TelbeViaSecurityChecker;
import telbevia.login.TelbeViaSessionLogin;
import app.wifi.monitor.WifiService;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;
import androidx.core.content.ContextCompat;

public class PremiumFeatureFramedFragment extends BaseFragment
        implements TelbeViaSessionLogin.SessionCallback, TelbeViaSecurityChecker.AnonymousLoginCallback {

    public Toolbar toolbar;
    public TextView tvToolbarTitle;
    public ProgressBar pbWebViewLoading;
    public WebView wvPremiumFeature;
    public TelbeViaSecurityChecker loginFlow;
    public TelbeViaSessionLogin credentialHelper;
    /**
     * Sent to the login screen as an extra; it is true only for the first launch.
     */
    public boolean firstLoginAttempt = true;
    /**
     * Serves both as the key that picks the analytics screen name and as the suffix appended to
     * the session value to form the loaded URL.
     */
    public String featureUrl;

    /**
     * Filled only from the login screen's result. While password is empty, onLoginUrl stores
     * nothing.
     */
    public String username = "";
    public String password = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_premium_feature_framed, container, false);
        ButterKnife.bind(this, view);

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable backArrowIcon = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrowIcon);

        // Defaults to empty, so without a "url" argument the session value is loaded on its own.
        featureUrl = "";
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                featureUrl = getArguments().getString("url");
                if (featureUrl != null) {
                    // Keys other than the five listed record no screen.
                    switch (featureUrl) {
                        case "net":
                            trackScreen("Premium - Heimnetzübersicht");
                            break;
                        case "wGuest":
                            trackScreen("Premium - WLAN-Gastzugang");
                            break;
                        case "wTime":
                            trackScreen("Premium - WLAN-Zeitschaltung");
                            break;
                        case "wps":
                            trackScreen("Premium - WPS");
                            break;
                        case "trafprio":
                            trackScreen("Premium - Priorisierung");
                            break;
                        default:
                            break;
                    }
                }
            }
            if (getArguments().containsKey("toolbar_title")) {
                String title = getArguments().getString("toolbar_title");
                tvToolbarTitle.setText(title);
            }
        }
        // The page runs JavaScript, and navigation events go to PremiumWebViewClient, which
        // receives this fragment.
        wvPremiumFeature.getSettings().setJavaScriptEnabled(true);
        wvPremiumFeature.setWebChromeClient(new WebChromeClient());
        wvPremiumFeature.setWebViewClient(new PremiumWebViewClient(this));
        credentialHelper = new TelbeViaSessionLogin(this);
        // Read under the same BSSID and subscriber key that onLoginUrl writes to. This makes
        // the first login use the last stored credentials.
        String cachedUsername =
                c0.a(requireContext(), WifiService.getInstance(requireContext())
                                .getCurrentBssid(),
                        sessionManager.accessDto.getSubscriberId()
                ).getValue("telbevia_username");
        String cachedPassword =
                c0.a(requireContext(), WifiService.getInstance(requireContext())
                                .getCurrentBssid(),
                        sessionManager.accessDto.getSubscriberId()
                ).getValue("telbevia_password");
        // Starts the login flow; the outcome arrives in onLoginUrl.
        credentialHelper.login(cachedUsername, cachedPassword);
        return view;
    }

    @Override
    public void onAnonymousLoginState(String loginKey) {
        // Passes AppSettings.loginKey, not the loginKey parameter, along with the BSSID and
        // subscriber id; the parameter is only forwarded to the login screen.
        c0.a(requireContext(), AppSettings.loginKey, WifiService.getInstance(requireContext()).getCurrentBssid(),
                sessionManager.accessDto.getSubscriberId());
        Intent intent = new Intent(requireContext(), PremiumLoginActivity.class);
        intent.putExtra("loginMethod", loginKey);
        intent.putExtra("firstLoginAttempt", firstLoginAttempt);
        // Request code 123 is the one onActivityResult matches to read the entered credentials.
        startActivityForResult(intent, 123, null);
        // Cleared after the first launch, so every later launch reports false.
        firstLoginAttempt = false;
    }

    @Override
    public void onLoginUrl(String sessionId) {
        // An empty or null session value takes the anonymous path, and the configuration request
        // leads back to onAnonymousLoginState.
        if (TextUtils.isEmpty(sessionId)) {
            loginFlow = new TelbeViaSecurityChecker(this);
            loginFlow.requestAnonymousLoginConfig();
        }
        else {
            if (!TextUtils.isEmpty(password)) {
                // Only store the credentials if a password was entered in the login screen
                c0.a(requireContext(), WifiService.getInstance(requireContext()).getCurrentBssid(),
                        sessionManager.accessDto.getSubscriberId()).putValue("telbevia_username",
                        username);
                c0.a(requireContext(), WifiService.getInstance(requireContext()).getCurrentBssid(),
                        sessionManager.accessDto.getSubscriberId()).putValue("telbevia_password",
                        password);
            }
            // The session value is used as a prefix: a session value "S" with featureUrl "wps"
            // loads "Swps".
            String url = sessionId + featureUrl;
            c0.a(wvPremiumFeature);
            wvPremiumFeature.loadUrl(url);
        }
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 123 that carries data retries the login; a cancel, missing
        // data or any other request code closes the screen.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 123
                && data != null) {
            // A missing extra keeps the earlier value, which starts as an empty string.
            if (data.hasExtra("username")) {
                username = data.getStringExtra("username");
            }
            if (data.hasExtra("password")) {
                password = data.getStringExtra("password");
            }
            // Retries with the entered values; onLoginUrl is called again with the outcome.
            credentialHelper.login(username, password);
        }
        else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Returns false even when the home button was handled.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return result;
    }
}
