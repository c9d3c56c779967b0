/*
 * Lists the mesh access points for the current WifiScanState channel and lets the user set each
 * one's LED to Normal, Dim or Off. Tapping a row stores its position and opens a dialog. Each
 * choice wraps the access point index and level in three nested DTOs, sends them through
 * connectionManager with this fragment as the callback, and records the level. On success the
 * stored level is written into the adapter's access point at the stored position and the list is
 * redrawn, so selectedPosition and selectedBrightness must still match the last request.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_led;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataLedDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataLedWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AccessPoint;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetMeshLedBrightnessDTO;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.devices.accesspoints.adapter.LedAccessPointAdapter;
import app.session.model.WifiScanState;
import app.backend.BackendCallback;
import app.backend.BackendRepository;

import java.util.ArrayList;

public class MeshLedSettingsFragment extends BaseFragment implements BackendCallback {

    public Toolbar toolbar;

    /**
     * Bound by MeshLedSettingsFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    public NonScrollListView rlvDevices;

    public TextView tvHintText;

    public LedAccessPointAdapter adapter;
    /**
     * Stays -1 until a row is tapped; after that it holds the index of the last tapped row.
     */
    public int selectedPosition = -1;
    /**
     * Level string of the last request sent, one of "Normal", "Dim" or "Off"; onSuccess copies it
     * into the adapter.
     */
    public String selectedBrightness = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mesh_led_settings, container, false);

        // Binds the fields before the toolbar and list are used below.
        ButterKnife.bind(this, view);

        // toolbar content
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.a1_white));
        toolbar.setTitle("");

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(d);

        // Reads the access points held in BackendRepository for the current channel, going through
        // the associated device data, then the mesh data, then the Wi-Fi data.
        ArrayList<AccessPoint> devices = BackendRepository.getInstance().modemData.getAssociatedDeviceData(WifiScanState.getInstance().channel).getMeshData().getWifi().getAccessPoints();

        adapter = new LedAccessPointAdapter(getContext(), devices);
        rlvDevices.setAdapter(adapter);

        c0.a(rlvDevices, (parent, view1, position, id) -> {
            // A new dialog is built on every tap, so its three option handlers capture the
            // position of this tap.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_led_settings);

            // Stored here for onSuccess; a later tap overwrites it.
            selectedPosition = position;

            c0.a(dialog.findViewById(R.id.dialog_led_settings_normal), v -> {
                // Example: tapping row 2 and then this option sends the access point index of
                // adapter item 2 with "Normal"; on success, adapter access point 2 is set to
                // "Normal".
                SetMeshLedBrightnessDTO meshLedBrightnessDTO = new SetMeshLedBrightnessDTO(adapter.getItem(position).getAccessPointIndex(), "Normal");
                SetWifiDataLedDTO setWifiDataLedDTO = new SetWifiDataLedDTO(meshLedBrightnessDTO);
                SetWifiDataLedWrapperDTO wrappedWifiDataLedDTO = new SetWifiDataLedWrapperDTO(setWifiDataLedDTO);
                connectionManager.setLedBrightness(this, WifiScanState.getInstance().channel, wrappedWifiDataLedDTO);
                dialog.dismiss();
                // The level is recorded after the request is issued and the dialog closed;
                // onSuccess depends on it.
                selectedBrightness = "Normal";
                showLoading();
            });

            c0.a(dialog.findViewById(R.id.dialog_led_settings_dim), v -> {
                // Same flow as the Normal option, with level "Dim".
                SetMeshLedBrightnessDTO meshLedBrightnessDTO = new SetMeshLedBrightnessDTO(adapter.getItem(position).getAccessPointIndex(), "Dim");
                SetWifiDataLedDTO setWifiDataLedDTO = new SetWifiDataLedDTO(meshLedBrightnessDTO);
                SetWifiDataLedWrapperDTO wrappedWifiDataLedDTO = new SetWifiDataLedWrapperDTO(setWifiDataLedDTO);
                connectionManager.setLedBrightness(this, WifiScanState.getInstance().channel, wrappedWifiDataLedDTO);
                dialog.dismiss();
                selectedBrightness = "Dim";
                showLoading();
            });

            c0.a(dialog.findViewById(R.id.dialog_led_settings_off), v -> {
                // Same flow again, with level "Off".
                SetMeshLedBrightnessDTO meshLedBrightnessDTO = new SetMeshLedBrightnessDTO(adapter.getItem(position).getAccessPointIndex(), "Off");
                SetWifiDataLedDTO setWifiDataLedDTO = new SetWifiDataLedDTO(meshLedBrightnessDTO);
                SetWifiDataLedWrapperDTO wrappedWifiDataLedDTO = new SetWifiDataLedWrapperDTO(setWifiDataLedDTO);
                connectionManager.setLedBrightness(this, WifiScanState.getInstance().channel, wrappedWifiDataLedDTO);
                dialog.dismiss();
                selectedBrightness = "Off";
                showLoading();
            });

            dialog.show();
        });

        return view;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_3;
    }

    @Override
    public void onSuccess(Object data, BackendResponseType backendResponseType) {
        // Runs for any response type, since backendResponseType is not checked; it uses the
        // position and level from the last option chosen.
        adapter.accessPoints.get(selectedPosition).setLedBrightness(selectedBrightness);
        // Redraws the list so the row shows its new level.
        adapter.notifyDataSetChanged();
hideLoading();
    }

    @Override
    public void onErrorCode(int code, BackendResponseType backendResponseType) {
        // Errors leave the adapter unchanged: loading ends and the error is shown, with 0 as the
        // code for thrown failures.
        hideLoading();
        showBackendError(code);
    }

    @Override
    public void onFailure(Throwable throwable, BackendResponseType backendResponseType) {
        hideLoading();
        showBackendError(0);
    }
}
