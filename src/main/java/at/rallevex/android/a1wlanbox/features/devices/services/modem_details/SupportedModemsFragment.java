/*
 * Lists the supported modems from a device configuration as a table of rows, each showing a name
 * and a thumbnail. onCreateView binds the views, sets up the toolbar and builds imageUrlFormat
 * from the value returned for "backend_url". onResume then reads the device and associated-device
 * lists, keeps the supported entries, sorts them by display name and inflates one row per entry
 * into supportedModemsTable. Thumbnails load through a single Picasso instance created on first
 * use, which reports failed loads to analytics; onDestroy shuts it down.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.config.AssociatedDeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.analytics.AnalyticsTracker;
import app.devices.model.NamePair;
import app.ui.base.BaseFragment;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.core.content.ContextCompat;

public class SupportedModemsFragment extends BaseFragment {

    public static final String TAG = SupportedModemsFragment.class.getSimpleName();

    public TextView headline;
    public Toolbar toolbar;
    public TableLayout supportedModemsTable;

    public String imageUrlFormat;
    public Context appContext;

    private Picasso modemPicasso;
    /**
     * Holds exactly the rows onResume added, so a later resume removes only these and leaves any
     * other children of the table in place.
     */
    private final List<View> modemRows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Relies on appContext and imageUrlFormat, which onCreateView sets before onResume runs.
        // The rows of an earlier resume are replaced in supportedModemsTable.
        super.onResume();

        try {
            // If reading the config throws IOException, control jumps to the catch before the old
            // rows are removed, so the table keeps what the previous resume showed.
            List<DeviceConfigDTO> deviceConfigDTOS = c0.b(appContext).getConfig().getDevices();
            List<AssociatedDeviceConfigDTO> associatedDeviceConfigDTOS = c0.b(appContext).getConfig().getAssociatedDevices();

            List<NamePair> namesAndImages = new ArrayList<>();

            if (deviceConfigDTOS != null) {
                for (DeviceConfigDTO modem : deviceConfigDTOS) {
                    if (modem.isSupported()) {
                        // Encodes the file name for use in a URL but leaves '/' and '!' as they
                        // are; for example, "a b/c.png" becomes "a%20b/c.png", which then replaces
                        // %s in imageUrlFormat.
                        String modemImageFilename = Uri.encode(modem.getDeviceImageFilename(), "/!");
                        String modemImageUrl = String.format(imageUrlFormat, modemImageFilename);
                        namesAndImages.add(new NamePair(modem.getDisplayName(), modemImageUrl));
                    }
                }
            }

            // Associated devices pass the same supported check and go into the same list, so both
            // kinds are sorted together.
            if (associatedDeviceConfigDTOS != null) {
                for (AssociatedDeviceConfigDTO modem : associatedDeviceConfigDTOS) {
                    if (modem.isSupported()) {
                        String modemImageFilename = Uri.encode(modem.getDeviceImageFilename(), "/!");
                        String modemImageUrl = String.format(imageUrlFormat, modemImageFilename);
                        namesAndImages.add(new NamePair(modem.getDisplayName(), modemImageUrl));
                    }
                }
            }

            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort(namesAndImages, (o1, o2) -> o1.first.compareTo(o2.first));

            for (View row : modemRows) {
                supportedModemsTable.removeView(row);
            }
            modemRows.clear();

            for (NamePair namesAndImage : namesAndImages) {
                // Inflated without a parent; addView below attaches the row to the table.
                View modemView = View.inflate(appContext, R.layout.modem_table_row, null);
                TextView modemNameTextView = (TextView) modemView.findViewById(R.id.supported_modem_model_name);
                modemNameTextView.setText(namesAndImage.first);

                Picasso picasso;
                ImageView modemImageView = (ImageView) modemView.findViewById(R.id.supported_modem_image);

                // add listener to log all image loading errors
                if (modemPicasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(appContext);
                    // Runs for every failed load on this Picasso instance and logs a "Fehlercode"
                    // event carrying "GET " plus the path of the failing URI.
                    builder.listener((picasso2, uri, exception) -> {

                        AnalyticsTracker.instance.trackGlobalEvent("Fehlercode",
                                "GET " + uri.getPath(),
                                "");
                    });
                    modemPicasso = builder.build();
                }
                // One Picasso instance and its listener serve all rows and every later resume
                // until onDestroy.
                picasso = modemPicasso;

                picasso.load(namesAndImage.second)
                        .into(modemImageView, null);

                supportedModemsTable.addView(modemView);
                modemRows.add(modemView);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not get modem config", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_supported_modems, container, false);

        trackScreen("Unterst\u00fctzte Modems");

        ButterKnife.bind(this, view);
        appContext = getContext();


        toolbar.setTitleTextColor(ContextCompat.getColor(appContext, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable icon = ContextCompat.getDrawable(appContext, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(icon);

        // The value for "backend_url" must end with '/' for the path to join correctly; %s
        // receives the encoded file name in onResume.
        imageUrlFormat = c0.h("backend_url") + "static/images/devices/thumbnails/%s";

        return view;
    }

    @Override
    public void onDestroy() {
        if (modemPicasso != null) {
            // Resetting the field means a later onResume would build a new instance instead of
            // using one that has been shut down.
            modemPicasso.shutdown();
            modemPicasso = null;
        }
        super.onDestroy();
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) is handled as a back press; false is returned in every
        // case, including after handling home.
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }

        return false;
    }

}
