/*
 * Shows every host the session has ever seen, split into a list of active hosts and a list of
 * inactive ones, and lets the user rename a host through a dialog. Tapping a row records which
 * list it came from. Saving the dialog stores the row position and typed name in fields, then
 * sends a rename request with this fragment as the callback. When the backend reports success for
 * that request type, onSuccess reads those fields back to rename the matching row in the right
 * adapter, so the fields must still describe the last save when the answer arrives.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.connected_devices;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetEverConnectedHost;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.devices.hosts.adapter.ConnectedHostsAdapter;
import app.session.model.SessionModel;
import app.session.model.WifiScanState;
import app.backend.BackendService;
import app.backend.BackendCallback;

import java.util.ArrayList;

public class ConnectedDevicesFragment extends BaseFragment implements BackendCallback {

    /**
     * Bound to the layout's views by ConnectedDevicesFragment_ViewBinding when ButterKnife.bind
     * runs in onCreateView.
     */
    public Toolbar toolbar;

    public NonScrollListView rlvConnectedDevices;
    public NonScrollListView rlvDisconnectedDevices;

    public ConnectedHostsAdapter connectedAdapter;
    public ConnectedHostsAdapter disconnectedAdapter;
    /**
     * Row index within the list chosen by isConnectedList; written when Save is pressed and read
     * in onSuccess.
     */
    public int selectedPosition;
    /**
     * Name typed into the dialog at Save; it is applied to the adapter only after the backend
     * confirms the rename.
     */
    public String newCustomName;
    /**
     * True when the dialog was opened from the active list; set at tap time, before the dialog is
     * shown.
     */
    public boolean isConnectedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Mesh - Endger\u00e4te \u00dcbersicht");

        View view = inflater.inflate(R.layout.fragment_connected_devices, container, false);

        // Must run before the toolbar and list fields are used below, since they stay null until
        // bound.
        ButterKnife.bind(this, view);

        // toolbar content
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.a1_white));
        toolbar.setTitle("");

        // The host activity must be an AppCompatActivity or this cast throws; the toolbar then
        // serves as its action bar, with a white left arrow as the up icon.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(d);

        ArrayList<EverConnectedHostsDTO> allHosts = SessionModel.getInstance().everConnectedHosts;

        // Splits the hosts by isActive and keeps the session order; for example, hosts A (active),
        // B (inactive) and C (active) give connected [A, C] and disconnected [B].
        ArrayList<EverConnectedHostsDTO> connectedHosts = new ArrayList<>();
        ArrayList<EverConnectedHostsDTO> disconnectedHosts = new ArrayList<>();
        for (EverConnectedHostsDTO everConnectedHost : allHosts) {
            if (everConnectedHost.isActive()) {
                connectedHosts.add(everConnectedHost);
            } else {
                disconnectedHosts.add(everConnectedHost);
            }
        }

        connectedAdapter = new ConnectedHostsAdapter(getContext(), connectedHosts);
        disconnectedAdapter = new ConnectedHostsAdapter(getContext(), disconnectedHosts);
        rlvConnectedDevices.setAdapter(connectedAdapter);
        rlvDisconnectedDevices.setAdapter(disconnectedAdapter);

        // The position received indexes connectedHosts, the same list the adapter was built from;
        // in the example, tapping row 1 picks C and marks the connected list.
        c0.a(rlvConnectedDevices, (parent, view1, position, id) -> {
            EverConnectedHostsDTO host = connectedHosts.get(position);
            isConnectedList = true;
            showRenameDialog(host, position);
        });

        c0.a(rlvDisconnectedDevices, (parent, view1, position, id) -> {
            EverConnectedHostsDTO host = disconnectedHosts.get(position);
            isConnectedList = false;
            showRenameDialog(host, position);
        });

        return view;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    /**
     * Builds and shows a non-cancellable rename dialog for host; nothing is sent until Save is
     * pressed, and Cancel only closes the dialog.
     */
    public final void showRenameDialog(EverConnectedHostsDTO host, int position) {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.user_input_dialog_box, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(customView);

        TextView dialogTitle = customView.findViewById(R.id.dialogTitle);
        // The host name is passed as the only argument together with both the title and message
        // resource strings.
        dialogTitle.setText(c0.a(getString(R.string.connected_devices_dialog_title), new Object[]{host.getHostName()}));

        TextView dialogSubTitle = customView.findViewById(R.id.dialogSubTitle);
        dialogSubTitle.setText(c0.a(getString(R.string.connected_devices_dialog_message), new Object[]{host.getHostName()}));

        EditText userInputDialogEditText = customView.findViewById(R.id.userInputDialog);
        // A stored custom name equal to the literal "NULL" counts as unset, so the field starts
        // with the host name instead.
        userInputDialogEditText.setText(host.getCustomName().equals("NULL") ? host.getHostName() : host.getCustomName());
        // Caps the typed name at 30 characters.
        userInputDialogEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.save),
                (dialog, id) -> {
                    // The request carries only the new name and the host number; this local
                    // variable shadows the field, hence this.newCustomName when the field is
                    // meant.
                    SetEverConnectedHost newCustomName = new SetEverConnectedHost();
                    selectedPosition = position; // save the position for next callback
                    this.newCustomName = userInputDialogEditText.getText().toString();
                    newCustomName.setCustomName(this.newCustomName);
                    newCustomName.setHostNumber(host.getHostNumber());

                    // The loading indicator stays up until one of the three callbacks calls
                    // hideLoading.
                    showLoading();
                    // Sent for the channel currently held by WifiScanState, with this fragment
                    // receiving the result.
                    BackendService.getInstance().setEverConnectedHost(this, WifiScanState.getInstance().channel, newCustomName);
                });

        builder.setNegativeButton(
                getString(R.string.cancel),
                (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onSuccess(Object data, BackendResponseType backendResponseType) {
        // Only a rename response updates a row; any other response type just clears the loading
        // indicator.
        if (backendResponseType.equals(BackendResponseType.SET_EVER_CONNECTED_HOST)) {
            // isConnectedList picks the adapter, so selectedPosition is read against the list the
            // tapped row came from; in the example, connectedAdapter renames row 1.
            if (isConnectedList) {
                connectedAdapter.renameHost(selectedPosition, newCustomName);
            } else {
                disconnectedAdapter.renameHost(selectedPosition, newCustomName);
            }
        }

        hideLoading();
    }

    @Override
    public void onErrorCode(int code, BackendResponseType backendResponseType) {
        showBackendError(code);
        hideLoading();
    }

    @Override
    public void onFailure(Throwable throwable, BackendResponseType backendResponseType) {
        // A thrown failure carries no code, so 0 is passed.
        showBackendError(0);
        hideLoading();
    }
}
