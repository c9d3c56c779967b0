/*
 * Builds a swipeable pager of the main router and the mesh or PLC devices linked to it, with a
 * list below it of the services offered for whichever device is on the current page. onCreateView
 * reads modem or HiLink data and the app config into deviceItems and binds the pager. It then
 * builds the service list and writes the selection into the shared WifiScanState, and page changes
 * repeat those two steps through setPageIndex. Tapping a service does one of three things: it
 * navigates at once, it starts a login or data-loading activity whose result comes back to
 * onActivityResult by request code, or it sends a backend request whose onSuccess picks the next
 * fragment. selectedServiceTitle, sharedWifiMode and meshLedMode carry the tapped choice across
 * those asynchronous callbacks, so they are set before each request is sent.
 */
package at.rallevex.android.a1wlanbox.features.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;
import at.rallevex.android.a1wlanbox.common.dto.AssociatedDeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.MeshOptimizerMessageDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.AssociatedDeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceListItem;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceService;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.features.base.AbstractLocationBaseFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlSelectHostFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.change_data.EditWifiDataFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.connected_devices.ConnectedDevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_led.MeshLedSettingsFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_optimization.MeshOptimizationFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview.MeshDeviceDetailsFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview.MeshDevicesOverviewFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.DeviceInfoFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.AlwaysOnFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.PremiumFeatureFramedFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi.SharedWifiDevicesFragment;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.features.services.environment.SelectWifiFrequencyBandFragment;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiChangeChannelFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.base.FragmentListener;
import app.ui.base.NullFragmentListener;
import app.ui.devices.DevicePageChangeListener;
import app.ui.devices.DevicePagerAdapter;
import app.ui.devices.DeviceServiceAdapter;
import app.session.model.SessionModel;
import app.session.model.WifiScanState;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.backend.BackendService;
import app.connection.ConnectionListener;
import app.connection.ConnectionService;
import app.hilink.request.HiLinkCallback;
import app.hilink.request.HiLinkManager;
import app.ui.dialog.ConfirmDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Liste der WLAN-Geräte (Hauptgerät und ggf. PLC/Mesh-Geräte)
 */
public class DevicesFragment extends AbstractLocationBaseFragment implements BackendCallback, HiLinkCallback, ConnectionListener {

	/**
	 * The bound views below stay null until ButterKnife.bind runs in onCreateView. getSelectedItem
	 * checks vpDevices for null for that reason.
	 */
	@BindView(R.id.tlDots)
	public TabLayout tlDots;
	@BindView(R.id.clRootContainer)
	public ConstraintLayout clRootContainer;
	@BindView(R.id.vpDevices)
	public ViewPager vpDevices;
	@BindView(R.id.lvServicesOverlay)
	public View lvServicesOverlay;
	@BindView(R.id.lvDeviceServices)
	public ListView lvDeviceServices;

	/**
	 * Created in onCreate with this fragment passed in. onLocationReady uses it to load the main
	 * device's data or an associated device's data.
	 */
	public ConnectionService devicePresenter;

	/**
	 * Set from the singleton in onCreateView. It supplies the security level for the service
	 * checks and the hilink flag that decides whether modemData or hiLinkData is read.
	 */
	public SessionModel session;

	/**
	 * Daten des ausgewählten Geräts
	 */
	public WifiScanState selectedDeviceInfo;

	/**
	 * Aktuelle CPE-Daten
	 */
	public ModemData modemData;

	/**
	 * Aktuelle HiLink-Daten
	 */
	public HiLinkData hiLinkData;

	/**
	 * Aktuelle App-Konfiguration
	 */
	public ConfigWrapper configWrapper;

	/**
	 * Aktuelle Geräte
	 */
	public List<AssociatedDeviceDTO> associatedDevices;

	/**
	 * Liste der angezeigten Geräte
	 */
	public List<DeviceListItem> deviceItems;

	/**
	 * Liste der Services des aktuellen Geräts
	 */
	public ArrayList<DeviceService> deviceServices;

	/**
	 * Set by openWifiData and read when request 13 returns. The result intent does not carry the
	 * guest flag back, so it is kept here for EditWifiDataFragment.
	 */
	public boolean guestWifiRequested = false;
	/**
	 * Title of the last tapped service. Request 3336 in onActivityResult and the mesh-details case
	 * in onSuccess read it to tell apart flows that share a request code or a response type.
	 */
	public String selectedServiceTitle = "";
	/**
	 * sharedWifiMode and meshLedMode decide which fragment onSuccess opens for the
	 * associated-device response. The click handler sets at most one of them to true before
	 * calling loadMeshDevices.
	 */
	public boolean sharedWifiMode = false;
	public boolean meshLedMode = false;

	/**
	 * Static, so it is shared by every instance and outlives recreation of the fragment.
	 * onCreateView restores the pager to this page, and setPageIndex updates it on each page
	 * change.
	 */
	public static int initialPageIndex = 0;

	/**
	 * Shows the loader and loads data for the current page, using the item's GUID for an
	 * associated device. onStatusData reacts to the loaded status and picks the channel screen,
	 * and it or an error callback hides the loader.
	 */
	@Override
	public void onLocationReady() {
		showLoading();
		if (getSelectedItem().isAssociatedDevice()) {
			devicePresenter.loadAssociatedDeviceData(getSelectedItem().getGuid());
		} else {
			devicePresenter.loadDeviceData();
		}
	}

	/**
	 * This returns the item for the pager's current page. Before the list and pager exist, it
	 * returns a new empty item so callers never get null. The same empty item is returned when
	 * deviceItems has no entry at the current index.
	 */
	public final DeviceListItem getSelectedItem() {
		if(deviceItems != null && vpDevices != null && vpDevices.getCurrentItem() < deviceItems.size()) {
			return deviceItems.get(vpDevices.getCurrentItem());
		}
		return new DeviceListItem();
	}

	/**
	 * Generiert die Liste der für das Gerät verfügbaren Services
	 */
	public final void loadDeviceServices() {
		// The list is rebuilt from scratch on every call, so switching pages replaces the previous
		// device's services instead of adding to them. The information entry below goes first for
		// every category.
		deviceServices = new ArrayList<>();
		//Alle Geräte
		deviceServices.add(new DeviceService(getString(R.string.device_service_device_information_title), getString(R.string.device_service_device_information_subtitle)));
		// A null category means the main device: parentItem never gets a category, and neither
		// does the empty fallback item from getSelectedItem. So an empty pager still produces the
		// main-device services. The plc test is an exact match, while the mesh test is a substring
		// match, so a category such as "mesh_ap" takes the mesh branch. Any other category keeps
		// only the information entry.
		if (getSelectedItem().getDeviceCategory() == null) {
			//CPE
			deviceServices.add(new DeviceService(getString(R.string.device_service_edit_wifi_data_title), getString(R.string.device_service_edit_wifi_data_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_optimize_wifi_title), getString(R.string.device_service_optimize_wifi_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_change_channel_title), getString(R.string.device_service_change_channel_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_reboot_title), getString(R.string.device_service_reboot_subtitle)));
			// Premiumfeatures für FRITZ!Box
			if(getSelectedItem().getModel() != null && getSelectedItem().getModel().contains("FRITZ")) {
				try {
					// Only taken when the model name contains the checked marker. Each name in the
					// returned set that matches one of the six cases adds one premium entry, and
					// any other name is skipped. The entries follow the set's iteration order, and
					// a ConfigException leaves the five entries added so far.
					Set<String> services = c0.d(getContext(), SessionModel.getInstance().deviceType);
					if (services != null) {
						for (String service : services) {
							switch (service) {
								case "WLAN_GUESTS":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_guest_wifi_title), getString(R.string.device_service_premium_guest_wifi_subtitle)));
									break;
								case "HOMENET":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_homenet_title), getString(R.string.device_service_premium_homenet_subtitle)));
									break;
								case "WLAN_TIMING":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_access_control_title), getString(R.string.device_service_premium_access_control_subtitle)));
									break;
								case "PRIORITIZATION":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_prioritising_title), getString(R.string.device_service_premium_prioritising_subtitle)));
									break;
								case "WPS":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_wps_title), getString(R.string.device_service_premium_wps_subtitle)));
									break;
								case "ALWAYS_ON":
									deviceServices.add(new DeviceService(getString(R.string.device_service_premium_always_on_title), getString(R.string.device_service_premium_always_on_subtitle)));
									break;
							}
						}
					}
				} catch (ConfigException e) {
				}
			}
		} else if (getSelectedItem().getDeviceCategory().equals("plc")) {
			//PLC
			try {
				// The two config checks are independent, so a PLC device ends up with 1, 3 or 5
				// entries. A ConfigException in the first check skips the second check as well.
				if(c0.f(getContext(), getSelectedItem().getDeviceType(), "WLAN_DATA_CHANGE")) {
					deviceServices.add(new DeviceService(getString(R.string.device_service_edit_wifi_data_title), getString(R.string.device_service_edit_wifi_data_subtitle)));
					deviceServices.add(new DeviceService("WLAN teilen", ""));
				}
				if(c0.f(getContext(), getSelectedItem().getDeviceType(), "WLAN_CHANNEL_CHANGE")) {
					deviceServices.add(new DeviceService(getString(R.string.device_service_optimize_wifi_title), getString(R.string.device_service_optimize_wifi_subtitle)));
					deviceServices.add(new DeviceService(getString(R.string.device_service_change_channel_title), getString(R.string.device_service_change_channel_subtitle)));
				}
			} catch (ConfigException e) {
				e.printStackTrace();
			}
		} else if (getSelectedItem().getDeviceCategory().contains("mesh")) {
			//MESH
			deviceServices.add(new DeviceService(getString(R.string.device_service_edit_wifi_data_title), getString(R.string.device_service_edit_wifi_data_subtitle)));
			// Mesh devices always get the same nine entries after the information entry, ten in
			// all, with no config lookup.
			deviceServices.add(new DeviceService(getString(R.string.device_service_edit_guest_wifi_data_title), getString(R.string.device_service_edit_guest_wifi_data_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_time_schedule_title), getString(R.string.device_service_time_schedule_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_time_schedule_guest_title), getString(R.string.device_service_time_schedule_guest_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_time_schedule_hosts_title), getString(R.string.device_service_time_schedule_hosts_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_mesh_optimizer_title), getString(R.string.device_service_mesh_optimizer_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_mesh_devices_overview_title), getString(R.string.device_service_mesh_devices_overview_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_connected_devices_title), getString(R.string.device_service_connected_devices_subtitle)));
			deviceServices.add(new DeviceService(getString(R.string.device_service_mesh_led_settings_title), getString(R.string.device_service_mesh_led_settings_subtitle)));
		}

		DeviceServiceAdapter adapter = new DeviceServiceAdapter(getContext(), deviceServices);
		// A new adapter replaces the old one on each call, so the visible list always matches
		// deviceServices.
		lvDeviceServices.setAdapter(adapter);
		// The handler finds the tapped entry by its title text, not by its position. It stores the
		// title first because onActivityResult and onSuccess read it later. The branches below
		// match at most one title.
		c0.a(lvDeviceServices, (parent, view, position, id) -> {
			selectedServiceTitle = deviceServices.get(position).getTitle();
			//onClick-Actions für einzelne Services
			if (selectedServiceTitle.equals(getString(R.string.device_service_optimize_wifi_title))) {
				// Security levels are compared by their enum position, so any level declared at or
				// after LEVEL_3 passes. Without it, login runs under 3232, and a RESULT_OK for
				// that request starts the same analyzer under 3338.
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					startActivityForResult(new Intent(getContext(), WifiAnalyzeActivity.class), 3338, null);
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3232, null);
				}
			}
			if (selectedServiceTitle.equals(getString(R.string.device_service_device_information_title))) {
				Bundle bundle = new Bundle();
				// The whole current item goes to DeviceInfoFragment as a Parcelable under
				// "selected_device".
				bundle.putParcelable("selected_device", getSelectedItem());
				DeviceInfoFragment fragment = new DeviceInfoFragment();
				fragment.setArguments(bundle);
				navigateTo(fragment);
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_edit_wifi_data_title))) {
				// Editing Wi-Fi data needs only LEVEL_2, while the schedule, mesh and
				// connected-device services below need LEVEL_3. Each gated service logs in under
				// its own request code (3332 to 3337) so onActivityResult can resume the same
				// action after a successful login.
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_2.ordinal()) {
					openWifiData(false);
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3332, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_change_channel_title))) {
				// This branch only calls checkLocationPermission. onLocationReady, in this class,
				// loads the data that onStatusData then uses to choose the channel screen.
				checkLocationPermission();
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_edit_guest_wifi_data_title))) {
				// Goes through the same LoadDataActivity path as normal Wi-Fi data, with
				// guestWifiRequested set to true.
				openWifiData(true);
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_time_schedule_title))) {
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					openAccessControl();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3333, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_time_schedule_guest_title))) {
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					openGuestAccessControl();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3334, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_time_schedule_hosts_title))) {
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					openAccessControlHosts();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3335, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_guest_wifi_title))) {
				// Each premium entry opens the framed fragment with its own title and a short path
				// key passed as "url".
				openPremiumFeature(getString(R.string.device_service_premium_guest_wifi_title), "wGuest");
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_access_control_title))) {
				openPremiumFeature(getString(R.string.device_service_premium_access_control_title), "wTime");
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_homenet_title))) {
				openPremiumFeature(getString(R.string.device_service_premium_homenet_title), "net");
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_prioritising_title))) {
				openPremiumFeature(getString(R.string.device_service_premium_prioritising_title), "trafprio");
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_wps_title))) {
				openPremiumFeature(getString(R.string.device_service_premium_wps_title), "wps");
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_premium_always_on_title))) {
				// Always On first loads the current device data in LoadDataActivity under request
				// 20. A RESULT_OK for that request opens AlwaysOnFragment.
				Intent intent = new Intent(getContext(), LoadDataActivity.class);
				intent.putExtra("load_data_action", LoadDataAction.LOAD_DEVICE_DATA);
				intent.putExtra("load_current_wifi_data", true);
				startActivityForResult(intent, 20, null);
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_mesh_devices_overview_title))) {
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					// Both flags are cleared so that onSuccess opens the overview and not the
					// shared-Wi-Fi or LED screen.
					sharedWifiMode = false;
					meshLedMode = false;
					loadMeshDevices();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3336, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_connected_devices_title))) {
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					loadConnectedDevices();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3337, null);
				}
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_share_wlan_with_qr_title))) {
				// With sharedWifiMode set, onSuccess builds a bundle of SSIDs keyed by device GUID
				// instead of opening the overview.
				sharedWifiMode = true;
				meshLedMode = false;
				loadMeshDevices();
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_mesh_optimizer_title))) {
				// The reply reaches onSuccess, where it is cast to MeshOptimizerMessageDTO for
				// MeshOptimizationFragment.
				BackendRepository.getInstance().getMeshOptimizerList(this);
				showLoading();
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_reboot_title))) {
				// The confirm button passes no callback to reboot, so this fragment receives no
				// result for that request and shows no loader.
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle("\"Nordwind Router\" neu starten?")
						.setMessage("Dies wird 1-2 Minuten dauern.")
						.setPositiveButton("Neustart", (dialog, which) -> {
							BackendRepository.getInstance().reboot(null);
						})
						.setNegativeButton("Abbrechen", (dialog, which) -> {
						}).setCancelable(true).create().show();
			} else if (selectedServiceTitle.equals(getString(R.string.device_service_mesh_led_settings_title))) {
				// Shares login code 3336 with the mesh overview. onActivityResult uses
				// selectedServiceTitle to restore meshLedMode after login.
				if (session.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_3.ordinal()) {
					sharedWifiMode = false;
					meshLedMode = true;
					loadMeshDevices();
				} else {
					startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 3336, null);
				}
			}
		});
	}

	/**
	 * Requests associated-device data for the current page's GUID. onSuccess then uses
	 * sharedWifiMode and meshLedMode to choose the screen, so callers set those flags before
	 * calling this.
	 */
	public final void loadMeshDevices() {
		showLoading();
		BackendRepository.getInstance().fetchAssociatedDeviceData(this, getSelectedItem().getGuid());
	}

	/**
	 * Request code 3337 in onActivityResult repeats these same two calls inline.
	 */
	public final void loadConnectedDevices() {
		showLoading();
		BackendService.getInstance().getEverConnectedHosts2(this, getSelectedItem().getGuid());
	}

	/**
	 * Uses AccessControlSettings.profileId, which updateSelectedDeviceInfo sets to the current
	 * item's GUID. onCreateView and setPageIndex call that method, so the profile follows the
	 * visible page.
	 */
	public final void openAccessControl() {
		showLoading();
		BackendService.getInstance().getNormalProfile(this, AccessControlSettings.profileId);
	}

	/**
	 * Same profile id as openAccessControl. onSuccess puts the first guest profile under
	 * "guest_data".
	 */
	public final void openGuestAccessControl() {
		showLoading();
		BackendService.getInstance().getGuestProfile(this, AccessControlSettings.profileId);
	}

	/**
	 * The reply opens AccessControlSelectHostFragment, which is filled from
	 * AccessControlHostsHolder.hosts rather than from the response object.
	 */
	public final void openAccessControlHosts() {
		showLoading();
		BackendService.getInstance().getEverConnectedAndAccessControlHosts(this, AccessControlSettings.profileId);
	}

	/**
	 * Speichert das ausgewählte Gerät im gemeinsamen Gerätezustand
	 */
	public final void updateSelectedDeviceInfo(){
		// Reuses the singleton's fields as they stand: channel gets the GUID, password gets the
		// device type, and hidden records whether the item is associated. For an associated item
		// whose category is "mesh" in any case, ssid becomes "Mesh". Any other associated category
		// gives "PLC", and the main device gets its device type.
		DeviceListItem device = getSelectedItem();
		selectedDeviceInfo.channel = device.getGuid();
		AccessControlSettings.profileId = device.getGuid();
		if(device.isAssociatedDevice()){
			if(device.getDeviceCategory().toUpperCase().equals("MESH")){
				selectedDeviceInfo.ssid = "Mesh";
			}else{
				selectedDeviceInfo.ssid = "PLC";
			}
		}else{
			selectedDeviceInfo.ssid = device.getDeviceType();
		}

		selectedDeviceInfo.password = device.getDeviceType();
		selectedDeviceInfo.hidden = device.isAssociatedDevice();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on. A cancelled login or load leaves the screen as it
		// is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 13) {
				Context context = getContext();
				// Falls back to a NullFragmentListener when the hosting context does not implement
				// FragmentListener.
				FragmentListener listener = (context instanceof FragmentListener) ? (FragmentListener) context : new NullFragmentListener(this);
				EditWifiDataFragment fragment = new EditWifiDataFragment();
				Bundle bundle = new Bundle();
				// The Wi-Fi data was just loaded by LoadDataActivity, so the editor is told the
				// state is CONNECTED_CORRECT and no password is needed.
				bundle.putSerializable("deviceType", getSelectedItem().getDeviceType());
				bundle.putSerializable("load_data_is_associated_device", getSelectedItem().isAssociatedDevice());
				bundle.putSerializable("wifi_state", WifiState.CONNECTED_CORRECT);
				bundle.putBoolean("password_required", false);
				// The key is added only for guest requests, so a normal edit leaves
				// "load_guest_wifi" absent.
				if (guestWifiRequested) {
					bundle.putBoolean("load_guest_wifi", true);
				}
				fragment.setArguments(bundle);
				listener.showAppFragment2(fragment);
			} else if (requestCode == 20) {
				navigateTo(new AlwaysOnFragment());
			} else if (requestCode == 3332) {
				openWifiData(false);
			} else if (requestCode == 3333) {
				openAccessControl();
			} else if (requestCode == 3334) {
				openGuestAccessControl();
			} else if (requestCode == 3335) {
				openAccessControlHosts();
			} else if (requestCode == 3336) {
				// The mesh overview and the LED settings both log in with 3336; the tapped title tells them apart.
				sharedWifiMode = false;
				meshLedMode = selectedServiceTitle.equals(getString(R.string.device_service_mesh_led_settings_title));
				loadMeshDevices();
			} else if (requestCode == 3337) {
				// Same request as loadConnectedDevices, for the page that was current when login
				// started.
				showLoading();
				BackendService.getInstance().getEverConnectedHosts2(this, getSelectedItem().getGuid());
			} else if (requestCode == 21) {
				// Opens the channel screen with an empty bundle, so it gets no "frequency_band",
				// unlike the screens opened from onStatusData.
				WifiChangeChannelFragment managePortsFragment = new WifiChangeChannelFragment();
				Bundle bundle = new Bundle();
				managePortsFragment.setArguments(bundle);
				navigateTo(managePortsFragment);
			} else if (requestCode == 3232) {
				// After a successful login, the analyzer starts under 3338 just as it does when
				// the level is already high enough.
				startActivityForResult(new Intent(getContext(), WifiAnalyzeActivity.class), 3338, null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before onCreateView, so devicePresenter exists by the time onLocationReady
		// can use it.
		devicePresenter = new ConnectionService(getActivity().getApplication(), this);
	}

	/**
	 * Starts LoadDataActivity under request 13. When it returns RESULT_OK, onActivityResult opens
	 * EditWifiDataFragment for the same page.
	 */
	public final void openWifiData(boolean guestWifi) {
		Intent intent = new Intent(getContext(), LoadDataActivity.class);
		intent.putExtra("load_data_is_associated_device", getSelectedItem().isAssociatedDevice());
		intent.putExtra("load_data_action", LoadDataAction.LOAD_DEVICE_DATA);
		intent.putExtra("load_current_wifi_data", true);
		intent.putExtra("load_guest_wifi", guestWifi);
		guestWifiRequested = guestWifi;
		startActivityForResult(intent, 13, null);
	}

	/**
	 * Builds a URL for the given filename of the image
	 */
	public final String buildImageUrl(String filename){
		// Concatenation adds no separator before "static/", so the prefix has to end with a slash.
		// Uri.encode turns a filename such as "box 2.png" into "box%202.png".
		return c0.h("backend_url") + "static/images/devices/" + Uri.encode(filename);
	}

	/**
	 * Stores the page in the static index, then rebuilds the service list and shared selection for
	 * that page.
	 */
	public final void setPageIndex(int position){
		initialPageIndex = position;
		loadDeviceServices();
		updateSelectedDeviceInfo();
	}

	/**
	 * Takes the fragment explicitly and only forwards to setPageIndex.
	 */
	public static void onPageChanged(DevicesFragment fragment, int position) {
		fragment.setPageIndex(position);
	}

	@Override
	public SecurityLevel getRequiredSecurityLevel() {
		// Reports LEVEL_2 as this screen's required level. Services that need LEVEL_3 check for it
		// in the click handler.
		return SecurityLevel.LEVEL_2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackScreen("Dashboard");
		View view = inflater.inflate(R.layout.fragment_devices, container, false);
		// Binding has to happen before vpDevices, tlDots or lvDeviceServices are used below.
		ButterKnife.bind(this, view);
		permissionDialog = new ConfirmDialog(getContext(), this);
		session = SessionModel.getInstance();
		selectedDeviceInfo = WifiScanState.getInstance();
		session = SessionModel.getInstance();
		// session.hilink decides which of modemData and hiLinkData the code below reads.
		modemData = BackendRepository.getInstance().modemData;
		hiLinkData = HiLinkManager.getInstance().deviceData;
		try {
			// If the config cannot be read it stays null. In that case no card is found and the
			// device list is empty.
			configWrapper = c0.b(getContext());
		} catch (IOException e) {
			e.printStackTrace();
			configWrapper = null;
		}
		String deviceModel;
		// Associated devices are read only in modem mode, so in HiLink mode the pager holds just
		// the main device.
		if (!session.hilink && modemData.getDevice() != null) {
			associatedDevices = modemData.getDevice().getAssociatedDevices();
		}

		//CPE
		if (session.hilink) {
			deviceModel = hiLinkData.getDeviceName();
		} else {
			deviceModel = modemData.getDevice() != null ? modemData.getDevice().getDeviceType() : null;
		}

		List<DeviceListItem> devices = new ArrayList<>();
		// With no config, no model or no matching card, devices stays empty and so does the pager.
		// getSelectedItem then returns an empty item, whose null category gives the main-device
		// services.
		DeviceConfigDTO card = (configWrapper != null && deviceModel != null) ? configWrapper.getDeviceConfigByType(deviceModel) : null;
		if (card != null) {
			//CPE
			DeviceListItem parentItem = new DeviceListItem();
			parentItem.setDeviceType(deviceModel);
			parentItem.setFriendlyName(card.getFriendlyName());
			parentItem.setModel(card.getDisplayName());
			parentItem.setAccessType(card.getAccessType());
			parentItem.setImagePath(buildImageUrl(card.getDeviceImageFilename()));
			parentItem.setAssociatedDevice(false);
			// In HiLink mode, the firmware comes from hiLinkData, the serial number is empty and
			// the GUID is 0.
			parentItem.setFirmwareVersion(session.hilink ? hiLinkData.getSoftwareVersion() : modemData.getDevice().getSoftwareVersion());
			parentItem.setSerialNumber(session.hilink ? "" : modemData.getDevice().getCpeId().getSerialNumber());
			parentItem.setGuid(session.hilink ? 0 : modemData.getDevice().getGuid());
			devices.add(parentItem);
			//Associated
			if (associatedDevices != null) {
				for (AssociatedDeviceDTO dto : associatedDevices) {
					// Associated devices whose type has no config entry are left out of the pager.
					AssociatedDeviceConfigDTO deviceCard = configWrapper.getAssociatedDevice(dto.getDeviceType());
					if (deviceCard != null) {
						DeviceListItem item = new DeviceListItem();
						item.setDeviceType(dto.getDeviceType());
						item.setFriendlyName(deviceCard.getFriendlyName());
						item.setModel(deviceCard.getDisplayName());
						item.setAccessType("");
						item.setImagePath(buildImageUrl(deviceCard.getDeviceImageFilename()));
						item.setAssociatedDevice(true);
						item.setSerialNumber(dto.getCpeId().getSerialNumber());
						item.setFirmwareVersion(dto.getSoftwareVersion());
						item.setGuid(dto.getGuid());
						item.setDeviceCategory(dto.getDeviceCategory());
						// Items whose friendly name contains "Mesh" are placed ahead of everything
						// else. For example, main M, PLC P, then mesh X1 and X2 becomes [X2, X1,
						// M, P], with the mesh items in reverse order and page 0 on a mesh item.
						if (item.getFriendlyName().contains("Mesh")) {
							//add mesh items at start of list
							devices.add(0, item);
						} else {
							devices.add(item);
						}
					}
				}
			}
		}

		// Assigned before the adapter is set, so getSelectedItem sees the new list.
		deviceItems = devices;

		//Slides
		DevicePagerAdapter mAdapter = new DevicePagerAdapter(context);
		mAdapter.devices = deviceItems;
		vpDevices.setAdapter(mAdapter);
		// Because initialPageIndex is static, a recreated fragment reopens on the last viewed
		// page.
		vpDevices.setCurrentItem(initialPageIndex);
		// Added after the initial setCurrentItem, so that jump does not reach the listener. The
		// services for the first page are built explicitly at the end of this method.
		vpDevices.addOnPageChangeListener(new DevicePageChangeListener(this));
		tlDots.setupWithViewPager(vpDevices, true);

		//Only show dots if more than one item available
		if(associatedDevices != null && !associatedDevices.isEmpty()){
			tlDots.setVisibility(View.VISIBLE);
		}else{
			tlDots.setVisibility(View.INVISIBLE);
		}

		//Load service list for selected device
		loadDeviceServices();
		// Sets the shared selection and profile id for the restored page so the service handlers
		// use the right GUID.
		updateSelectedDeviceInfo();
		return view;
	}

	public final void openPremiumFeature(String title, String url) {
		PremiumFeatureFramedFragment fragment = new PremiumFeatureFramedFragment();
		Bundle args = new Bundle();
		args.putString("toolbar_title", title);
		// The short key passed by the click handler is stored as "url".
		args.putString("url", url);
		fragment.setArguments(args);
		navigateTo(fragment);
	}

	@Override
	public void onSuccess(Object data, BackendResponseType type) {
		Bundle bundle = new Bundle();
		BaseFragment fragment;
		// Antworttyp nach Position im Enum
		switch (type.ordinal()) {
			case 9:
				fragment = new AccessControlFragment();
				// Only the first profile is passed on, and get(0) throws if the wrapper holds no
				// profiles.
				bundle.putSerializable("data", (Serializable) ((ProfileWrapperDTO) data).getProfiles().get(0));
				break;
			case 10:
				fragment = new AccessControlFragment();
				bundle.putSerializable("guest_data", (Serializable) ((ProfileWrapperDTO) data).getProfiles().get(0));
				break;
			case 15:
				fragment = new AccessControlSelectHostFragment();
				// The hosts come from the static holder; the response object is not read in this
				// case.
				bundle.putSerializable("hosts_data", AccessControlHostsHolder.hosts);
				break;
			case 12:
				// Compares against the literal title text. Any other last-tapped title opens
				// ConnectedDevicesFragment, with no arguments besides the empty bundle.
				if(selectedServiceTitle.equals("Mesh-Geräte Übersicht")){
					fragment = new MeshDeviceDetailsFragment();
					bundle.putSerializable("image_path", getSelectedItem().getImagePath());
					bundle.putSerializable("ssid", ((AssociatedDeviceDataDTO) data).getMeshData().getSsid());
				}else{
					fragment = new ConnectedDevicesFragment();
				}
				break;
			case 3:
				//Aktuelle Level 3-Anmeldung wurde verifiziert
				session.setSecurityLevel(SecurityLevel.LEVEL_3);
				// fall through
			case 18:
				// This branch replaces the bundle and navigates by itself, then returns to skip
				// the shared block. Keys are device GUIDs as strings and values are SSIDs, mesh
				// first, then PLC. For example, GUID 42 with mesh SSID "Home" gives "42" → "Home",
				// and devices with no data are skipped.
				if (sharedWifiMode) {
					fragment = new SharedWifiDevicesFragment();
					bundle = new Bundle();
					// Iterates the associatedDevices field read at creation, not the response
					// object.
					for (AssociatedDeviceDTO dto : associatedDevices) {
						if (dto.getData() != null) {
							if (dto.getData().getMeshData() != null) {
								bundle.putString(String.valueOf(dto.getGuid()), dto.getData().getMeshData().getSsid());
							} else if (dto.getData().getPlcData() != null) {
								bundle.putString(String.valueOf(dto.getGuid()), dto.getData().getPlcData().getSsid());
							}
						}
					}
					fragment.setArguments(bundle);
					navigateTo(fragment);
					hideLoading();
					return;
				} else if (meshLedMode) {
					// The LED screen gets the empty bundle, with no image path or SSID.
					fragment = new MeshLedSettingsFragment();
				} else {
					fragment = new MeshDevicesOverviewFragment();
					bundle.putSerializable("image_path", getSelectedItem().getImagePath());
					bundle.putSerializable("ssid", ((AssociatedDeviceDataDTO) data).getMeshData().getSsid());
				}
				break;
			case 25:
				fragment = new MeshOptimizationFragment();
				// The optimizer messages from the reply are passed on under "messages".
				bundle.putSerializable("messages", (Serializable) ((MeshOptimizerMessageDTO) data).getMessages());
				break;
			default:
				hideLoading();
				return;
		}
		fragment.setArguments(bundle);
		navigateTo(fragment);
		hideLoading();
	}

	@Override
	public void onErrorCode(int errorCode, BackendResponseType type) {
		// Errors for GET_AUTH_ACCESS show nothing and do not hide the loader. Every other type
		// shows the code and hides it.
		if (type != BackendResponseType.GET_AUTH_ACCESS) {
			showBackendError(errorCode);
			hideLoading();
		}
	}

	@Override
	public void onFailure(Throwable t, BackendResponseType type) {
		// Same exclusion as onErrorCode. Other failures show the error with code 0.
		if (type != BackendResponseType.GET_AUTH_ACCESS) {
			showBackendError(0);
			hideLoading();
		}
	}

	@Override
	public void onStatusData(ConnectionStatus status, Object data) {
		// Only UPDATE_MODEM_DATA_LOADED is handled. A device with fewer than two radios skips band
		// selection and goes straight to the channel screen.
		if (status.equals(ConnectionStatus.UPDATE_MODEM_DATA_LOADED)) {
			if (getSelectedItem().isAssociatedDevice()) {
				// Read from the PLC data of the current associated item. With zero radios, the
				// get(0) below throws.
				int deviceNum = modemData.getAssociatedDeviceData(getSelectedItem().getGuid()).getPlcData().getWifi().getRadios().size();
				if (deviceNum < 2) {
					WifiChangeChannelFragment fragment = new WifiChangeChannelFragment();
					Bundle bundle = new Bundle();
					// The value is "5" only when the first radio reports exactly "5GHz", and "2,4"
					// otherwise.
					bundle.putString("frequency_band", modemData.getAssociatedDeviceData(getSelectedItem().getGuid()).getPlcData().getWifi().getRadios().get(0).getOperatingFrequencyBand().equals("5GHz") ? "5" : "2,4");
					fragment.setArguments(bundle);
					navigateTo(fragment);
					hideLoading();
					return;
				}
			} else if (!session.hilink) {
				// For the main modem device, the count of Wi-Fi entries decides. With one entry,
				// band "2,4" is used.
				int deviceNum = modemData.getDevice().getData().getWifis().size();
				if (deviceNum < 2) {
					WifiChangeChannelFragment fragment = new WifiChangeChannelFragment();
					Bundle bundle = new Bundle();
					bundle.putString("frequency_band", "2,4");
					fragment.setArguments(bundle);
					navigateTo(fragment);
					hideLoading();
					return;
				}
			} else if (session.hilink) {
				// In HiLink mode the band is always "2,4" and the band picker is never shown.
				WifiChangeChannelFragment fragment = new WifiChangeChannelFragment();
				Bundle bundle = new Bundle();
				bundle.putString("frequency_band", "2,4");
				fragment.setArguments(bundle);
				navigateTo(fragment);
				hideLoading();
				return;
			}

			//Mehrere Funkmodule: Frequenzband auswählen
			SelectWifiFrequencyBandFragment fragment = new SelectWifiFrequencyBandFragment();
			Bundle bundle = new Bundle();
			bundle.putString("feature", "change_channel");
			fragment.setArguments(bundle);
			navigateTo(fragment);
			hideLoading();
		}
	}

	@Override
	public void onStatus(ConnectionStatus status) {
		// Any status that arrives here is shown as an error with code 0.
		showBackendError(0);
		hideLoading();
	}

	@Override
	public void onRetry(int errorCode) {
		// Shows the given code and hides the loader, the same as a backend error.
		showBackendError(errorCode);
		hideLoading();
	}

	@Override
	public void onError(Throwable t) {
		showBackendError(0);
		hideLoading();
	}

	@Override
	public void onLocationDenied() {
	}

	@Override
	public void onComplete(HiLinkResponseType type) {
		//ignored
	}

	@Override
	public void onError(HiLinkResponseType type, HiLinkException e) {
		//ignored
	}

	@Override
	public void onResult(HiLinkResponseType type, String result) {
		//ignored
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the soft keyboard if a view still has focus when the screen comes back.
		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		//Mit gespeicherten Zugangsdaten erneut anmelden
		if(session.getSecurityLevel().ordinal() <= 2 && session.accessDto != null){
			// Both values come from stored settings tied to the subscriber id. Login runs only
			// when both are non-empty, and its replies come back through this fragment's
			// callbacks. The condition above allows enum positions 0 to 2.
			String username = c0.a(getContext(), "1234", session.accessDto.getSubscriberId()).getValue("security_login_username");
			String password = c0.a(getContext(), "1235", session.accessDto.getSubscriberId()).getValue("security_login_password");
			if (!username.isEmpty() && !password.isEmpty()) {
				BackendService.getInstance().loginBasic(this, username, password);
			}
		}
	}

}
