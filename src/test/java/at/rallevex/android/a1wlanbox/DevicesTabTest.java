package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceService;
import at.rallevex.android.a1wlanbox.features.base.CustomCardView;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.connected_devices.ConnectedDevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_led.MeshLedSettingsFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_optimization.MeshOptimizationFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview.MeshDeviceDetailsFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview.MeshDevicesOverviewFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.DeviceInfoFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.SupportedModemsFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.AlwaysOnFragment;
import at.rallevex.android.a1wlanbox.features.errors.InfoFragment;
import at.rallevex.android.a1wlanbox.features.errors.SecurityLevelErrorFragment;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.features.more.MoreFragment;
import at.rallevex.android.a1wlanbox.features.services.NetworkServicesFragment;
import standin.backend.BackendStandIn;
import standin.modem.HiLinkModemStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.await;
import static at.rallevex.android.a1wlanbox.Home.show;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's tabs and the devices tab's services, from the start on the stand-ins' data. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest {
    /** Up before each test's app starts, so that its start syncs the modem config; fresh data for each test. */
    private static BackendStandIn backend;
    private HiLinkModemStandIn modem;
    private Application app;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStandIn.start(8089);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        modem = HiLinkModemStandIn.start(InetAddress.getLoopbackAddress(), 80);
        app = RuntimeEnvironment.getApplication();
        StartUpTest.awaitStored((HeimoApp) app, backend.modemConfigChecksum());
        Home.joinWifi(app);
        // as Android sets up the provider Picasso's library manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class);
        DevicesFragment.initialPageIndex = 0;
    }

    @After
    public void tearDown() throws IOException {
        try {
            Home.close(shown);
        } finally {
            modem.stop();
            backend.stop();
            backend = BackendStandIn.start(8089);
        }
    }

    private static <T extends Fragment> T awaitFragment(MainActivity main, Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(main.currentFragment()));
        return type.cast(main.currentFragment());
    }

    /** Taps the service row with this title under the selected device card. */
    private static void tapService(DevicesFragment devices, int title) {
        tapRow(devices.lvDeviceServices, titles(devices).indexOf(devices.getString(title)));
    }

    /** Clicks a view (ButterKnife's click listeners take one click per main-looper turn; dialog buttons answer through it). */
    private static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tapRow(ListView list, int position) {
        assertTrue(position >= 0);
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    /** Types the account's password into the customer login the screen opened and hands its result back. */
    private void logIn(Activity opener) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(SecurityLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        SecurityLoginActivity login = show(shown, SecurityLoginActivity.class, started.intent);
        login.etPassword.setText("Sommer2019!");
        click(login.btnLogin);
        await(login::isFinishing);
        shadowOf(opener).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** What the backend answers now for a GET, as text. */
    private static String backendAnswer(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:8089/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(DevicesFragment devices) {
        List<String> titles = new ArrayList<>();
        for (DeviceService service : devices.deviceServices) {
            titles.add(service.getTitle());
        }
        return titles;
    }

    @Test
    public void theBottomNavigationShowsEachTabsFragment() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        awaitFragment(main, DevicesFragment.class);
        click(main.findViewById(R.id.action_services));
        awaitFragment(main, NetworkServicesFragment.class);
        click(main.findViewById(R.id.action_profile));
        awaitFragment(main, MoreFragment.class);
        click(main.findViewById(R.id.action_devices));
        awaitFragment(main, DevicesFragment.class);
    }

    /** The security-level gate: below DevicesFragment's LEVEL_2 the error screen; a LEVEL_3 screen opens the customer login. */
    @Test
    public void offTheModemsWifiTheDevicesTabShowsTheSecurityLevelErrorAndALevel3ScreenTheLogin() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Home.openMain(shown, null);
        awaitFragment(main, NetworkServicesFragment.class);
        click(main.findViewById(R.id.action_devices));
        SecurityLevelErrorFragment error = awaitFragment(main, SecurityLevelErrorFragment.class);
        assertEquals(app.getString(R.string.security_level_error_requires_a1_wifi_connection_title), error.tvErrorTitle.getText().toString());

        error.navigateTo(new MeshLedSettingsFragment());
        assertEquals(SecurityLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gate at LEVEL_1: the devices tab shows the info screen, any other screen above it the error screen. */
    @Test
    public void anUnsupportedModemShowsTheInfoScreenOnTheDevicesTabAndTheErrorScreenForItsDetails() throws Exception {
        backend.setModemType("EasyBox 804");
        MainActivity main = Home.openMain(shown, null);
        awaitFragment(main, NetworkServicesFragment.class);
        click(main.findViewById(R.id.action_devices));
        InfoFragment info = awaitFragment(main, InfoFragment.class);

        info.navigateTo(new DeviceInfoFragment());
        SecurityLevelErrorFragment error = awaitFragment(main, SecurityLevelErrorFragment.class);
        assertEquals(app.getString(R.string.error_not_supported_title), error.tvErrorTitle.getText().toString());
    }

    @Test
    public void eachDeviceShowsAsACardWithItsPictureItsServicesAndItsDetails() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        DevicesFragment devices = awaitFragment(main, DevicesFragment.class);
        assertEquals("Mesh AP", devices.deviceItems.get(0).getFriendlyName());
        assertEquals("WLAN Box LTE", devices.deviceItems.get(1).getFriendlyName());
        for (int i = 0; i < devices.vpDevices.getChildCount(); i++) {
            ImageView picture = devices.vpDevices.getChildAt(i).findViewById(R.id.pager_item_devices_iv);
            // Picasso hands loaded pictures to the screen in batches, 200 ms of the looper clock apart
            await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return picture.getDrawable() instanceof BitmapDrawable;
            });
        }
        assertTrue(backend.requests.containsAll(List.of("GET /static/images/devices/ap.png", "GET /static/images/devices/b528.png")));
        // the mesh AP's card is selected first: the mesh services
        assertEquals(10, devices.deviceServices.size());
        assertTrue(titles(devices).contains(app.getString(R.string.device_service_mesh_led_settings_title)));

        devices.vpDevices.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(app.getString(R.string.device_service_device_information_title),
                app.getString(R.string.device_service_edit_wifi_data_title), app.getString(R.string.device_service_optimize_wifi_title),
                app.getString(R.string.device_service_change_channel_title), app.getString(R.string.device_service_reboot_title)), titles(devices));
        tapService(devices, R.string.device_service_device_information_title);
        DeviceInfoFragment info = awaitFragment(main, DeviceInfoFragment.class);
        assertEquals("WLAN Box LTE", info.tvDeviceTitle.getText().toString());
        assertEquals("Huawei B528", info.lrvModel.getSubtitle());
        assertEquals("11.0.1.2(H312SP1C983)", info.lrvFirmwareVersion.getSubtitle());
        assertEquals("R6S7S19102000471", info.lrvSerialNumber.getSubtitle());
        assertEquals("LTE", info.lrvAccessType.getSubtitle());
    }

    @Test
    public void theSupportedModemsListTheConfigsSupportedDevicesSortedByName() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_device_information_title);
        click(awaitFragment(main, DeviceInfoFragment.class).getView().findViewById(R.id.fragment_device_info_tv_supported_devices));
        SupportedModemsFragment modems = awaitFragment(main, SupportedModemsFragment.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < modems.supportedModemsTable.getChildCount(); i++) {
            names.add(text(modems.supportedModemsTable.getChildAt(i), R.id.supported_modem_model_name));
        }
        // the unsupported EasyBox is left out
        assertEquals(List.of("A1 Hub 4.0", "FRITZ!Box 7530", "Huawei B528", "Mesh Access Point", "Powerline WLAN Adapter"), names);
        await(() -> backend.requests.contains("GET /static/images/devices/thumbnails/fritzbox.png"));
    }

    @Test
    public void connectedDevicesListTheMeshsHostsAndRenameOne() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_connected_devices_title);
        logIn(main);
        ConnectedDevicesFragment hosts = awaitFragment(main, ConnectedDevicesFragment.class);
        assertEquals(2, hosts.connectedAdapter.getCount());
        assertEquals("TV-Wohnzimmer", hosts.disconnectedAdapter.getItem(0).getHostName());

        tapRow(hosts.rlvConnectedDevices, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.userInputDialog);
        assertEquals("Laptop-Anna", name.getText().toString());
        name.setText("Laptop Anna");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> "Laptop Anna".equals(hosts.connectedAdapter.getItem(0).getCustomName()));
        assertEquals("Laptop Anna", backend.associatedDeviceData(7).path("ever_connected_hosts").path(0).path("custom_name").asText());
    }

    /** A connected host on a band the list has no icon for (6 GHz) is shown without one. */
    @Test
    public void connectedDevicesListAHostOnAnotherBand() throws Exception {
        ((ObjectNode) backend.data.with("household").withArray("associated_devices").get(0).withArray("ever_connected_hosts").get(0))
                .put("band", "WiFi6G");
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_connected_devices_title);
        logIn(main);
        ConnectedDevicesFragment hosts = awaitFragment(main, ConnectedDevicesFragment.class);
        View row = hosts.connectedAdapter.getView(0, null, hosts.rlvConnectedDevices);
        assertEquals("Laptop-Anna", text(row, R.id.list_row_view_item_tv_title));
        assertNull(((ImageView) row.findViewById(R.id.list_row_view_item_iv_icon)).getDrawable());
    }

    @Test
    public void theMeshOverviewOpensAnAccessPointWithItsStatusAndHostsAndRenamesIt() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_mesh_devices_overview_title);
        logIn(main);
        MeshDevicesOverviewFragment overview = awaitFragment(main, MeshDevicesOverviewFragment.class);
        ListView aps = overview.rlvDevices;
        assertEquals("Wohnzimmer (Master)", text(aps.getAdapter().getView(0, null, aps), R.id.list_row_view_item_tv_title));

        tapRow(aps, 1);
        MeshDeviceDetailsFragment details = awaitFragment(main, MeshDeviceDetailsFragment.class);
        assertEquals("Arbeitszimmer", details.tvTitle.getText().toString());
        assertEquals("Disc Standort wechseln", details.tvConnectionStrength.getText().toString());
        assertEquals(1, details.devicesAdapter.getCount());
        assertEquals("Handy Max", text(details.devicesAdapter.getView(0, null, details.lvMeshDevices), R.id.list_row_view_item_tv_title));

        click(details.tvTitle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("Buero");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> details.tvTitle.getText().toString().equals("Buero"));
        assertTrue(backendAnswer("api/device/associated_devices/7/data").contains("\"alias\":\"Buero\""));
    }

    @Test
    public void theLedSettingsDimAnAccessPointsLed() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_mesh_led_settings_title);
        logIn(main);
        MeshLedSettingsFragment led = awaitFragment(main, MeshLedSettingsFragment.class);
        tapRow(led.rlvDevices, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_led_settings_dim));
        await(() -> "Dim".equals(led.adapter.getItem(1).getLedBrightness()));
        assertEquals("Gedimmt", text(led.adapter.getView(1, null, led.rlvDevices), R.id.list_row_view_item_tv_subtitle));
        assertTrue(backendAnswer("api/device/associated_devices/7/data").matches(".*\"alias\":\"Arbeitszimmer\"[^}]*\"led_brightness\":\"Dim\".*"));
    }

    @Test
    public void theMeshOptimizerShowsTheBackendsHints() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        tapService(awaitFragment(main, DevicesFragment.class), R.string.device_service_mesh_optimizer_title);
        MeshOptimizationFragment hints = awaitFragment(main, MeshOptimizationFragment.class);
        assertEquals(1, hints.llMessages.getChildCount());
        assertEquals("Arbeitszimmer zu weit entfernt", ((CustomCardView) hints.llMessages.getChildAt(0)).getTitle());
    }

    @Test
    public void theRebootIsConfirmedAndPostedToTheBackend() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        DevicesFragment devices = awaitFragment(main, DevicesFragment.class);
        devices.vpDevices.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        tapService(devices, R.string.device_service_reboot_title);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        await(() -> backend.requests.contains("POST /api/device/reboot"));
        assertTrue(backendAnswer("api/device?include_associated_devices=true").contains("\"reboots\":1"));
    }

    @Test
    public void aFritzBoxsAlwaysOnHourIsSavedAfterTheCustomerLogin() throws Exception {
        backend.setModemType("FRITZ!Box 7530");
        MainActivity main = Home.openMain(shown, null);
        DevicesFragment devices = awaitFragment(main, DevicesFragment.class);
        devices.vpDevices.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        tapService(devices, R.string.device_service_premium_always_on_title);
        ShadowActivity.IntentForResult reload = shadowOf(main).getNextStartedActivityForResult();
        LoadDataActivity loading = show(shown, LoadDataActivity.class, reload.intent);
        await(loading::isFinishing);
        shadowOf(main).receiveResult(reload.intent, shadowOf(loading).getResultCode(), null);
        AlwaysOnFragment alwaysOn = awaitFragment(main, AlwaysOnFragment.class);
        assertTrue(alwaysOn.switchAlwaysOn.isChecked());
        assertTrue(alwaysOn.tvDisconnectTimePicker.isShown());
        assertEquals("04:00", alwaysOn.tvDisconnectTimePicker.getText().toString());

        click(alwaysOn.tvDisconnectTimePicker);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(2);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, alwaysOn.btnSave.getVisibility());
        // LEVEL_2: saving asks for the customer login first
        click(alwaysOn.btnSave);
        logIn(main);
        assertEquals(View.GONE, alwaysOn.clLogin.getVisibility());
        click(alwaysOn.btnSave);
        await(() -> backend.requests.contains("POST /api/auth/device/data"));
        assertTrue(backendAnswer("api/device/data").contains("\"wan_connection\":{\"always_on\":true,\"disconnect_prevention_hour\":2}"));
        // the screen closes 5 s after the save
        awaitFragment(main, DevicesFragment.class);
    }
}
