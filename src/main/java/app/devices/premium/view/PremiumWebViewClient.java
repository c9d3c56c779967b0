/*
 * Runs a script in the web view's finished page that hides the page chrome, trims the content
 * spacing and presses the apply button. One second later it swaps the fragment's loading indicator
 * for the web view. The timer waits off the main thread and delivers on the main thread, where the
 * views are changed; errors are only logged.
 */
package app.devices.premium.view;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.rallevex.android.a1wlanbox.features.devices.services.premium.PremiumFeatureFramedFragment;

import d.y.c0;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class PremiumWebViewClient extends WebViewClient {

    public final PremiumFeatureFramedFragment fragment;

    public PremiumWebViewClient(PremiumFeatureFramedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        c0.a(this, view);
        // The statements run in order, so a missing element id stops the script before the later
        // steps, including the click on the first element named apply.
        String hideUI = "javascript:(function() {" +
                "document.getElementById('blueBarBox').style.visibility = 'hidden'; " +
                "document.getElementById('uiPageTitleBox').style.visibility = 'hidden'; " +
                "document.getElementById('tabMenu').style.visibility = 'hidden'; " +
                "document.getElementById('contentBox').style.margin = '0'; " +
                "document.getElementById('contentBox').style.paddingLeft = '8px'; " +
                "document.getElementById('contentBox').style.paddingTop = '8px';" +
                "document.getElementById('contentBox').style.paddingRight = '8px';" +
                "document.getElementsByName('apply')[0].click()" +
                "})()";
        c0.a(view);
        view.loadUrl(hideUI);
        // Show the web view one second after the page has finished loading
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
                // Runs on the main thread because of observeOn, since view visibility must be
                // changed there.
                fragment.pbWebViewLoading.setVisibility(View.GONE);
                fragment.wvPremiumFeature.setVisibility(View.VISIBLE);
            }, throwable -> Crashlytics.log(Log.INFO, "cl-PremiumFeature", throwable.getMessage()));
    }
}
