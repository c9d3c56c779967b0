/*
 * Tells the user the phone is on a different network than the router being analysed and names the
 * expected SSID taken from the intent extras. Each time the screen resumes, for example after
 * returning from the system wifi settings opened by onSettingsClicked, it compares the current
 * BSSID with the expected one ignoring case. On a match it starts a new WifiAnalyzeActivity and
 * finishes itself. onRestartClicked runs the same check on demand and does nothing on a mismatch.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;

import app.wifi.monitor.WifiService;
import app.wifi.base.BaseWifiActivity;

import butterknife.ButterKnife;

public class WifiAnalyzeWrongWifiActivity extends BaseWifiActivity
{
    public TextView tvInfoText;
    public Toolbar toolbar;

    /**
     * Filled from the bssid and ssid extras in initViews; a missing key keeps the default.
     */
    public String bssid = "";
    public String ssid = "";


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // RESULT_CANCELED makes WifiAnalyzeActivity finish as well when it handles request
            // 3324.
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    public void onRestartClicked()
    {
        WifiService wifiService = WifiService.getInstance(this);
        String actualBssid = wifiService.getCurrentBssid().toUpperCase();

        if(actualBssid.equals(bssid.toUpperCase()))
        {
            Intent intent = new Intent(this, WifiAnalyzeActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        //Get actual BSSID and compare to the BSSID to be analyzed
        WifiService wifiService = WifiService.getInstance(this);
        String actualBssid = wifiService.getCurrentBssid().toUpperCase();

        // Finishing without setResult also delivers RESULT_CANCELED to the analyze screen that
        // opened this one, so that screen closes and the newly started instance remains.
        if(actualBssid.equals(bssid.toUpperCase()))
        {
            Intent intent = new Intent(this, WifiAnalyzeActivity.class);
            startActivity(intent);
            finish();
        }
    }


    public void onSettingsClicked()
    {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }


    @Override
    public void initViews()
    {
        setContentView(R.layout.fragment_wifi_analyze_wrong_wifi);
        ButterKnife.bind(this);

        trackScreen("WLAN optimieren Android");

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawableFilter = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(drawableFilter);

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            if(b.containsKey("bssid"))
                bssid = b.getString("bssid");

            if(b.containsKey("ssid"))
                ssid = b.getString("ssid");
        }

        tvInfoText.setText(String.format(getString(R.string.wifi_analyze_wrong_wifi_text), ssid));
    }
}
