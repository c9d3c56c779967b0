/*
 * Drives the speed test page inside the fragment's WebView. When a page finishes loading, it
 * injects the fragment's script text, starts the test, requests its values and hides the loading
 * indicator. A failed host lookup or a lost internet connection clears the view and shows a
 * connection failure dialog. An API-level check keeps each Android version on a single error
 * callback.
 */
package app.speedtest.webview;

import android.os.Build;
import android.util.Base64;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.services.speedtest.FramedSpeedtestFragment;

import app.ui.dialog.ConfirmDialog;

public class SpeedtestWebViewClient extends WebViewClient {
    public final FramedSpeedtestFragment fragment;

    public SpeedtestWebViewClient(final FramedSpeedtestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        assert view != null;
        super.onPageFinished(view, url);
        // Base64 with NO_WRAP gives a single line that contains no quotes, so any script text fits
        // inside the single-quoted JavaScript literal. atob turns it back into source that runs as
        // an inline script.
        final String scriptUrl = "javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                // The script is injected base64 encoded
                "script.innerHTML = window.atob('" + Base64.encodeToString(fragment.speedTestJsUrl.getBytes(), Base64.NO_WRAP) + "');" +
                "parent.appendChild(script)" +
                "})()";

        assert view != null;
        view.loadUrl(scriptUrl);
        assert view != null;
        // Both calls go through setTimeout so they are queued behind the injection; the 0 and 50
        // ms delays keep initializeSpeedtest ahead of getSpeedtestValues.
        view.loadUrl("javascript:setTimeout(" + "window.initializeSpeedtest()" + ", 0)");
        assert view != null;
        view.loadUrl("javascript:setTimeout(" + "window.getSpeedtestValues()" + ", 50)");
        fragment.hideLoading();
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 the request-based overload below receives errors, and its default also
        // forwards main-frame errors here, so this legacy path acts only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (errorCode == ERROR_HOST_LOOKUP) {
                assert fragment.webview != null;
                fragment.webview.loadUrl("about:blank");
                new ConfirmDialog(fragment.requireContext()).showMessage(1234, R.string.hoppala,
                        R.string.could_not_establish_server_connection, R.string.ok);
            }
        }
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);
        final CharSequence description = error.getDescription();
        if (description.equals("net::ERR_INTERNET_DISCONNECTED")) {
            FramedSpeedtestFragment.clearWebViewOf(fragment);
            new ConfirmDialog(fragment.requireContext()).showMessage(1234, R.string.hoppala,
                    R.string.could_not_establish_server_connection, R.string.ok);
        }
    }
}
