package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import d.b.k.l_2;

/**
 * Shows the IxneBex details page in a WebView under a white toolbar with an empty title.
 */
public class IxneBexSettingsDetailsActivity extends l_2 {

    public Toolbar toolbar;
    public WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_perform_settings_details);

        ButterKnife.bind(this);

        // tint the toolbar title text to a1_white
        toolbar.setTitleTextColor(d.h.e.a.a(this, R.color.a1_white));
        // clear the tool bar title: no title for this one!
        toolbar.setTitle("");
        a(toolbar);

        // enable toolbar back button
        q().c(true);
        q().d(true);
        Drawable upArrow = d.h.e.a.c(this, R.drawable.toolbar_ic_arrow_left_white);
        q().b(upArrow);

        // enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http (which also covers https), smsto: or mailto: go to
                // another app through ACTION_VIEW. Any other scheme loads inside this WebView.
                if (url.startsWith("http") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Returning true stops the WebView from loading the link itself.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // load details url
        webView.loadUrl(getString(R.string.ixnebex_details_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes this screen, and the event still goes on to the
                // superclass.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
