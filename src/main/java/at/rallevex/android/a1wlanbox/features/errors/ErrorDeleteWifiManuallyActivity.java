/*
 * Asks the user to delete a Wi-Fi network by hand, naming the SSID from the "ssid" extra, and
 * reuses the activity_error layout. The primary button opens the Wi-Fi settings. When the
 * application reports a return from background, onResume finishes with RESULT_OK; every button
 * path other than opening settings finishes with RESULT_CANCELED. Back presses are ignored, so the
 * user has to pick one of these ways out.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import app.analytics.AnalyticsTracker;
import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

public class ErrorDeleteWifiManuallyActivity extends AppCompatActivity {

    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvInfo;
    public Button btnRetry;
    public Button btnPrimary;
    public Button btnSecondary;

    /**
     * This value is read from the intent in setupViews and is only used to format the info
     * message.
     */
    public String ssid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance(getApplication()).trackScreen("Fehlerseite - Delete wifi connection manually");
        setupViews();
    }

    /**
     * Opening settings leaves this screen open; the result comes later from onResume.
     */
    public void onPrimaryButtonClick() {
        if (TextUtils.equals(btnPrimary.getText().toString(), getString(R.string.open_wifi_settings))) {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        } else {
            cancelAndFinish();
        }
    }

    public void onSecondaryButtonClick() {
        // Both branches cancel, so the label has no effect on the outcome.
        if (TextUtils.equals(btnSecondary.getText().toString(), getString(R.string.error_btn_retry))) {
            cancelAndFinish();
        } else {
            cancelAndFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, including the first one, so the result depends only on
        // what the application reports.
        if (((HeimoApp) getApplication()).isReturnedFromBackground()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The empty body swallows back presses, so only the buttons or a return from background can
     * close the screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void setupViews() {
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);

        ssid = getIntent().getStringExtra("ssid");

        // If the "ssid" extra is absent, %s formats the null as the text "null".
        String tmp = String.format(getString(R.string.error_delete_wifi_manually_info), this.ssid);
        String errorTitle = getString(R.string.error_delete_wifi_manually_title);
        String primaryButtonText = getString(R.string.open_wifi_settings);
        ivIcon.setVisibility(View.VISIBLE);
        tvTitle.setText(errorTitle);
        c0.a(tvInfo, tmp);
        setButtonText(btnPrimary, primaryButtonText);
        // The secondary button is hidden. The retry button is left as the layout defines it, and
        // tapping it also cancels.
        setButtonText(btnSecondary, null);
    }

    public final void setButtonText(Button btn, String text) {
        if (text != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    public void onRetryButtonClicked() {
        cancelAndFinish();
    }

    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
