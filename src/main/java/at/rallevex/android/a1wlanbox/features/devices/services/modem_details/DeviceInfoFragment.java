/*
 * Shows one device's details, read from a DeviceListItem passed in the fragment arguments under
 * "selected_device". onCreateView inflates the layout and lets ButterKnife fill the public view
 * fields through DeviceInfoFragment_ViewBinding. It then installs the toolbar as the activity's
 * action bar and fills the title, the model text, four detail rows and the modem image. Each
 * detail row goes through setRowSubtitle, so a row without a value is hidden.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceListItem;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.ui.base.BaseFragment;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.RequestCreator;
import androidx.core.content.ContextCompat;

public class DeviceInfoFragment extends BaseFragment {
    /**
     * Public so DeviceInfoFragment_ViewBinding can assign these views and null them again in
     * unbind; they are null until onCreateView binds them.
     */
    public TextView tvDeviceTitle;
    public TextView tvDeviceModel;
    public ImageView ivDeviceImage;
    public ListRowView lrvModel;
    public ListRowView lrvFirmwareVersion;
    public ListRowView lrvSerialNumber;
    public ListRowView lrvAccessType;
    public Toolbar toolbar;
    public TextView tvToolbarTitle;

    public Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Ger\u00e4te-Daten anzeigen");

        View view = inflater.inflate(R.layout.fragment_device_information, container, false);

        // Must run before the toolbar and row fields are used below; until it runs those fields
        // are null.
        ButterKnife.bind(this, view);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.a1_white));
        toolbar.setTitle("");
        // The host activity must be an AppCompatActivity. Any other activity type makes this cast throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(icon);

        appContext = getContext();

        // Without arguments or without this key, the views keep whatever the layout declares.
        if (getArguments() != null && getArguments().containsKey("selected_device")) {

            DeviceListItem device = getArguments().getParcelable("selected_device");

            if (device != null) {
                tvDeviceTitle.setText(device.getFriendlyName());

                // The model is shown twice: formatted into the header text through the
                // device_info_model string, and as the subtitle of the model row.
                tvDeviceModel.setText(appContext.getString(R.string.device_info_model, device.getModel()));
                setRowSubtitle(lrvModel, device.getModel());
                setRowSubtitle(lrvFirmwareVersion, device.getFirmwareVersion());
                setRowSubtitle(lrvSerialNumber, device.getSerialNumber());

                // Maps the access type to a label; any other value leaves the empty string, so
                // setRowSubtitle hides the row. For example, "hybrid" shows "Hybrid
                // (Festnetz-Internet & LTE)", while "dsl" hides the row.
                String accessType = "";
                switch (device.getAccessType()) {
                    case "fixed":
                        accessType = "Festnetz-Internet";
                        break;
                    case "hybrid":
                        accessType = "Hybrid (Festnetz-Internet & LTE)";
                        break;
                    case "mobile":
                        accessType = "LTE";
                        break;
                }
                setRowSubtitle(lrvAccessType, accessType);

                // load modem image
                RequestCreator requestCreator = Picasso.get().load(device.getImagePath());
                // The default modem drawable shows while the image loads; with a null callback,
                // the result of the load is not observed here.
                requestCreator.placeholder(R.drawable.common_ic_modem_default);
                requestCreator.into(ivDeviceImage, null);
            }
        }

        return view;
    }

    /**
     * Hides the row when value is null or empty; otherwise it sets the subtitle and makes the row
     * visible again, so a row hidden earlier can reappear. For example, "" gives GONE, and "A1234"
     * gives the subtitle "A1234" and VISIBLE.
     */
    public final void setRowSubtitle(ListRowView rowView, String value) {
        if (TextUtils.isEmpty(value)) {
            rowView.setVisibility(View.GONE);
        } else {
            rowView.setSubtitle(value);
            rowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    /**
     * Called by the click listener set up in DeviceInfoFragment_ViewBinding; each click builds a
     * new SupportedModemsFragment and passes it to navigateTo.
     */
    public void onSupportedDevicesClicked() {
        SupportedModemsFragment fragment = new SupportedModemsFragment();
        navigateTo(fragment);
    }
}
