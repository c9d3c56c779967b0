/*
 * Fragment form of the IxneBex details screen. onCreateView inflates the layout and binds the
 * toolbar and WebView through ButterKnife. It then makes the toolbar the hosting activity's action
 * bar, with a white up arrow and no title, and loads the details URL from string resources into a
 * WebView with JavaScript turned on. Links tapped inside the page that start with http, smsto: or
 * mailto: leave the WebView for other apps, and any other URL loads in place.
 * getRequiredSecurityLevel returns LEVEL_0.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.base.BaseFragment;
import androidx.core.content.ContextCompat;

/**
 * Fragment form of the IxneBex details screen. It styles the toolbar through its hosting
 * activity.
 */
public class IxneBexSettingsDetailsFragment extends BaseFragment {

    public Toolbar toolbar;
    public WebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Datenschutz");

        // Inflate the fragment layout
        final View fragmentLayout = inflater.inflate(R.layout.fragment_ixnebex_settings_details, container, false);

        // bind the views
        ButterKnife.bind(this, fragmentLayout);

        // tint the toolbar title text to a1_white
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.a1_white));
        // clear the tool bar title: no title for this one!
        toolbar.setTitle("");
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        // The three getSupportActionBar calls below act on this toolbar only because it is
        // installed as the action bar first.
        activity.setSupportActionBar(toolbar);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = ContextCompat.getDrawable(requireContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // webView.loadUrl at the end does not pass through this client; only navigations that the
        // page itself starts reach shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") matches both http: and https:, so every web link in the page
                // opens outside the WebView, including links to the same site. Example: tapping a
                // mailto: address starts ACTION_VIEW for that address.
                if (url.startsWith("http") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent, null);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                    // true stops the WebView from loading the URL itself, even when no app was
                    // found and nothing opens.
                    return true;
                } else {
                    // false lets the WebView load any URL with another scheme itself.
                    return false;
                }
            }
        });

        // load details url
        webView.loadUrl(getString(R.string.ixnebex_details_url));

        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }
}
