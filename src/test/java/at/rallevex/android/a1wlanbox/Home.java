package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.backend.BackendRepository;
import app.backend.BackendService;
import app.hilink.request.HiLinkManager;
import app.session.model.SessionModel;
import app.wifi.monitor.WifiService;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.LoginActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import standin.backend.BackendStandIn;
import standin.modem.HiLinkModemStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.ModemSessionTest.click;
import static org.robolectric.Shadows.shadowOf;

/** The phone at home: joined to the modem's Wi-Fi (gateway 127.0.0.1, where the modem stand-in listens). */
final class Home {
    static final String SSID = "WLAN-Box-4711";
    static final String BSSID = "e0:19:54:2a:47:11";
    /** The backend and modem stand-ins of a test class that keeps them up for all its tests. */
    static BackendStandIn backend;
    static HiLinkModemStandIn modem;

    /** Onboarding done, location granted and on, Wi-Fi connected to the modem; the app's session singletons fresh. */
    static void joinWifi(Application app) {
        SessionModel.instance = null;
        WifiService.instance = null;
        HiLinkManager.instance = null;
        BackendRepository.instance = null;
        BackendService.instance = null;
        app.getSharedPreferences("WLANManager", 0).edit().putBoolean("show_onboarding", false).commit();
        // normal permissions come with the install; for the manifest's target SDK 28 the system grants
        // background location together with location
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID); // WifiInfo.getSSID() adds the quotes
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void startServers() throws IOException {
        backend = BackendStandIn.start(8089);
        modem = HiLinkModemStandIn.start(InetAddress.getLoopbackAddress(), 80);
    }

    static void stopServers() {
        modem.stop();
        backend.stop();
    }

    /** Waits for the condition while the main looper's clock goes on with the real one (delayed steps and animations run). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Brings up an activity as Android does (one that finishes in onCreate goes no further); the test closes it afterwards. */
    static <T extends Activity> T show(List<ActivityController<? extends Activity>> shown, Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            shown.add(controller.start().postCreate(null).resume().visible());
        }
        return controller.get();
    }

    /** Closes the screens a test brought up, so none of them acts on the next test's session. */
    static void close(List<ActivityController<? extends Activity>> shown) {
        for (ActivityController<? extends Activity> controller : shown) {
            controller.pause().stop().destroy();
        }
    }

    /** The page a web view shows, as its server serves it (the test's WebView loads none). */
    static String page(String url) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Splash -> LoadData (the modem session; a HiLink modem's password typed in) -> MainActivity, as the launcher run goes. */
    static MainActivity openMain(List<ActivityController<? extends Activity>> shown, Intent splashIntent) throws InterruptedException {
        SplashActivity splash = show(shown, SplashActivity.class, splashIntent);
        Intent start = shadowOf(splash).getNextStartedActivityForResult().intent;
        LoadDataActivity loading = show(shown, LoadDataActivity.class, start);
        await(() -> loading.isFinishing() || shadowOf(loading).peekNextStartedActivityForResult() != null);
        if (!loading.isFinishing()) {
            // a HiLink modem: the app asks for its password
            Intent loginIntent = shadowOf(loading).getNextStartedActivityForResult().intent;
            LoginActivity login = show(shown, LoginActivity.class, loginIntent);
            login.etPassword.setText("Modem-4711");
            click(login.btnLogin);
            shadowOf(loading).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            await(loading::isFinishing);
        }
        shadowOf(splash).receiveResult(start, shadowOf(loading).getResultCode(), null);
        return show(shown, MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    private Home() {
    }
}
