/*
 * Shows the current WLAN name, the security mode and, when needed, the password, together with a
 * QR code that encodes them. initViews sets up the layout and toolbar once. Each onResume builds a
 * WifiNetworkConfig from the session's SSID and security mode plus the password extra, and fills
 * the text views on the main thread. It then renders a 500 by 500 QR bitmap off the main thread
 * and swaps the loading indicator for the image. onPause hides the indicator again, and errors
 * from either subscription are logged to Crashlytics at priority 4 under the cl-Wifi tag.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

import app.wifi.base.BaseWifiActivity;
import app.wifi.qrcode.WifiNetworkConfig;
import app.wifi.qrcode.WifiQrCodeGenerator;

import butterknife.ButterKnife;

import d.y.c0;

import rx.internal.util.ScalarSynchronousObservable;
import androidx.core.content.ContextCompat;
import com.crashlytics.android.Crashlytics;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles sharing of the wlan data via QR code
 */

public class ShareWifiDataActivity extends BaseWifiActivity {

    public Toolbar toolbar;
    public ImageView ivImage;
    public ImageView ivLoadingIndicator;
    public TextView tvSsid;
    public TextView tvPassword;
    public TextView tvSecurity;
    public LinearLayout llPassword;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_share_wifi_data);
        ButterKnife.bind(this);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(icon);
    }

    // on resume generate QR code and display it
    @Override
    public void onResume() {
        super.onResume();

        trackScreen("WLAN-Zugangsdaten teilen");
        // The password comes only from the intent extra; a missing extra gives null, which hides
        // the password row.
        final String modemPassword = getIntent().getStringExtra("password");

        c0.c(ivLoadingIndicator);

        // The single value 0 only starts the chain; the first map ignores it.
        ScalarSynchronousObservable.create(0)
                .map(v -> {
                    // build the network config from the current WLAN data
                    String ssid = sessionData.wifiInfo.getSsid();
                    // Read on the IO thread, because subscribeOn moves the whole upstream chain,
                    // including both maps and doOnNext, onto Schedulers.io().
                    WifiSecurityMode securityMode = sessionData.securityMode;
                    return new WifiNetworkConfig(ssid, modemPassword, securityMode);
                })
                .doOnNext(wifiNetworkConfig -> {
                    // output network config info
                    ScalarSynchronousObservable.create(wifiNetworkConfig)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(p -> {
                                // This inner subscription switches to the main thread, because the
                                // outer doOnNext runs on the IO thread and views must be changed
                                // on the main thread.
                                final String text = p.ssid;
                                final String password = p.password;
                                final WifiSecurityMode securityMode = p.securityMode;

                                tvSsid.setText(text);
                                tvSecurity.setText(securityMode.getDisplayName());
                                // The row is shown only if the mode requires a password and one
                                // was passed; if either condition fails, the row is hidden.
                                if (securityMode.requiresPassword() && password != null) {
                                    tvPassword.setText(password);
                                    llPassword.setVisibility(View.VISIBLE);
                                }
                                else {
                                    llPassword.setVisibility(View.GONE);
                                }

                            }, t -> Crashlytics.log(4, "cl-Wifi", t.getMessage()));
                })
                .map(p -> WifiQrCodeGenerator.createQrBitmap(p, 500, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bitmap) -> {
                    // Runs on the main thread once the bitmap is ready; the text views may be
                    // filled before or after this, because the two subscriptions deliver
                    // independently.
                    ivLoadingIndicator.clearAnimation();
                    ivLoadingIndicator.setVisibility(View.GONE);
                    ivImage.setImageBitmap(bitmap);
                }, t -> Crashlytics.log(4, "cl-Wifi", t.getMessage()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the indicator when the screen is left, even if the QR bitmap has not arrived yet.
        ivLoadingIndicator.clearAnimation();
        ivLoadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only finishes the activity; no result is set for the caller.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
