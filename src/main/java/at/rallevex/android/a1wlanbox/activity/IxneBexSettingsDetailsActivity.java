package at.rallevex.android.a1wlanbox.activity;

import android.content.ActivityNotFoundException;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Shows the IxneBex details page in a WebView under a white toolbar with an empty title.
 */
public class IxneBexSettingsDetailsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_perform_settings_details);

        ButterKnife.bind(this);

        // tint the toolbar title text to a1_white
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        // clear the tool bar title: no title for this one!
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // enable toolbar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http (which also covers https), smsto: or mailto: go to
                // another app through ACTION_VIEW. Any other scheme loads inside this WebView.
                if (url.startsWith("http") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on this device handles the link
                    }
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
