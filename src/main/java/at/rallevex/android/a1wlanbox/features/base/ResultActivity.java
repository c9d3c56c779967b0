/*
 * Shows a result screen whose title and text come from the launching intent's "title" and "text"
 * extras. The home button restarts the session.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.os.Bundle;
import android.widget.TextView;

import app.wifi.base.BaseWifiActivity;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import butterknife.ButterKnife;

public class ResultActivity extends BaseWifiActivity {

    public TextView tvResultTitle;
    public TextView tvResultText;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_result);
        trackScreen("Operation erfolgreich");
        // Binding needs setContentView to have run first, so the result views exist.
        ButterKnife.bind(this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key leaves the layout's own text in place, while a present key with a null
            // value sets empty text.
            if (extras.containsKey("title")) {
                String title = extras.getString("title");
                tvResultTitle.setText(title);
            }
            if (extras.containsKey("text")) {
                String text = extras.getString("text");
                tvResultText.setText(text);
            }
        }
    }

    @Override
    public void updateWifiState(WifiState wifiState) { }

    public void onHomeButtonClicked(){
        restartSession();
    }

}
