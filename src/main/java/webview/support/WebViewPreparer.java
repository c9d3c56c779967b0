package webview.support;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Prepares a WebView for a measured page load of the speed test: every resource is fetched from
 * the network (no cache) and images load with the page.
 */
public final class WebViewPreparer {

    private WebViewPreparer() {
    }

    public static void prepare(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
    }
}
