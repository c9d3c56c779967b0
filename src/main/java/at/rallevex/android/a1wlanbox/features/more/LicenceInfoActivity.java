package at.rallevex.android.a1wlanbox.features.more;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import com.mikepenz.aboutlibraries.LibsBuilder;

import d.l.a.q;

import app.core.common.shared.StringResources;
import app.wifi.base.BaseWifiActivity;
import app.analytics.AnalyticsTracker;

/**
 * Full-screen host for the licence list, with its own titled toolbar and back arrow.
 */
public class LicenceInfoActivity extends BaseWifiActivity {

    public Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes this activity, and the event still goes on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only the first time the activity opens.
        AnalyticsTracker.getInstance(getApplication()).trackScreen("Lizenzinformationen");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_licence_info);
        ButterKnife.bind(this);

        // Toolbar
        toolbar.setTitleTextColor(d.h.e.a.a(this, R.color.a1_white));
        toolbar.setTitle(getString(R.string.licences_info_tb_title));
        a(toolbar);

        q().c(true);
        q().d(true);

        // Backarrow
        Drawable back = d.h.e.a.c(this, R.drawable.toolbar_ic_arrow_left_white);
        q().b(back);

        // Uses the same field list and display options as ImprintFragment's licence screen.
        g.g.a.j.b libsFragment = new LibsBuilder()
                .withFields(StringResources.class.getFields())
                .withVersionShown(true)
                .withLicenseShown(true)
                .supportFragment();

        q transaction = l().a();
        transaction.a(R.id.licence_info_fragment, libsFragment);
        transaction.a();
    }
}
