/*
 * Shows a tips page loaded from a backend URL in a WebView under a toolbar with a back arrow, and
 * hands links to one fixed app's store listing off to the device instead of loading them.
 * onCreateView binds the views, styles the toolbar, loads the page and installs a WebViewClient.
 * That client's URL hooks test each link with matchesStoreUrlPattern and, on a match, call
 * openAppOrStore. Its error hooks blank the page and show a connection dialog when the main page
 * cannot be loaded. The up arrow is routed to the activity's back handling in
 * onOptionsItemSelected.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.dialog.ConfirmDialog;

import java.util.regex.Pattern;

public class TipsFragment extends BaseFragment {

    /**
     * Set by TipsFragment_ViewBinding during ButterKnife.bind and set back to null on unbind, so
     * it is only usable while the fragment's view exists; the same holds for webView below.
     */
    public Toolbar toolbar;

    public WebView webView;

    /**
     * Captured in onCreateView and used by the newer error hook to build its dialog.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Quoting the two literal parts makes their dots literal, and find() searches anywhere in the
     * URL, so any text may come before, between and after them. For example, a link to
     * play.google.com/store/apps/details?id= followed by the package name matches because .*
     * covers "details?id=", while a store link for any other package does not.
     */
    public final boolean matchesStoreUrlPattern(String url) {
        String pattern =
                Pattern.quote("play.google.com/store/apps/") +
                ".*" +
                Pattern.quote("at.mobilkom.android.meina1");

        return Pattern.compile(pattern)
                .matcher(url)
                .find();
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    private void openAppOrStore(String packageName) {
        // A null launch intent means the package is not installed or has no launchable activity,
        // which sends control to the store fallbacks.
        PackageManager pm = getActivity().getPackageManager();
        Intent packageIntent = pm.getLaunchIntentForPackage(packageName);

        if (packageIntent != null) {
            startActivity(packageIntent, null);
        } else {
            try {
                // The market scheme opens an installed store app; when no app handles it,
                // ActivityNotFoundException sends control to the https listing page instead.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)
                ), null);
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)),
                        null
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.trackScreen("Tipps und Tricks");
        final View view = inflater.inflate(R.layout.fragment_tips, container, false);
        // Must run before the toolbar and webView fields are used below, since it is what fills
        // them.
        ButterKnife.bind(this, view);

        context = getContext();

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        g.a.a.a.Toolbars.setUp(activity, toolbar, true, true);

        Drawable backIcon = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backIcon);

        // The tips page path is appended directly to the configured base, so that base needs a
        // trailing slash for the URL to be valid.
        String url = c0.h("backend_url") +
                "static/html/android/tips-and-tricks.html";

        c0.a(webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Android M on, the newer overload's super call forwards main-frame errors
                // here as well, so this check stops a second dialog; on older releases only a
                // failed host lookup is handled and other errors leave the page as it is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (errorCode == ERROR_HOST_LOOKUP) {
                        c0.a(webView);
                        webView.loadUrl("about:blank");
                        new ConfirmDialog(getContext())
                                .showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (matchesStoreUrlPattern(url)) {
                    openAppOrStore("at.mobilkom.android.meina1");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);

            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (matchesStoreUrlPattern(url)) {
                    openAppOrStore("at.mobilkom.android.meina1");
                    return true;
                }
                // Returning false lets the WebView load every other link in place.
                return false;
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // This runs for every failing request, so only a main-frame failure blanks the
                // page and shows the dialog.
                if (request.isForMainFrame()) {
                    c0.a(webView);
                    webView.loadUrl("about:blank");
                    new ConfirmDialog(context)
                            .showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
                }
                super.onReceivedError(view, request, error);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the toolbar's up arrow is acted on; false is returned for every item, including
        // this one.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return false;
    }
}
