/*
 * Stand-in for the hook entry points of the AppDynamics mobile agent (com.appdynamics.eumagent
 * .runtime; the library is not served by the registry). The app's own d.y.c0 hands the hooks the
 * agent's build plugin injected (activity lifecycle, touches, listeners, web views, network) to
 * these methods. Once Instrumentation.start(...) has run, each event is logged at debug level when
 * the configuration enables logging; before that they are ignored.
 * Nothing is sent anywhere and the hooked objects are never changed.
 */
package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public final class InstrumentationCallbacks {

    public static final int ACTIVITY_CREATE = 0;
    public static final int ACTIVITY_START = 1;
    public static final int ACTIVITY_RESUME = 2;
    public static final int ACTIVITY_PAUSE = 3;
    public static final int ACTIVITY_STOP = 4;
    public static final int ACTIVITY_RESTART = 5;
    public static final int ACTIVITY_DESTROY = 6;

    private static final String[] LIFECYCLE_NAMES =
            {"create", "start", "resume", "pause", "stop", "restart", "destroy"};

    private InstrumentationCallbacks() {
    }

    /** event: 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5 restart, 6 destroy. */
    public static void activityLifecycle(Activity activity, int event) {
        String name = event >= 0 && event < LIFECYCLE_NAMES.length
                ? LIFECYCLE_NAMES[event] : "event" + event;
        record("activity." + name, activity);
    }

    public static void touchEvent(Activity activity, MotionEvent motionEvent) {
        record("touch", activity);
    }

    public static void configurationChanged(Activity activity, Configuration configuration) {
        record("configurationChanged", activity);
    }

    public static void listenerSet(View view, Object listener) {
        record("listenerSet", listener);
    }

    public static void webViewLoad(WebView webView) {
        record("webViewLoad", webView);
    }

    public static void webViewPageFinished(WebViewClient client, WebView webView) {
        record("webViewPageFinished", webView);
    }

    public static void networkRequest(Object requestOrConnection) {
        record("networkRequest", requestOrConnection);
    }

    public static void networkError(Object connection, IOException e) {
        record("networkError", e);
    }

    private static void record(String kind, Object subject) {
        AgentConfiguration configuration = Instrumentation.getConfiguration();
        if (configuration == null) {
            return;
        }
        if (configuration.loggingEnabled) {
            Log.d(Instrumentation.TAG, kind
                    + (subject != null ? " (" + subject.getClass().getSimpleName() + ")" : ""));
        }
    }
}
