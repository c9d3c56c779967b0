package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.CoexistenceSettingActivity;
import at.rallevex.android.a1wlanbox.activity.PremiumLoginActivity;
import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;
import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeWrongWifiActivity;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.features.base.ResultActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.change_data.EditWifiDataFragment;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlAddHostFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlSelectHostFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.change_data.WifiChangeDataActivity;
import at.rallevex.android.a1wlanbox.features.devices.services.premium.PremiumFeatureFramedFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi.SharedWifiChangePasswordFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi.SharedWifiDevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi.SharedWifiQrCodeFragment;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.features.services.environment.SelectWifiFrequencyBandFragment;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiChangeChannelFragment;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiChangeChannelPreInfo;
import standin.premium.PremiumRouterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.await;
import static at.rallevex.android.a1wlanbox.Home.show;
import static at.rallevex.android.a1wlanbox.ModemSessionTest.click;
import static at.rallevex.android.a1wlanbox.Home.backend;
import static at.rallevex.android.a1wlanbox.Home.modem;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi services of the devices tab, from the start, with the backend and modem stand-ins
 * (backend mode, and HiLink mode where the code has a HiLink path) and the premium router stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {
    private Application app;
    private MainActivity main;
    private PremiumRouterStandIn router;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Home.startServers();
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
    }

    @After
    public void tearDown() {
        Home.close(shown);
        if (router != null) {
            router.stop();
        }
        Home.stopServers();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** From the splash to the devices tab of MainActivity, on the page of the device with the guid. */
    private DevicesFragment devicesTab(int guid) throws InterruptedException {
        main = Home.openMain(shown, null);
        shadowOf(main).clearNextStartedActivities();
        DevicesFragment devices = fragment(DevicesFragment.class);
        for (int page = 0; page < devices.deviceItems.size(); page++) {
            if (devices.deviceItems.get(page).getGuid() == guid) {
                devices.vpDevices.setCurrentItem(page);
            }
        }
        ShadowLooper.idleMainLooper();
        return devices;
    }

    /** The screen MainActivity shows now (its last fragment), once it is of the type. */
    private <T extends Fragment> T fragment(Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(last(main.getSupportFragmentManager().getFragments())));
        return type.cast(last(main.getSupportFragmentManager().getFragments()));
    }

    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static void tapService(DevicesFragment devices, String title) {
        for (int i = 0; i < devices.deviceServices.size(); i++) {
            if (devices.deviceServices.get(i).getTitle().equals(title)) {
                devices.lvDeviceServices.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no service " + title);
    }

    /** What the user does on a screen. */
    interface Use {
        void on(Activity activity) throws Exception;
    }

    private Activity runForResult(Class<? extends Activity> type, Use use) throws Exception {
        return runForResult(main, type, use);
    }

    /** Runs the activity the screen started for a result and hands its result back. */
    private Activity runForResult(Activity from, Class<? extends Activity> type, Use use) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity activity = show(shown, type, started);
        use.on(activity);
        await(activity::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void customerLogin(Activity activity) {
        SecurityLoginActivity login = (SecurityLoginActivity) activity;
        login.etPassword.setText("Sommer2019!");
        click(login.btnLogin);
    }

    /** The next activity of the type that the screen started (starts still queued before it are passed over). */
    private static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            while (found[0] == null && shadowOf(from).peekNextStartedActivity() != null) {
                Intent next = shadowOf(from).getNextStartedActivity();
                found[0] = next.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the WifiChangeDataActivity the screen started: the change is written, the phone joins the network the
     * app configured (as the phone would), and the result screen follows. Returns the network joined, if any.
     */
    private WifiConfiguration applyChange(Activity from) throws InterruptedException {
        WifiChangeDataActivity changing = show(shown, WifiChangeDataActivity.class, started(from, WifiChangeDataActivity.class));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        await(() -> changing.isFinishing() || !wifi.getConfiguredNetworks().isEmpty());
        WifiConfiguration configured = last(wifi.getConfiguredNetworks());
        if (configured != null) {
            WifiInfo joined = ShadowWifiInfo.newInstance();
            shadowOf(joined).setSSID(configured.SSID.replace("\"", ""));
            shadowOf(joined).setBSSID(Home.BSSID);
            shadowOf(joined).setNetworkId(configured.networkId);
            shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(wifi).setConnectionInfo(joined);
        }
        await(changing::isFinishing);
        started(changing, ResultActivity.class);
        return configured;
    }

    /** Refused input shows its message; a new name and password go through the backend and the phone joins them. */
    @Test
    public void editedWifiDataAreWrittenThroughTheBackendAndThePhoneJoinsTheNewNetwork() throws Exception {
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_edit_wifi_data_title));
        runForResult(LoadDataActivity.class, loading -> { });
        EditWifiDataFragment edit = fragment(EditWifiDataFragment.class);
        edit.etWifiName24GHz.setText("");
        assertEquals(String.format(app.getString(R.string.wifi_config_input_too_short), 1), edit.tvWifiNameHint24GHz.getText().toString());
        edit.etWifiName24GHz.setText("Anna WLAN");
        assertEquals(app.getString(R.string.wifi_config_name_hint_not_valid), edit.tvWifiNameHint24GHz.getText().toString());
        edit.etWifiName24GHz.setText("Anna-WLAN");
        edit.etWpa2Password.setText("abc");
        assertEquals(String.format(app.getString(R.string.wifi_config_input_too_short), 8), edit.tvWpa2PasswordIndicator.getText().toString());
        assertFalse(edit.btnSave.isEnabled());
        edit.etWpa2Password.setText("Anna2024Net");
        assertTrue(edit.btnSave.isEnabled());
        click(edit.btnSave);
        runForResult(SecurityLoginActivity.class, this::customerLogin); // saving needs the customer login
        click(edit.btnSave);
        WifiConfiguration joined = applyChange(main);
        assertEquals("\"Anna-WLAN\"", joined.SSID);
        assertEquals("\"Anna2024Net\"", joined.preSharedKey);
        JsonNode wifi = backend.modemData().path("wifis").path("2_4_ghz");
        assertEquals("Anna-WLAN", wifi.path("ssid").asText());
        assertEquals("Anna2024Net", wifi.path("passphrase").asText());
    }

    /** A security mode the modem does not offer is refused by the backend, and its error shows once. */
    @Test
    public void aRefusedWriteShowsTheBackendErrorOnce() throws Exception {
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_edit_wifi_data_title));
        runForResult(LoadDataActivity.class, loading -> { });
        EditWifiDataFragment edit = fragment(EditWifiDataFragment.class);
        click(edit.getView().findViewById(R.id.fragment_edit_wifi_data_tv_login));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        click(edit.rbWpaWpa2);
        edit.etWpaWpa2Password.setText("Huber2025x");
        click(edit.btnSave);
        WifiChangeDataActivity changing = show(shown, WifiChangeDataActivity.class, started(main, WifiChangeDataActivity.class));
        Intent error = started(changing, BackendErrorActivity.class);
        assertEquals(400, error.getIntExtra("backend_error_code", 0));
        settle();
        for (Intent next = shadowOf(changing).getNextStartedActivity(); next != null; next = shadowOf(changing).getNextStartedActivity()) {
            assertFalse(next.getComponent().getClassName().equals(BackendErrorActivity.class.getName()));
        }
        assertEquals("WPA2", backend.modemData().path("wifis").path("2_4_ghz").path("security_mode").asText());
    }

    /** In HiLink mode: the screen starts from the modem's own security settings; the modem takes the new ones. */
    @Test
    public void inHiLinkModeTheModemStoresTheNewNameAndPassword() throws Exception {
        modem.data.with("firmware").put("serves_basic_information", false);
        DevicesFragment devices = devicesTab(0);
        tapService(devices, app.getString(R.string.device_service_edit_wifi_data_title));
        runForResult(LoadDataActivity.class, loading -> { });
        EditWifiDataFragment edit = fragment(EditWifiDataFragment.class);
        assertEquals("Modem-WLAN-4711", edit.etWpa2Password.getText().toString());
        edit.etWifiName24GHz.setText("Gartenhaus");
        edit.etWpa2Password.setText("Gartenhaus2024");
        click(edit.btnSave);
        assertEquals("\"Gartenhaus\"", applyChange(main).SSID);
        assertEquals("Gartenhaus", modem.data.path("wlan").path("WifiSsid").asText());
        assertEquals("Gartenhaus2024", modem.data.path("security").path("WifiWpapsk").asText());
    }

    /** On the premium router's 5 GHz Wi-Fi: the band is chosen first, automatic becomes manual channel 40. */
    @Test
    public void theChosenChannelOfTheChosenBandIsWrittenThroughTheBackend() throws Exception {
        backend.useFritzBoxModem();
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_change_channel_title));
        SelectWifiFrequencyBandFragment bands = fragment(SelectWifiFrequencyBandFragment.class);
        assertEquals("Automatische Kanalwahl", bands.lrvFrequencyBand5.getSubtitle());
        // both radios show their channel
        assertEquals(View.VISIBLE, bands.lrvFrequencyBand24.tvSubtitle.getVisibility());
        click(bands.lrvFrequencyBand5);
        WifiChangeChannelFragment channels = fragment(WifiChangeChannelFragment.class);
        settle(); // the screen scrolls to the current channel after a second
        assertTrue(channels.rbChangeChannelAuto.isChecked());
        click(channels.rbChangeChannelMan);
        click(channels.ivChannelStepperRight);
        click(channels.btnSave);
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        click(channels.btnSave);
        applyChange(main);
        JsonNode wifi = backend.modemData().path("wifis").path("5_ghz");
        assertEquals(40, wifi.path("channel").asInt());
        assertFalse(wifi.path("auto_channel_enabled").asBoolean());
    }

    /** In HiLink mode: without the channel 12/13 setting the modem's channels end at 11; channel 7 is written. */
    @Test
    public void inHiLinkModeTheModemTakesTheChannel() throws Exception {
        modem.data.with("firmware").put("serves_basic_information", false);
        DevicesFragment devices = devicesTab(0);
        tapService(devices, app.getString(R.string.device_service_change_channel_title));
        WifiChangeChannelFragment channels = fragment(WifiChangeChannelFragment.class);
        settle(); // the screen scrolls to the current channel after a second
        assertEquals(Arrays.asList(null, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, null), channels.channelOptions);
        assertTrue(channels.rbChangeChannelMan.isChecked());
        click(channels.ivChannelStepperRight);
        click(channels.btnSave);
        applyChange(main);
        assertEquals("7", modem.data.path("wlan").path("WifiChannel").asText());
    }

    /** In HiLink mode with automatic channel selection (channel 0): a manual channel is chosen and written. */
    @Test
    public void inHiLinkModeAnAutomaticChannelBecomesAManualOne() throws Exception {
        modem.data.with("firmware").put("serves_basic_information", false);
        modem.data.with("wlan").put("WifiChannel", "0");
        DevicesFragment devices = devicesTab(0);
        tapService(devices, app.getString(R.string.device_service_change_channel_title));
        WifiChangeChannelFragment channels = fragment(WifiChangeChannelFragment.class);
        settle(); // the screen scrolls to the current channel after a second
        assertTrue(channels.rbChangeChannelAuto.isChecked());
        click(channels.rbChangeChannelMan);
        click(channels.ivChannelStepperRight);
        click(channels.btnSave);
        applyChange(main);
        assertEquals("2", modem.data.path("wlan").path("WifiChannel").asText());
    }

    /** The phone's last scan: its own network (channel 6) and the neighbours on channels 1, 3 and 6. */
    private void scanNeighbours(String ownBssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        String[][] networks = {{Home.SSID, ownBssid, "2437", "-40"}, {"Nachbar-1", "00:11:22:33:44:01", "2412", "-45"},
                {"Nachbar-3", "00:11:22:33:44:03", "2422", "-60"}, {"Nachbar-6", "00:11:22:33:44:06", "2437", "-55"}};
        for (String[] network : networks) {
            ScanResult result = new ScanResult();
            result.SSID = network[0];
            result.BSSID = network[1];
            result.frequency = Integer.parseInt(network[2]);
            result.level = Integer.parseInt(network[3]);
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** Runs the analysis WifiAnalyzeActivity starts; the phone's scan ends when the app listens for it. */
    private WifiAnalyzeActivity analyze() throws InterruptedException {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        WifiAnalyzeActivity analyzing = show(shown, WifiAnalyzeActivity.class, started);
        await(() -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
            return analyzing.btnPositive.isEnabled() || analyzing.btnNegative.isEnabled()
                    || shadowOf(analyzing).peekNextStartedActivityForResult() != null;
        });
        return analyzing;
    }

    @Test
    public void theLeastUsedChannelIsRecommendedAndApplied() throws Exception {
        scanNeighbours(Home.BSSID);
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        WifiAnalyzeActivity analyzing = analyze();
        assertEquals("11", analyzing.tvOptimalChannelNumber.getText().toString());
        assertEquals(String.format(app.getString(R.string.wifi_analyze_change_channel), 11), analyzing.btnPositive.getText().toString());
        click(analyzing.btnPositive);
        applyChange(analyzing);
        assertEquals(11, backend.modemData().path("wifis").path("2_4_ghz").path("channel").asInt());
    }

    /** After the location permission was denied for good: the system refuses at once, and the app offers its settings. */
    @Test
    public void afterALocationDenialForGoodTheAppSettingsAreOffered() throws Exception {
        scanNeighbours(Home.BSSID);
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiAnalyzeActivity analyzing = show(shown, WifiAnalyzeActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        String[] asked = shadowOf(analyzing).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        analyzing.onRequestPermissionsResult(9912, asked, refused);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.connection_permission_location_not_granted), shadowOf(settings).getMessage().toString());
        assertFalse(analyzing.isFinishing());
        click(settings.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(analyzing).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void onAnotherNetworkTheWrongWifiScreenNamesTheModemsWifi() throws Exception {
        scanNeighbours(Home.BSSID);
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setBSSID("00:11:22:33:44:06"); // the phone roamed to the neighbour's access point
        WifiAnalyzeActivity analyzing = analyze();
        Intent wrong = shadowOf(analyzing).getNextStartedActivityForResult().intent;
        assertEquals(WifiAnalyzeWrongWifiActivity.class.getName(), wrong.getComponent().getClassName());
        assertEquals(Home.SSID, wrong.getStringExtra("ssid"));
    }

    @Test
    public void inHiLinkModeTheRecommendedChannelGoesToTheModemsWritePath() throws Exception {
        scanNeighbours(Home.BSSID);
        modem.data.with("firmware").put("serves_basic_information", false);
        DevicesFragment devices = devicesTab(0);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        WifiAnalyzeActivity analyzing = analyze();
        click(analyzing.btnPositive);
        Intent change = shadowOf(analyzing).getNextStartedActivity();
        assertEquals(WifiChangeDataActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("11", change.getStringExtra("channel"));
        assertEquals("6", change.getStringExtra("old_channel"));
    }

    /** From the powerline adapter's page: the mesh access point's guest Wi-Fi is shared by a QR code that a scan reads back. */
    @Test
    public void theQrCodeOfTheGuestWifiScansAsItsWifiText() throws Exception {
        backend.addPlcAdapter();
        DevicesFragment devices = devicesTab(8);
        tapService(devices, app.getString(R.string.device_service_share_wlan_with_qr_title));
        SharedWifiDevicesFragment networks = fragment(SharedWifiDevicesFragment.class);
        List<String> titles = new ArrayList<>();
        ListRowView guest = null;
        for (int i = 0; i < networks.llAssDevicesList.getChildCount(); i++) {
            ListRowView row = (ListRowView) networks.llAssDevicesList.getChildAt(i);
            titles.add(row.getTitle());
            guest = row.getTitle().endsWith("-Gast") ? row : guest;
        }
        assertEquals(new HashSet<>(Arrays.asList("WLAN-Box-4711", "WLAN-Box-4711-Gast", "WLAN-Box-4711-Keller")), new HashSet<>(titles));
        click(guest);
        // no password known yet for this network: the user types it
        SharedWifiChangePasswordFragment password = fragment(SharedWifiChangePasswordFragment.class);
        password.etPassword.setText("Gast;2024");
        click(password.getView().findViewById(R.id.shared_wifi_change_password_show_qr_code_btn));
        SharedWifiQrCodeFragment qr = fragment(SharedWifiQrCodeFragment.class);
        assertEquals("WIFI:S:WLAN-Box-4711-Gast;P:Gast\\;2024;T:WPA;;", scanned(qr));
        // back to the list: the typed password is remembered, so the code shows at once
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        networks = fragment(SharedWifiDevicesFragment.class);
        click(networks.llAssDevicesList.getChildAt(titles.indexOf("WLAN-Box-4711-Gast")));
        assertTrue(fragment(SharedWifiQrCodeFragment.class).ivQrCode.getDrawable() instanceof BitmapDrawable);
    }

    /** The row of the list's guest network (its name ends in "-Gast"). */
    private static ListRowView guestRow(SharedWifiDevicesFragment networks) {
        ListRowView guest = null;
        for (int i = 0; i < networks.llAssDevicesList.getChildCount(); i++) {
            ListRowView row = (ListRowView) networks.llAssDevicesList.getChildAt(i);
            guest = row.getTitle().endsWith("-Gast") ? row : guest;
        }
        return guest;
    }

    /** The text a scan of the screen's QR code reads. */
    private static String scanned(SharedWifiQrCodeFragment qr) throws Exception {
        Bitmap code = ((BitmapDrawable) qr.ivQrCode.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** For a guest Wi-Fi with another security mode than the access point's own: the QR code names the guest's. */
    @Test
    public void theQrCodeOfAWepGuestWifiNamesWep() throws Exception {
        ((ObjectNode) backend.data.with("household").withArray("associated_devices").get(0)
                .path("data").path("mesh_data").path("guest")).put("security_mode", "OTHER");
        backend.addPlcAdapter();
        DevicesFragment devices = devicesTab(8);
        tapService(devices, app.getString(R.string.device_service_share_wlan_with_qr_title));
        click(guestRow(fragment(SharedWifiDevicesFragment.class)));
        SharedWifiChangePasswordFragment password = fragment(SharedWifiChangePasswordFragment.class);
        password.etPassword.setText("Gast1");
        click(password.getView().findViewById(R.id.shared_wifi_change_password_show_qr_code_btn));
        assertEquals("WIFI:S:WLAN-Box-4711-Gast;P:Gast1;T:WEP;;", scanned(fragment(SharedWifiQrCodeFragment.class)));
        // back to the list: the WEP key is remembered, so the code shows at once
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        click(guestRow(fragment(SharedWifiDevicesFragment.class)));
        assertTrue(fragment(SharedWifiQrCodeFragment.class).ivQrCode.getDrawable() instanceof BitmapDrawable);
    }

    /** On the powerline adapter's Wi-Fi: the backend sends its BSSID in lower case, and the phone is on it. */
    @Test
    public void onThePowerlineAdaptersWifiTheAnalysisRuns() throws Exception {
        String plcBssid = "e0:19:54:2a:47:31";
        backend.addPlcAdapter();
        scanNeighbours(plcBssid);
        DevicesFragment devices = devicesTab(8);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setBSSID(plcBssid);
        WifiAnalyzeActivity analyzing = analyze();
        assertEquals(null, shadowOf(analyzing).peekNextStartedActivityForResult()); // no wrong-network screen
        assertEquals("11", analyzing.tvOptimalChannelNumber.getText().toString());
    }

    /** Adds a Saturday schedule (08:00-16:00, as the app proposes) to the screen's profile and saves it. */
    private void addSaturdaySchedule(AccessControlFragment schedule) throws InterruptedException {
        click(schedule.getView().findViewById(R.id.fragment_time_schedule_iv_add));
        assertFalse(schedule.tvSave.isEnabled()); // a schedule without a day is refused
        click(schedule.lvTimeSchedulePlans.getChildAt(0).findViewById(R.id.saturday_toggle));
        assertTrue(schedule.tvSave.isEnabled());
        click(schedule.tvSave);
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            // the schedule would lock the phone out right now: the user confirms
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }
        started(main, ResultActivity.class);
    }

    /** The mesh Wi-Fi's schedule and a new host's schedule are saved, a host's schedule is deleted. */
    @Test
    public void schedulesOfTheWifiAndOfHostsAreSavedAndDeleted() throws Exception {
        DevicesFragment devices = devicesTab(7);
        tapService(devices, app.getString(R.string.device_service_time_schedule_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        addSaturdaySchedule(fragment(AccessControlFragment.class));
        JsonNode wifiSchedule = backend.associatedDeviceData(7).path("access_control").path("wifi_profile").path("config");
        assertEquals(2, wifiSchedule.size());
        assertEquals("[\"Sa\"]", wifiSchedule.path(0).path("day_list").toString()); // added first

        main.getSupportFragmentManager().popBackStackImmediate();
        devices = fragment(DevicesFragment.class);
        tapService(devices, app.getString(R.string.device_service_time_schedule_hosts_title));
        AccessControlSelectHostFragment hosts = fragment(AccessControlSelectHostFragment.class);
        assertEquals(1, hosts.lvHosts.getAdapter().getCount()); // the TV's schedule
        // a phone joins the Wi-Fi while this screen shows: adding a host offers it too
        ((ObjectNode) backend.data.with("household").withArray("associated_devices").get(0)).withArray("ever_connected_hosts").addObject()
                .put("host_number", 4).put("host_name", "Phone-Ben").put("custom_name", "NULL").put("phys_address", "5c:51:88:0b:e2:17").put("band", "WiFi5G").put("active", true);
        click(hosts.getView().findViewById(R.id.fragment_time_schedule_btn_add));
        AccessControlAddHostFragment add = fragment(AccessControlAddHostFragment.class);
        assertEquals(3, add.lvConnectedHosts.getAdapter().getCount());
        assertEquals(0, add.lvDisconnectedHosts.getAdapter().getCount());
        add.lvConnectedHosts.performItemClick(null, 0, 0);
        addSaturdaySchedule(fragment(AccessControlFragment.class));
        JsonNode newHost = backend.associatedDeviceData(7).path("access_control").path("host_profiles").path(1);
        assertEquals(((EverConnectedHostsDTO) add.lvConnectedHosts.getAdapter().getItem(0)).getPhysAddress(), newHost.path("mac_address").asText());

        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        hosts = fragment(AccessControlSelectHostFragment.class);
        hosts.lvHosts.performItemClick(null, 0, 0);
        AccessControlFragment tv = fragment(AccessControlFragment.class);
        assertEquals(View.VISIBLE, tv.btnDeleteProfile.getVisibility());
        click(tv.btnDeleteProfile);
        started(main, ResultActivity.class);
        assertTrue(backend.associatedDeviceData(7).path("access_control").path("host_profiles").path(0).path("mac_address").isNull());
    }

    /** For the mesh access point's guest Wi-Fi: renamed and opened (after the confirmation the app asks for). */
    @Test
    public void theGuestWifiOfTheMeshAccessPointIsWrittenThroughTheBackend() throws Exception {
        DevicesFragment devices = devicesTab(7);
        tapService(devices, app.getString(R.string.device_service_edit_guest_wifi_data_title));
        runForResult(LoadDataActivity.class, loading -> { });
        EditWifiDataFragment edit = fragment(EditWifiDataFragment.class);
        assertEquals("WLAN-Box-4711-Gast", edit.etWifiName24GHz.getText().toString());
        assertTrue(edit.scSwitch.isChecked());
        click(edit.getView().findViewById(R.id.fragment_edit_wifi_data_tv_login)); // saving needs the customer login
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        assertEquals(View.GONE, edit.clLogin.getVisibility());
        edit.etWifiName24GHz.setText("Gaeste-Anna");
        click(edit.rbNone);
        click(edit.btnSave);
        androidx.appcompat.app.AlertDialog open = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message_guest_wlan_none_hint),
                ((TextView) open.findViewById(android.R.id.message)).getText().toString());
        click(open.getButton(AlertDialog.BUTTON_POSITIVE));
        applyChange(main);
        JsonNode guest = backend.associatedDeviceData(7).path("data").path("mesh_data").path("guest");
        assertEquals("Gaeste-Anna", guest.path("ssid").asText());
        assertEquals("NONE", guest.path("security_mode").asText());
        assertTrue(guest.path("enabled").asBoolean());
    }

    /** Types the router password into the premium login (password only: the router has anonymous login on). */
    private static Use routerPassword(String password) {
        return activity -> {
            PremiumLoginActivity login = (PremiumLoginActivity) activity;
            assertEquals(View.GONE, login.etUsername.getVisibility());
            login.etPassword.setText(password);
            click(login.btnLogin);
        };
    }

    /** The premium router's guest access page, after its login refused a wrong password. */
    @Test
    public void thePremiumRoutersPageLoadsForTheSessionOfItsPasswordLogin() throws Exception {
        backend.useFritzBoxModem();
        router = PremiumRouterStandIn.start(InetAddress.getByName("fritz.box"));
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_premium_guest_wifi_title));
        PremiumFeatureFramedFragment premium = fragment(PremiumFeatureFramedFragment.class);
        // no login stored: the router refuses the empty one and the app asks for the password
        runForResult(PremiumLoginActivity.class, routerPassword("box-7530-kennwort"));
        runForResult(PremiumLoginActivity.class, login -> {
            assertEquals(View.VISIBLE, ((PremiumLoginActivity) login).tvWarning.getVisibility());
            assertEquals(app.getString(R.string.login_wrong_credentials_warning), ((PremiumLoginActivity) login).tvWarning.getText().toString());
            routerPassword("Box-7530-Kennwort").on(login);
        });
        await(() -> shadowOf(premium.wvPremiumFeature).getLastLoadedUrl() != null);
        String page = shadowOf(premium.wvPremiumFeature).getLastLoadedUrl();
        assertTrue(page, page.matches("http://fritz\\.box/\\?sid=[0-9a-f]{16}&lp=wGuest"));
        assertTrue(Home.page(page).contains("WLAN-Gastzugang"));
    }

    /** On a premium router without anonymous login, whose user's name has a space. */
    @Test
    public void thePremiumRoutersLoginTakesAUserNameWithASpace() throws Exception {
        backend.useFritzBoxModem();
        router = PremiumRouterStandIn.start(InetAddress.getByName("fritz.box"));
        router.data.put("anonymous_login_enabled", false);
        router.data.put("username", "Anna Maier");
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_premium_guest_wifi_title));
        PremiumFeatureFramedFragment premium = fragment(PremiumFeatureFramedFragment.class);
        runForResult(PremiumLoginActivity.class, activity -> {
            PremiumLoginActivity login = (PremiumLoginActivity) activity;
            assertEquals(View.VISIBLE, login.etUsername.getVisibility());
            login.etUsername.setText("Anna Maier");
            login.etPassword.setText("Box-7530-Kennwort");
            click(login.btnLogin);
        });
        await(() -> shadowOf(premium.wvPremiumFeature).getLastLoadedUrl() != null);
        String page = shadowOf(premium.wvPremiumFeature).getLastLoadedUrl();
        assertTrue(page, page.matches("http://fritz\\.box/\\?sid=[0-9a-f]{16}&lp=wGuest"));
    }

    /** On the premium router's 2.4 GHz Wi-Fi: its coexistence setting is switched off on its channel page first. */
    @Test
    public void onThePremiumRouterTheCoexistenceSettingPageComesBeforeTheResult() throws Exception {
        backend.useFritzBoxModem();
        router = PremiumRouterStandIn.start(InetAddress.getByName("fritz.box"));
        scanNeighbours(Home.BSSID);
        DevicesFragment devices = devicesTab(1);
        tapService(devices, app.getString(R.string.device_service_optimize_wifi_title));
        runForResult(SecurityLoginActivity.class, this::customerLogin);
        WifiAnalyzeActivity analyzing = analyze();
        runForResult(analyzing, WifiChangeChannelPreInfo.class, preInfo -> {
            click(preInfo.findViewById(R.id.wifi_change_channel_pre_info_btn_next));
            runForResult(preInfo, CoexistenceSettingActivity.class, activity -> {
                CoexistenceSettingActivity coexistence = (CoexistenceSettingActivity) activity;
                runForResult(coexistence, PremiumLoginActivity.class, routerPassword("Box-7530-Kennwort"));
                await(() -> shadowOf(coexistence.wvSettingsGui).getLastLoadedUrl() != null);
                String page = shadowOf(coexistence.wvSettingsGui).getLastLoadedUrl();
                assertTrue(page, page.matches("http://fritz\\.box/\\?sid=[0-9a-f]{16}&lp=chan"));
                // the page has loaded: the app runs its bridge in it, which reports back through JSInterface
                shadowOf(coexistence.wvSettingsGui).getWebViewClient().onPageFinished(coexistence.wvSettingsGui, page);
                await(() -> shadowOf(coexistence.wvSettingsGui).getLastLoadedUrl().contains("JSInterface.getMessage"));
                coexistence.getMessage("done");
            });
        });
        await(() -> analyzing.btnPositive.getVisibility() == View.VISIBLE && analyzing.btnPositive.isEnabled());
        assertEquals("11", analyzing.tvOptimalChannelNumber.getText().toString());
    }
}
