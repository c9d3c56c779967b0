/*
 * Lists the mesh access points from the cached modem data for the current WiFi scan channel and
 * opens MeshDeviceDetailsFragment for the one tapped. A tap stores the row position and LED
 * colour, shows loading and requests the ever-connected hosts; only when onSuccess receives
 * GET_EVER_CONNECTED_HOSTS does it build the details arguments and navigate. The ssid argument
 * fills the hint text, image_path is forwarded unchanged, and the details screen gets the tapped
 * access point's alias as its ssid.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AccessPoint;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.devices.hosts.adapter.AccessPointAdapter;
import app.session.model.WifiScanState;
import app.backend.BackendService;
import app.backend.BackendCallback;
import app.backend.BackendRepository;

import java.util.ArrayList;

public class MeshDevicesOverviewFragment extends BaseFragment implements BackendCallback {
    public
    Toolbar toolbar;
    public NonScrollListView rlvDevices;
    public TextView tvHintText;
    /**
     * imagePath is only forwarded; ledColor and selectedIndex are captured at tap time and read in
     * onSuccess once the host request completes.
     */
    public String imagePath, ssid, ledColor;
    public int selectedIndex;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Mesh - Netzwerk Details");
        View rootView = inflater.inflate(R.layout.fragment_mesh_devices_overview, container, false);
        ButterKnife.bind(this, rootView);

        // set title color
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.a1_white));
        toolbar.setTitle("");

        // change navigation button
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable navigationDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.toolbar_ic_arrow_left_white);
        appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(navigationDrawable);


        // Access Point Devices List
        ArrayList<AccessPoint> accessPoints = BackendRepository.getInstance().modemData.getAssociatedDeviceData(WifiScanState.getInstance().channel).getMeshData().getWifi().getAccessPoints();
        AccessPointAdapter accessPointAdapter =
                new AccessPointAdapter(requireContext(), accessPoints);
        rlvDevices.setAdapter(accessPointAdapter);

        // clicked
        c0.a(rlvDevices, (adapterView, view, i, l) -> {
            // Loading is shown before the request and hidden in each of the three callbacks.
            showLoading();
            selectedIndex = i;
            // The LED colour is taken from the list as shown, while the alias is read from the
            // cache only when the reply arrives.
            ledColor = accessPoints.get(selectedIndex).getLedColor();
                    BackendService.getInstance().getEverConnectedHosts2(this, WifiScanState.getInstance().channel);
                }
        );

        // get extra bundles from previous fragment
        Bundle bundle = getArguments();
        // Read after the adapter and click lambda are set, which do not depend on these values;
        // with no bundle the hint keeps its layout text.
        if (bundle != null) {
            if (bundle.containsKey("image_path")) {
                imagePath = bundle.getString("image_path");
            }
            if (bundle.containsKey("ssid")) {
                ssid = bundle.getString("ssid");
                tvHintText.setText(c0.a(getString(R.string.connected_devices_overview), new Object[]{ssid}));
            }

        }

        return rootView;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_3;
    }

    @Override
    public void onSuccess(Object response, BackendResponseType responseType) {
        // Other response types only hide the loading indicator.
        if (responseType.equals(BackendResponseType.GET_EVER_CONNECTED_HOSTS)) {
            // Indexed with selectedIndex, so the cached list must still have at least
            // selectedIndex + 1 entries.
            ArrayList<AccessPoint> accessPoints = BackendRepository.getInstance().modemData.getAssociatedDeviceData(WifiScanState.getInstance().channel).getMeshData().getWifi().getAccessPoints();
            Bundle bundle = new Bundle();
            MeshDeviceDetailsFragment meshDeviceDetailsFragment = new MeshDeviceDetailsFragment();
            bundle.putSerializable("image_path", imagePath);
            bundle.putSerializable("ssid", accessPoints.get(selectedIndex).getAlias());
            // Stored boxed; the details screen's getInt and getString still read these keys
            // because Bundle keeps untyped values and casts on read.
            bundle.putSerializable("access_point_index", selectedIndex);
            bundle.putSerializable("led_color", ledColor);
            meshDeviceDetailsFragment.setArguments(bundle);
            navigateTo(meshDeviceDetailsFragment);
        }
        // Runs for every response type, after navigateTo when one happened.
        hideLoading();
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType responseType) {
        showBackendError(errorCode);
        hideLoading();
    }

    @Override
    public void onFailure(Throwable t, BackendResponseType responseType) {
        showBackendError(0);
        hideLoading();
    }
}
