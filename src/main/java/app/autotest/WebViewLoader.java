/*
 * Builds a WebView inside a layout on the task's context, wires it to the runner's timeout client
 * and loads a page, reporting any error instead of throwing it.
 */
package app.autotest;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tm.measure.SpeedTestTask;

import app.monitor.MonitorController;
import app.speedtest.SpeedTestRunner;
import app.net.probe.WebTimeoutClient;

import webview.support.WebViewPreparer;

/**
 * Creates a web view and loads the configured test page in it, or the runner's web page URL if no test page is set.
 */
public class WebViewLoader implements Runnable {

    public final SpeedTestTask task;

    public WebViewLoader(SpeedTestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            final RelativeLayout layout = new RelativeLayout(task.context);
            final WebView wv = new WebView(task.context);
            layout.addView(wv);

            final WebTimeoutClient client = task.testRunner.getCallback();
            wv.setOnTouchListener(null);
            wv.setWebViewClient(client);
            wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Clears the cache, including disk files, so the page is fetched anew.
            wv.clearCache(true);

            task.testRunner.runStage(5);

            // JavaScript is enabled only when the runner has a result and the config allows it.
            if (task.testRunner.getResult() != null && task.config.isWebpagesJsEnabled()) {
                wv.getSettings().setJavaScriptEnabled(true);
            }

            // Resets the redirect counter before a new load.
            task.redirectCount = 0;
            final SpeedTestRunner localRunner = task.testRunner;
            final String url;
            // A null or empty runner URL falls back to the default page URL.
            if(localRunner.webPageUrl != null && localRunner.webPageUrl.length() > 0) {
                url = localRunner.webPageUrl;
            }
            else {
                url = localRunner.getDefaultWebPageUrl();
            }

            WebViewPreparer.prepare(wv);
            wv.loadUrl(url);
        }
        catch (Throwable t) {
            MonitorController.reportThrowable(t);
        }
    }
}
