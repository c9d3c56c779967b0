/*
 * Lists the premium features for the current modem type and lets the user open the supported ones.
 * initViews builds a fixed list of six features, all marked unsupported. It then sets each one's
 * flag from the id set that c0.d returns for SessionModel's deviceType, shows the list through
 * PremiumFeatureAdapter, and shows the hint area and button bar when any feature stays
 * unsupported. Tapping an enabled row either opens a framed page or, for ALWAYS_ON, runs
 * LoadDataActivity first and opens AlwaysOnFragment once that returns RESULT_OK.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.PremiumFeature;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.AlwaysOnFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.PremiumFeatureFramedFragment;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import butterknife.ButterKnife;

import d.y.c0;

import app.premium.adapter.PremiumFeatureAdapter;
import app.wifi.base.BaseWifiActivity;
import app.session.model.SessionModel;

import java.util.ArrayList;
import java.util.Set;
import androidx.core.content.ContextCompat;

/**
 * View all premium features available for this Modem
 */
public class PremiumFeatureListActivity extends BaseWifiActivity {

    public static final String TAG = PremiumFeatureListActivity.class.getSimpleName();

    public Toolbar toolbar;
    public TextView tvHint;
    public LinearLayout llHint;
    public ListView lvPremiumFeatures;
    public FrameLayout flBtnBar;
    public Button btnChangeModem;

    /**
     * Static, so all instances share it and it holds the adapter of whichever instance ran
     * initViews last.
     */
    public static PremiumFeatureAdapter featureAdapter;

    public ArrayList<PremiumFeature> features;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_premium_feature_list);

        ButterKnife.bind(this);

        // tint the toolbar title text to a1_white
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // enable toolbar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        c0.a(tvHint, tvHint.getText().toString());

        // Each feature starts with supported set to false, so if no id set can be read, every
        // feature counts as unsupported and the hints show.
        features = new ArrayList<>();
        features.add(new PremiumFeature("WLAN_GUESTS", "WLAN-Gastzugang", "Gästezugang verwalten", false, "wGuest"));
        features.add(new PremiumFeature("WLAN_TIMING", "WLAN-Zeitschaltung", "Zeitschaltung verwalten", false, "wTime"));
        features.add(new PremiumFeature("HOMENET", "Heimnetzübersicht", "Endgeräte verwalten (z.B. UPnP)", false, "net"));
        features.add(new PremiumFeature("PRIORITIZATION", "Priorisierung", "Endgeräte priorisieren", false, "trafprio"));
        features.add(new PremiumFeature("WPS", "WPS-Schnellverbindung", "Vereinfachte WLAN-Verbindung", false, "wps"));
        // ALWAYS_ON uses the four-argument constructor, and the click handler below picks out its
        // row by id.
        features.add(new PremiumFeature("ALWAYS_ON", "Verbindungseinstellungen (Always on)", "Internetverbindung dauerhaft halten", false));

        // try to request info about available features from configuration... if none available just stick to hardcoded list above!
        try {
            // A ConfigException from c0.d skips the whole alignment and leaves all flags false; a
            // null result does the same without logging.
            Set<String> premFeatures = c0.d(this, SessionModel.getInstance().deviceType);
            // if list not null loop all premium features and align the "supported" flag with what's contained in the list
            if (premFeatures != null) {
                for (PremiumFeature premiumFeature : features) {
                    // Ids are matched exactly against the set. Example: {"WPS", "HOMENET"} marks
                    // those two as supported and the other four as unsupported, while an empty set
                    // marks all six as unsupported.
                    premiumFeature.setSupported(premFeatures.contains(premiumFeature.getId()));
                }
            }
        } catch (ConfigException e) {
            Log.e(TAG, "Failed to get supported premium features from backend", e);
        }

        // set adapter and onClickListener for list
        featureAdapter = new PremiumFeatureAdapter(this, features);
        lvPremiumFeatures.setAdapter(featureAdapter);
        // The handler receives the tapped row view and its position; disabled rows are ignored.
        c0.a(lvPremiumFeatures, (parent, view, position, id) -> {
            if (view.isEnabled()) {
                // The position is used directly as an index into features, which relies on the
                // adapter showing its rows in the same order as this list.
                PremiumFeature premiumFeature = features.get(position);
                // The framed check comes before the ALWAYS_ON check; tapping a non-framed feature
                // with any other id does nothing.
                if (premiumFeature.isFramed()) {
                    // show webview
                    Intent intent = new Intent(PremiumFeatureListActivity.this, PremiumFeatureFramedFragment.class);
                    intent.putExtra("toolbar_title", premiumFeature.getName());
                    intent.putExtra("url", premiumFeature.getWebGuiUrl());
                    startActivity(intent);
                } else if (premiumFeature.getId().equals("ALWAYS_ON")) {
                    // special case: always on
                    Intent intentLoad = new Intent(PremiumFeatureListActivity.this, LoadDataActivity.class);
                    intentLoad.putExtra("load_data_action", LoadDataAction.LOAD_DEVICE_DATA);
                    intentLoad.putExtra("load_current_wifi_data", true);
                    // Request code 20 must match the case in onActivityResult, which opens the
                    // always-on screen only after a successful load.
                    startActivityForResult(intentLoad, 20);
                }
            }
        });

        // determine if at least one premium feature is NOT supported (as soon as one _is_ not supported show the hint linear layout)
        boolean allSupported = true;
        for (PremiumFeature feature : features) {
            if (!feature.isSupported()) {
                allSupported = false;
                break;
            }
        }

        if (allSupported) {
            // hide all premium feature hints!
            llHint.setVisibility(View.GONE);
            flBtnBar.setVisibility(View.GONE);
        } else {
            // show all premium feature hints!
            llHint.setVisibility(View.VISIBLE);
            flBtnBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 20:
                // Any other result code leaves the user on this list.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, AlwaysOnFragment.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a fixed web page with ACTION_VIEW in whichever app handles it; the change-modem button
     * calls this through PremiumFeatureListActivity_ViewBinding.
     */
    public void onChangeModemButtonClicked() {
        Uri uri = Uri.parse("http://www.provider.example/modemwechsel");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Opens a second fixed web page the same way; the info button calls this.
     */
    public void onInfoButtonClicked() {
        Uri uri = Uri.parse("https://at.avm.de/service/telbevia/telbevia-7582/uebersicht/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
