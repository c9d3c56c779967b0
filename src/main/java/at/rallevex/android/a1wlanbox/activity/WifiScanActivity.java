/*
 * Shows a loading screen until a Wi-Fi reading succeeds, then closes itself with RESULT_OK.
 * initViews inflates the layout and binds the progress bar and text. onResume starts an Rx chain
 * that waits on connectivityMonitor's Wi-Fi-enabled stream and reads the current Wi-Fi on each
 * emission. onPause stops the animation and ends that chain, so the reading happens only while the
 * activity is resumed. Pressing back ends it with RESULT_CANCELED instead.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.wifi.base.BaseWifiActivity;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.CrashlyticsTags;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import d.y.c0;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousObservable;

public class WifiScanActivity extends BaseWifiActivity {

    @BindView(R.id.start_up_iv_loading_indicator)
    public ProgressBar ivLoadingIndicator;

    @BindView(R.id.start_up_tv_loading_text)
    public TextView tvLoadingText;

    public Subscription subscription;

    @Override
    public void onBackPressed() {
        // The caller can tell a user exit from a successful read because only the read path sets
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        ivLoadingIndicator.clearAnimation();
        // The isUnsubscribed check skips a chain that already ended, such as one ended by an
        // error.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        c0.c(ivLoadingIndicator);
        // A zero-delay timer emits a single tick at once, and flatMap then switches to the
        // Wi-Fi-enabled stream for the rest of the chain's life.
        subscription = Observable.timer(0L, TimeUnit.MILLISECONDS)
                .flatMap((Func1<Long, Observable<Boolean>>) tick -> connectivityMonitor.observeWifiEnabled()
                        .flatMap((Func1<Boolean, Observable<Boolean>>) cellularOrWifiOn -> {
                            // This runs for every emitted value, true or false alike; if
                            // readCurrentWifi throws either checked exception, only the stack
                            // trace is printed and the activity stays open for the next emission.
                            try {
                                connectivityMonitor.readCurrentWifi();
                                setResult(RESULT_OK);
                                finish();
                            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            // The emitted boolean is passed through unchanged; the subscriber
                            // below ignores it.
                            return ScalarSynchronousObservable.create(cellularOrWifiOn);
                        }))
                .subscribe(result -> {
                }, throwable -> {
                    // Errors end the subscription and are logged at INFO under the Wi-Fi tag
                    // instead of crashing the app.
                    Crashlytics.log(Log.INFO, CrashlyticsTags.WIFI, throwable.getMessage());
                });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_load_data);

        // Binding must follow setContentView, or the ids would not be found; the setText below
        // relies on tvLoadingText being bound here.
        ButterKnife.bind(this);

        tvLoadingText.setText(getString(R.string.wifi_scan_loading_text));
    }
}
