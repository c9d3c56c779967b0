/*
 * Activity that hosts the about-libraries list, showing each library's version and licence under a
 * titled toolbar with a back arrow. initViews builds the layout and places the list fragment in
 * its container. Each resume records a screen view, and the up button closes the activity.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import androidx.fragment.app.FragmentTransaction;

import app.wifi.base.BaseWifiActivity;
import app.analytics.AnalyticsTracker;
import androidx.core.content.ContextCompat;

public class LicenceInfoActivity extends BaseWifiActivity {

    public Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish ends this screen, but the item is still passed on to the superclass below.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(getApplication()).trackScreen("Lizenzinformationen");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_licence_info);
        // Must come after setContentView, because the binding looks the toolbar up in the
        // activity's content view.
        ButterKnife.bind(this);

        // Toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle(getString(R.string.licences_info_tb_title));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Backarrow
        Drawable back = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(back);

        LibsSupportFragment libsFragment = new LibsBuilder()
                .withFields(R.string.class.getFields())
                .withVersionShown(true)
                .withLicenseShown(true)
                .supportFragment();

        // replace removes any fragment already in the container, so running initViews again leaves
        // one list rather than two. The transaction is not added to the back stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.licence_info_fragment, libsFragment);
        transaction.commit();
    }
}
