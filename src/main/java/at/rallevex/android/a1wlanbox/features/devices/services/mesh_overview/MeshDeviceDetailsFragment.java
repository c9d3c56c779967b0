/*
 * Shows one mesh access point: its name as title, a status line chosen from its LED colour, and
 * the hosts currently active on it, and lets the user rename either a listed host or the access
 * point itself. The ssid, access_point_index and led_color arguments come from the overview
 * screen, while the host list is filtered out of SessionModel's everConnectedHosts. A host rename
 * goes through BackendService.setEverConnectedHost and an access point rename through
 * saveCustomName; both report to this fragment's onSuccess, onErrorCode or onFailure, which read
 * deviceIndex, customName and accessPointIndex stored before the request to update the list row or
 * the title.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AccessPoint;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetAssociatedDeviceWifiData;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetEverConnectedHost;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetWifiDataDTO;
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
import app.backend.BackendRepository;

import java.util.ArrayList;
import java.util.List;
import retrofit2.Response;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class MeshDeviceDetailsFragment extends BaseFragment implements BackendCallback {
  public Toolbar toolbar;
  public TextView tvConnectionStrength;
  public NonScrollListView lvMeshDevices;
  public ImageView ivMesh;
  public TextView tvTitle;
  public TextView tvInfoText;
  public ConnectedHostsAdapter devicesAdapter;
  /**
   * ssid is the displayed access point name and the prefilled text of the access point rename
   * dialog; customName holds the name sent by the latest save and is applied in onSuccess.
   */
  public String ssid, customName;
  /**
   * Row position of the host being renamed, stored for onSuccess to pass to renameHost.
   */
  public int deviceIndex;
  /**
   * Position of this access point in the cached access point list; stays 0 if the argument is
   * absent, and is used both to filter hosts and to index the cached list in onSuccess.
   */
  public int accessPointIndex;

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    trackScreen("Mesh - Disc");
    View rootView = inflater.inflate(R.layout.fragment_mesh_device_details, container, false);
    // Fills every view field, including tvTitle and tvConnectionStrength, which the argument
    // handling below writes to.
    ButterKnife.bind(this, rootView);

    // get extra bundles from previous fragment
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("image_path")) {
      }
      if (bundle.containsKey("ssid")) {
        ssid = bundle.getString("ssid");
        tvTitle.setText(ssid);
      }
      if (bundle.containsKey("access_point_index")) {
        accessPointIndex = bundle.getInt("access_point_index");
      }
      if (bundle.containsKey("led_color")) {
        // Lowercased, so "Blue" and "BLUE" both match; a missing or null value becomes "", and
        // that or any other colour leaves the layout's own text untouched.
        String ledColor = bundle.getString("led_color", "").toLowerCase();
        switch (ledColor) {
          case "orange":
            tvConnectionStrength.setText("Disc Standort wechseln");
            break;
          case "red":
            tvConnectionStrength.setText("Verbindungsfehler");
            break;
          case "blue":
            tvConnectionStrength.setText("guter Empfang");
            break;
        }

      }
    }

    // set title color
    toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.a1_white));
    toolbar.setTitle("");

    // change navigation button
    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    // The cast requires an AppCompatActivity host; getSupportActionBar() returns this toolbar's
    // bar only after this call.
    appCompatActivity.setSupportActionBar(toolbar);
    appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
    Drawable navigationDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.toolbar_ic_arrow_left_white);
    appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(navigationDrawable);

    //  Get associated Devices
    List<EverConnectedHostsDTO> everConnectedHosts = SessionModel.getInstance().everConnectedHosts;
    final ArrayList<EverConnectedHostsDTO> connectedHosts = new ArrayList<>();
    for (EverConnectedHostsDTO hostsDTO : everConnectedHosts) {
      // Keeps hosts that are both on this access point and active; e.g. with accessPointIndex 1, a
      // host on index 1 marked inactive is dropped, as is an active host on index 0.
      if (hostsDTO.getAccessPointIndex() == accessPointIndex && hostsDTO.isActive()) {
        connectedHosts.add(hostsDTO);
      }
    }
    if (connectedHosts.isEmpty()) {
      tvInfoText.setText("Aktuell ist kein Endgerät mit diesem Nova Mesh Gerät verbunden.");
    } else {

      tvInfoText.setText(getString(R.string.mesh_device_details_connected));
    }
    // Built from the filtered list, so a list row position is also an index into connectedHosts,
    // which the click lambda relies on.
    devicesAdapter =
      new ConnectedHostsAdapter(requireContext(), connectedHosts);
    lvMeshDevices.setAdapter(devicesAdapter);

    // change device name on click
    c0.a(lvMeshDevices, (adapterView, view, position, id) -> {

      // inflate layout
      LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
      // Inflated without a parent because the dialog, not this layout, hosts the view.
      View view1 = layoutInflater.inflate(R.layout.user_input_dialog_box, null);

      // alert dialog
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
      alertDialogBuilder.setView(view1);

      // dialog title
      TextView title = view1.findViewById(R.id.dialogTitle);
      title.setText(getString(R.string.connected_devices_dialog_title));

      // dialog sub title
      TextView subTitle = view1.findViewById(R.id.dialogSubTitle);
      subTitle.setText(c0.a(getString(R.string.connected_devices_dialog_message), new Object[]{ssid}));

      // content of dialog
      final EditText userInput = view1.findViewById(R.id.userInputDialog);
      EverConnectedHostsDTO selectedHosts = connectedHosts.get(position);
      // The literal string "NULL" marks a host with no custom name, so the host name is prefilled
      // instead; getCustomName() must not return null or equals throws.
      userInput.setText(!selectedHosts.getCustomName().equals("NULL") ? selectedHosts.getCustomName() : selectedHosts.getHostName());
      // Limits later edits to 30 characters; setFilters does not shorten the text already set
      // above.
      InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(30)};
      userInput.setFilters(filters);

      // dialog buttons
      alertDialogBuilder.setCancelable(false)
                              .setPositiveButton("Speichern",
                                (dialog, id1) -> {
                                  SetEverConnectedHost setEverConnectedHost = new SetEverConnectedHost();
                                  // Stored now and read in onSuccess, so the adapter row is
                                  // renamed only after the backend confirms.
                                  deviceIndex = position;
                                  customName = userInput.getText().toString();
                                  setEverConnectedHost.setCustomName(customName);
                                  setEverConnectedHost.setHostNumber(selectedHosts.getHostNumber());
                                  // Stays visible until onSuccess, onErrorCode or onFailure calls
                                  // hideLoading.
                                  showLoading();
                                  // This fragment is passed as the callback; onSuccess renames the
                                  // row when the reply type is SET_EVER_CONNECTED_HOST.
                                  BackendService.getInstance().setEverConnectedHost(this, WifiScanState.getInstance().channel, setEverConnectedHost);
                                })
                              .setNegativeButton("Abbrechen",
                                (dialog, id1) -> dialog.cancel());

      // create alert dialog
      AlertDialog alertDialog = alertDialogBuilder.create();

      // show dialog
      alertDialog.show();
    });

    return rootView;
  }

  @Override
  public SecurityLevel getRequiredSecurityLevel() {
    return SecurityLevel.LEVEL_3;
  }


  /**
   * Static so the binding class can call it as the negative-button action of the title rename
   * dialog.
   */
  public static void cancelDialog(DialogInterface dialog, int id) {
    dialog.cancel();
  }

  /**
   * Renames this access point: wraps an AccessPoint carrying the typed alias and accessPointIndex
   * in SetWifiDataDTO and SetAssociatedDeviceWifiData, and sends it through the API client on the
   * current WiFi scan channel.
   */
  public void saveCustomName(final EditText userInput, DialogInterface dialog, int id) {
    SetEverConnectedHost setEverConnectedHost = new SetEverConnectedHost();
    customName = userInput.getText().toString();
    setEverConnectedHost.setCustomName(customName);
    setEverConnectedHost.setHostNumber(setEverConnectedHost.getHostNumber());
    showLoading();
    SetAssociatedDeviceWifiData setAssociatedDeviceWifiData = new SetAssociatedDeviceWifiData();
    SetWifiDataDTO setWifiDataDTO = new SetWifiDataDTO();
    AccessPoint accessPoint = new AccessPoint();
    accessPoint.setAlias(customName);
    accessPoint.setAccessPointIndex(accessPointIndex);
    setWifiDataDTO.setAccessPoint(accessPoint);
    setAssociatedDeviceWifiData.setWifi(setWifiDataDTO);
    // send the new mesh device name and report the result to this fragment
    BackendService backendService = BackendService.getInstance();
    int channel = WifiScanState.getInstance().channel;
    // The request runs on the io scheduler and its result is delivered on the main thread;
    // onErrorReturn turns a thrown error into a response via toRecoverableResponse, so errors
    // normally reach onSetWifiDataResponse, and the second handler runs only when that conversion
    // itself fails.
    backendService.apiClient.api.setAssociatedDeviceData(channel, setAssociatedDeviceWifiData)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .onErrorReturn(throwable -> (Response<Void>) BackendService.toRecoverableResponse(throwable))
      .subscribe(result -> backendService.onSetWifiDataResponse(this, result),
        error -> backendService.onSetWifiDataError(this, error));
  }

  @Override
  public void onSuccess(Object response, BackendResponseType responseType) {
    hideLoading();
    // Both rename paths report here, so the response type decides which view to update.
    if (responseType.equals(BackendResponseType.SET_EVER_CONNECTED_HOST)) { // set device name
      devicesAdapter.renameHost(deviceIndex, customName);
    } else if (responseType.equals(BackendResponseType.SET_DEVICE_WIFI_DATA)) {
      tvTitle.setText(customName);
      // Writes the alias into the cached modem data that the overview screen reads its list from;
      // accessPointIndex must be within that list or get throws IndexOutOfBoundsException.
      ArrayList<AccessPoint> aps = BackendRepository.getInstance().modemData.getAssociatedDeviceData(WifiScanState.getInstance().channel).getMeshData().getWifi().getAccessPoints();
      AccessPoint ap = aps.get(accessPointIndex);
      ap.setAlias(customName);
    }
  }

  @Override
  public void onErrorCode(int errorCode, BackendResponseType responseType) {
    hideLoading();
    showBackendError(errorCode);
  }

  @Override
  public void onFailure(Throwable t, BackendResponseType responseType) {
    hideLoading();
    // A failure carries a Throwable rather than a server code, so 0 is passed as the code.
    showBackendError(0);
  }
}
