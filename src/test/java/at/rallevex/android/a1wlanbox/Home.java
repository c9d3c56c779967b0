package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import app.backend.BackendRepository;
import app.backend.BackendService;
import app.hilink.request.HiLinkManager;
import app.session.model.SessionModel;
import app.wifi.monitor.WifiService;

import static org.robolectric.Shadows.shadowOf;

/** The phone at home: joined to the modem's Wi-Fi (gateway 127.0.0.1, where the modem stand-in listens). */
final class Home {
    static final String SSID = "WLAN-Box-4711";
    static final String BSSID = "e0:19:54:2a:47:11";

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

    private Home() {
    }
}
