/*
 * Shows a feedback web form inside a WebView, under a toolbar set up for up-navigation with a
 * white back arrow. onCreateView collects device and app details and fills them into a URL
 * template. The template comes from the app config, or from a built-in default when none is
 * configured, and the result is loaded into the WebView. The WebView stays invisible until the
 * anonymous WebViewClient reports that the page has finished, which also hides the progress bar. A
 * load error on the page itself blanks the view and shows a connection dialog. Links containing
 * "market" are diverted to a store listing for this app.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.dialog.ConfirmDialog;

import java.io.IOException;
import androidx.core.content.ContextCompat;

public class FeedbackFragment extends BaseFragment {

    /**
     * ButterKnife.bind in onCreateView fills these through FeedbackFragment_ViewBinding, so they
     * are null before that call and again after unbind.
     */
    public Toolbar toolbar;
    public WebView webView;
    public ProgressBar pbWebViewLoadingIndicator;

    /**
     * Kept in a field so the WebViewClient callbacks, which run after onCreateView has returned,
     * can still reach resources, the package name and dialogs.
     */
    public Context context;

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Feedback");

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Must run before any of the view fields below are used, because they stay null until the
        // binding fills them.
        ButterKnife.bind(this, view);

        this.context = requireContext();

        // Toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        // Assumes the host is an AppCompatActivity; any other host fails here with a
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Backarrow
        Drawable back = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(back);

        // Collect params
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The size is in pixels for the current orientation, so a portrait phone of 1080 by 2400
        // gives width 1080 and height 2400.
        int width = size.x;
        int height = size.y;

        String platform = "Android";
        String version = Build.VERSION.RELEASE;
        String deviceName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Height comes first, so the sizes above give "2400x1080".
        String resolution = height + "x" + width;
        String appName = context.getString(R.string.app_name);
        String appVersion = "3.1.7";
        String appIdentifier = context.getPackageName();

        // Starts empty, so a null wrapper or an IOException both fall through to the default URL
        // below.
        String webViewLink = "";
        try {
            ConfigWrapper configWrapper = c0.b(context);
            if(configWrapper != null) {
                webViewLink = configWrapper.getConfig().getSettings().getFeedbackUrl();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // TextUtils.isEmpty also treats a null URL from the settings as empty.
        if(TextUtils.isEmpty(webViewLink)) {
            webViewLink = "https://cfm.digitalberatung.at/a1app/?a={platform}&b={version}&c={deviceName}&d={manufacturer}&e={resolution}&f={appName}&g={appVersion}&h={appId}";
        }

        // Each placeholder is replaced literally wherever it occurs, and free-text values are
        // URL-encoded before they go in. A config URL that lacks a placeholder simply does not receive
        // that value.
        String uriLink = webViewLink
                .replace("{platform}", platform)
                .replace("{version}", Uri.encode(version))
                .replace("{deviceName}", Uri.encode(deviceName))
                .replace("{manufacturer}", Uri.encode(manufacturer))
                .replace("{resolution}", resolution)
                .replace("{appName}", Uri.encode(appName))
                .replace("{appVersion}", appVersion)
                .replace("{appId}", appIdentifier);

        // Hidden until onPageFinished, so a half-drawn page never shows behind the progress bar.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                c0.a(this, view);
                // This callback also runs for the about:blank load started by the error handlers.
                // After an error the spinner therefore goes away and an empty page is shown.
                pbWebViewLoadingIndicator.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                //-2 is WebViewClient.ERROR_HOST_LOOKUP
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && errorCode == -2) {
                    c0.a(webView);
                    // Loading a blank page keeps the WebView's built-in error page from showing
                    // before the dialog.
                    webView.loadUrl("about:blank");
                    new ConfirmDialog(requireContext()).showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Matches "market" anywhere in the URL, in the scheme or the path. The link's own
                // target is dropped, and the store page for this app's package opens instead.
                if (url.contains("market")) {
                    String appPackageName = context.getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), null);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), null);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Only a failure of the page itself blanks the view; a failed image or script
                // inside a loaded page is ignored.
                if (req.isForMainFrame()) {
                    c0.a(webView);
                    webView.loadUrl("about:blank");
                    new ConfirmDialog(context).showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
                }
                super.onReceivedError(view, req, rerr);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("market")) {
                    String appPackageName = context.getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), null);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), null);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The form needs scripts, and setting this before loadUrl means the first load already
        // runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        c0.a(webView);
        webView.loadUrl(uriLink);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow set up in onCreateView and behaves like the system back
        // key; the method returns false in every case.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return false;
    }
}
