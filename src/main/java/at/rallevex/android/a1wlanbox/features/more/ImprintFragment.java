/*
 * Displays the imprint page, taken from a string resource, in a WebView under a toolbar set up for
 * up-navigation. Page scripts can call back into the fragment through a JavaScript bridge named
 * "CallToAndroidFunction". Its one method builds the open-source licence list and asks the host
 * activity to switch to it. Web, SMS and mail links leave the WebView and go to whichever
 * installed app handles them.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.base.FragmentListener;
import androidx.core.content.ContextCompat;

public class ImprintFragment extends BaseFragment {

    public Toolbar toolbar;
    public WebView webView;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        trackScreen("Impressum");

        View view = inflater.inflate(R.layout.fragment_imprint, container, false);
        ButterKnife.bind(this, view);

        context = requireContext();

        // Toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Backarrow
        Drawable back = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(back);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of this fragment to page scripts; here only
        // startLicenceInfoActicity is annotated. JavaScript is enabled just above, so the page can
        // reach the bridge.
        webView.addJavascriptInterface(this, "CallToAndroidFunction");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix "http" also matches "https". These links, along with smsto: and
                // mailto:, are handed to an external app, and returning true keeps the WebView
                // from loading them. Any other scheme returns false and loads in place.
                if (url.startsWith("http") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                    // Still true when no installed app handles the link, so the tap simply does
                    // nothing.
                    return true;
                }
                return false;
            }
        });
        String imprintUrl = getString(R.string.imprint_url);
        c0.a(webView);
        webView.loadUrl(imprintUrl);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return false;
    }

    /**
     * Page scripts call this through the bridge on a WebView thread, not the main thread, so the
     * fragment change is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void startLicenceInfoActicity() {
        // The app's string resource fields are passed to the about-libraries builder, and the list
        // shows each library's version and licence.
        LibsSupportFragment libsFragment = new LibsBuilder()
                .withFields(R.string.class.getFields())
                .withVersionShown(true)
                .withLicenseShown(true)
                .supportFragment();

        getActivity().runOnUiThread(() -> {
            // The host activity must implement FragmentListener, or this cast fails. The null
            // check covers the fragment detaching before the posted task runs.
            FragmentListener listener = (FragmentListener) getActivity();
            if (listener != null) {
                listener.onFragmentChanged(libsFragment, true);
            }
        });
    }
}
