/*
 * Loads the activity's speed test script into each finished page and asks for its values after 50
 * ms. Unlike the fragment variant, it does not initialize the test or hide a loader. Load errors
 * are only logged to Crashlytics at info level; the page is not cleared and no dialog is shown.
 */
package app.speedtest.webview;

import android.util.Base64;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.rallevex.android.a1wlanbox.features.services.speedtest.WifiSpeedTestActivity;
import com.crashlytics.android.Crashlytics;

public class WifiSpeedTestWebViewClient extends WebViewClient {
    public final WifiSpeedTestActivity activity;

    public WifiSpeedTestWebViewClient(final WifiSpeedTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        assert view != null;
        super.onPageFinished(view, url);
        final String scriptUrl = "javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // The script is injected base64 encoded
                "script.innerHTML = window.atob('" + Base64.encodeToString(activity.speedTestJsUrl.getBytes(), Base64.NO_WRAP) + "');" +
                "parent.appendChild(script)" +
                "})()";

        assert view != null;
        view.loadUrl(scriptUrl);
        assert view != null;
        // Deferred by 50 ms through setTimeout, so the call is queued behind the script injected
        // just before it.
        view.loadUrl("javascript:setTimeout(" + "window.getSpeedtestValues()" + ", 50)");
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Logs every failed resource, subresources included, because the request is not checked.
        Crashlytics.log(Log.INFO, "cl-SpeedTest", "error while loading speedtest");
    }
}
