package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.AppSettings;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiEnvironmentFragment;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import butterknife.ButterKnife;

import d.y.c0;

import app.wifi.base.BaseWifiActivity;
import app.wifi.base.CoexistenceWebViewClient;
import telbevia.login.TelbeViaSecurityChecker;
import telbevia.login.TelbeViaSessionLogin;

import java.io.IOException;
import androidx.core.content.ContextCompat;

/**
 * Lets the user change the Wifi-Channel. It is presented, as soon as user clicks on
 * 'Change Channel' in Wifi Environment or 'Optimize Wifi' in Wifi Analyze. This Activity logs in
 * to the box with the stored username and password and shows the Coexistence-Page.
 */
public class CoexistenceSettingActivity extends BaseWifiActivity implements TelbeViaSessionLogin.SessionCallback, TelbeViaSecurityChecker.AnonymousLoginCallback {

    public Toolbar toolbar;
    public TextView tvInfo;
    public WebView wvSettingsGui;
    public FrameLayout flButtonBar;
    public Button btnOptimizeWifi;
    public Button btnStartWifiEnvironment;
    public ProgressBar pbSettingsGuiLoading;

    /**
     * True only for the first PremiumLoginActivity launch. It is cleared right after that launch.
     */
    public boolean firstLoginAttempt = true;
    public TelbeViaSessionLogin telbeViaPresenter;
    public TelbeViaSecurityChecker connectPresenter;
    /**
     * Stays "" until the login form returns a value, and is stored only when the password is
     * non-empty.
     */
    public String username = "";
    public String password = "";
    public String coexistenceBridgeScript = "";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_coexistence_setting);

        ButterKnife.bind(this);

        // Without a "class" extra, both buttons and tvInfo keep the visibility and text from the
        // layout.
        if (getIntent().hasExtra("class")) {

            String clazz = getIntent().getExtras().getString("class", "");
            if (clazz.equals(WifiEnvironmentFragment.class.getSimpleName())) {
                // Only show the button, when this Activity gets started by the WiFi Environment
                btnOptimizeWifi.setVisibility(View.INVISIBLE);
                btnStartWifiEnvironment.setVisibility(View.VISIBLE);

                tvInfo.setText(String.format(getString(R.string.coexistance_setting_info), getString(R.string.common_wifi_change_channel)));
            } else if (clazz.equals(WifiAnalyzeActivity.class.getSimpleName())) {
                // Only show the button, when this Activity gets started by the WiFi Analyze
                btnStartWifiEnvironment.setVisibility(View.INVISIBLE);
                btnOptimizeWifi.setVisibility(View.VISIBLE);

                tvInfo.setText(String.format(getString(R.string.coexistance_setting_info), getString(R.string.optimize_wifi)));
            }
        }

        // This Activity needs a Toolbar to support the back key
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        // Start with invisible Views and show the progress bar instead
        flButtonBar.setVisibility(View.INVISIBLE);
        tvInfo.setVisibility(View.INVISIBLE);
        wvSettingsGui.setVisibility(View.INVISIBLE);
        pbSettingsGuiLoading.setVisibility(View.VISIBLE);

        TextView textView = tvInfo;
        c0.a(textView, textView.getText().toString());

        try {
            // coexistenceBridgeScript stays "" if the asset cannot be read.
            coexistenceBridgeScript = c0.g(this, "coexistence/coexistenceBridge.js");
        } catch (IOException e) {
            e.getMessage();
        }

        wvSettingsGui.getSettings().setJavaScriptEnabled(true);
        // Exposes getMessage() to the page's JavaScript
        wvSettingsGui.addJavascriptInterface(this, "JSInterface");
        wvSettingsGui.setWebViewClient(new CoexistenceWebViewClient(this));

        // Read from the same store, under the same alias and subscriber id, that
        // onLoginUrl writes to.
        String storedUsername = c0.a(this, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId())
                .getValue("telbevia_username");
        String storedPassword = c0.a(this, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId())
                .getValue("telbevia_password");

        telbeViaPresenter = new TelbeViaSessionLogin(this);
        telbeViaPresenter.login(storedUsername, storedPassword);
    }

    @Override
    public void updateWifiState(WifiState state) {
    }

    @Override
    public void onLoginUrl(String sessionId) {
        // An empty or null session id starts the anonymous login check, which leads to
        // onAnonymousLoginState and the login form.
        if (TextUtils.isEmpty(sessionId)) {
            connectPresenter = new TelbeViaSecurityChecker(this);
            connectPresenter.requestAnonymousLoginConfig();
            return;
        }
        // store the credentials entered in the login form
        if (!TextUtils.isEmpty(password)) {
            c0.a(this, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId())
                    .putValue("telbevia_username", username);
            c0.a(this, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId())
                    .putValue("telbevia_password", password);
        }

        // The page URL is the received session value followed by "chan".
        String urlString = sessionId + "chan";
        c0.a(wvSettingsGui);
        wvSettingsGui.loadUrl(urlString);
    }

    @Override
    public void onAnonymousLoginState(String message) {
        c0.a(this, AppSettings.loginKey, connectivityMonitor.getCurrentBssid(), sessionData.accessDto.getSubscriberId());

        Intent loginActivity = new Intent(this, PremiumLoginActivity.class);
        // pass the login method to the login form
        loginActivity.putExtra("loginMethod", message);
        loginActivity.putExtra("firstLoginAttempt", firstLoginAttempt);
        // wait for result so we know when the user (or the system) has entered his credentials
        startActivityForResult(loginActivity, 277);
        firstLoginAttempt = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Extras that are missing keep the previous username or password.
        if (resultCode == RESULT_OK && requestCode == 277) {

            if (intent.hasExtra("username")) {
                username = intent.getStringExtra("username");
            }
            if (intent.hasExtra("password")) {
                password = intent.getStringExtra("password");
            }

            // Logs in again, and the result comes back through onLoginUrl.
            telbeViaPresenter.login(username, password);
        } else {
            // when using the login dialog, finishing it without a result means its closed
            finish();
        }
    }

    // Called from the page's JavaScript: "failed" shows the content again,
    // any other message finishes the Activity with RESULT_OK.
    @JavascriptInterface
    public void getMessage(String msg) {
        if (msg.equals("failed")) {
            // JavaScript interface methods are not called on the UI thread, so the view changes
            // are posted to it.
            runOnUiThread(this::showContent);
        } else {
            finishWithResult();
        }
    }

    /**
     * RESULT_OK comes from both buttons and from the page. Back and Home give RESULT_CANCELED.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public final void showContent() {
        flButtonBar.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.VISIBLE);
        wvSettingsGui.setVisibility(View.VISIBLE);
        pbSettingsGuiLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // Home finishes first and is then still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    public void onOptimizeWifiButtonClicked() {
        finishWithResult();
    }

    @SuppressWarnings("unused")
    public void onStartWifiEnvironmentClicked() {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
