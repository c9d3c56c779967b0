/*
 * Turns WebView page-load callbacks into handler messages. Page start and finish send their
 * timestamps, and a load error sends its code. scheduleTimeout queues a pair of messages due in 10
 * seconds, which a finish or an error removes through cancelTimeout. Every finish or error also
 * queues, one second later, an empty message with the same code as one of the delayed pair.
 */
package app.net.probe;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import monitoring.hooks.InstrumentationHooks;

import app.location.Clock;
import app.monitor.MonitorController;

public final class WebTimeoutClient extends WebViewClient {
    public final Handler handler;

    public WebTimeoutClient(Handler handler) {
        this.handler = handler;
    }

    // Posts a timeout error and a finish message, both due in 10 seconds.
    public final void scheduleTimeout() {
        // Locking on this keeps scheduling and cancelling from interleaving across threads.
        synchronized (this) {
            Message timeoutMessage = this.handler.obtainMessage(509, "web_TO:10000");
            Handler handler = this.handler;
            handler.sendMessageDelayed(timeoutMessage, (long) 10000);
            // The timestamp is taken when the message is scheduled, not when it is delivered.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(400, Long.valueOf(Clock.now())), (long) 10000);
        }
    }

    public final void cancelTimeout() {
        synchronized (this) {
            // removeMessages drops every pending message with these codes on the handler,
            // including a delayed one queued by an earlier finish or error.
            this.handler.removeMessages(509);
            this.handler.removeMessages(400);
        }
    }

    public final void onPageFinished(WebView webView, String url) {
        InstrumentationHooks.onPageFinished((WebViewClient) this, webView);
        try {
            // Cancelling first keeps the timeout messages from arriving after the page has
            // finished.
            cancelTimeout();
            long now = Clock.now();
            this.handler.obtainMessage(403, Long.valueOf(now)).sendToTarget();
            this.handler.sendEmptyMessageDelayed(400, 1000);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        try {
            long now = Clock.now();
            this.handler.obtainMessage(402, Long.valueOf(now)).sendToTarget();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        try {
            cancelTimeout();
            this.handler.obtainMessage(507, String.valueOf(errorCode)).sendToTarget();
            this.handler.sendEmptyMessageDelayed(400, 1000);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }
}
