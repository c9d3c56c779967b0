package app.wifi.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import d.y.c0;

import app.session.model.SessionModel;
import app.backend.BackendClient;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Helper service that can start and monitor wifi scans, configure wifi connections
 * and detect the frequency band.
 */

public class WifiService {

    private static final String TAG = WifiService.class.getSimpleName();

    public static volatile WifiService instance = null;

    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public BackendClient scanHelper;
    public SessionModel connectionState; //static data for the current connected wifi
    public WifiMonitor wifiReceiver;

    /**
     * Constructor
     */
    public WifiService(Context context) {
        // The manager is taken from the application context so it is not tied to the lifetime of
        // the passed context.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.scanHelper = new BackendClient();
        // Each new service clears the wifi info and security mode held in the shared session
        // model.
        this.connectionState = SessionModel.getInstance();
        this.connectionState.wifiInfo = new WifiInfoDTO();
        this.connectionState.securityMode = null;
        this.wifiReceiver = new WifiMonitor(context);
    }

    /**
     * Get an instance of the singleton
     */
    public static WifiService getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            synchronized (WifiService.class) {
                if (instance == null) {
                    instance = new WifiService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Method to get the Current connected SSID on this device
     */
    public String getCurrentSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // This returns "" rather than null when the connection info is not valid, and it mirrors
        // the SSID into the session.
        String ssid = c0.a(wifiInfo) ? c0.i(wifiInfo.getSSID()) : "";
        this.connectionState.wifiInfo.setSsid(ssid);
        return ssid;
    }

    /**
     * Method to retrieve the current connected Gateway Addresses of this device
     */
    public String getGatewayAddress() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String gateway = null;
        if (dhcpInfo != null) {
            int ipAddress = dhcpInfo.gateway;
            gateway =  String.format(Locale.ROOT, "%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
        }
        return gateway;
    }

    /**
     * Method to get the BSSID (a unique key that identifies the Access Point)
     */
    public String getCurrentBssid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Unlike the scan DTOs, this BSSID is not hashed.
        return c0.a(wifiInfo) ? c0.i(wifiInfo.getBSSID()) : "";
    }

    @SuppressLint("MissingPermission")
    public Map<FrequencyBand, List<WifiInfoDTO>> getScanResultsByBand(FrequencyBand frequencyBand)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final Map<FrequencyBand, List<WifiInfoDTO>> wifiCandidates = new HashMap<>();
        if (this.wifiManager != null) {
            //get the latest scan results
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            //check results
            if (scanResults != null) {
                //filter by frequencyBand
                List<WifiInfoDTO> results = new ArrayList<>();
                for (ScanResult scanResult : scanResults) {
                    if (isCandidate(scanResult, frequencyBand)) {
                        results.add(toWifiInfoDto(scanResult));
                    }
                }
                // The map holds only the requested band. It is empty when the manager or the scan
                // results are null, and the list is empty when nothing matches.
                wifiCandidates.put(frequencyBand, results);
            }
        }
        return wifiCandidates;
    }

    @SuppressLint("MissingPermission")
    public Map<FrequencyBand, List<WifiInfoDTO>> mapScanResultsByBand() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final Map<FrequencyBand, List<WifiInfoDTO>> wifiCandidates = new HashMap<>();
        if (this.wifiManager != null) {
            //get the latest scan results
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            //check results
            if (scanResults != null) {
                //filter and map by frequencyBand
                FrequencyBand frequencyBand = connectionState.getFrequencyBand();
                // The band is taken from the session, so results follow the band of the current
                // connection.
                List<WifiInfoDTO> bandResults = new ArrayList<>();
                for (ScanResult scanResult : scanResults) {
                    if (isCandidate(scanResult, frequencyBand)) {
                        bandResults.add(toWifiInfoDto(scanResult));
                    }
                }
                wifiCandidates.put(frequencyBand, bandResults);
            }
        }
        return wifiCandidates;
    }

    /**
     * Check if the device is connected to a wifi network
     */
    public boolean isWifiConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active, connected network of the wifi type counts. Mobile data returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Check if wifi is enabled on the device
     */
    public boolean isWifiEnabled() {
        // Returns false when the manager could not be obtained.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Method to start scanning over the wifis. Return the result via observable
     */
    public Observable<Boolean> scanWifis() {
        Log.i(TAG, "scanWifis: starting scan...");
        Boolean scanStartSuccess = wifiManager.startScan();
        WifiMonitor monitor = this.wifiReceiver;
        WifiManager systemService = (WifiManager) monitor.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
        // The combining function discards the startScan result. Subscribers only see the values
        // the scan receiver delivers.
        return Observable.combineLatest(
                Observable.just(scanStartSuccess),
                Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> monitor.registerScanReceiver(systemService, filter, subscriber)),
                //only the scan state is passed on
                (scanStarted, scanFinished) -> scanFinished);
    }

    /**
     * Starts a scan, like scanWifis.
     */
    public Observable<Boolean> startAnalyze() {
        return scanWifis();
    }

    /**
     * Reads the connection info of the current network from the latest scan results.
     */
    public void loadResults() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        updateConnectionInfo();
    }

    /**
     * Scan results of the given band, without the connected network.
     */
    public Map<FrequencyBand, List<WifiInfoDTO>> getOtherWifis(FrequencyBand frequencyBand)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return getScanResultsByBand(frequencyBand);
    }

    /**
     * Emits whether Wi-Fi is enabled, read at subscription.
     */
    public Observable<Boolean> observeWifiEnabled() {
        return Observable.fromCallable(this::isWifiEnabled);
    }

    /**
     * Reads the current network into the session: connection info from the scan results, then
     * the SSID.
     */
    public void readCurrentWifi() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        updateConnectionInfo();
        getCurrentSsid();
    }

    public void updateConnectionInfo() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (this.wifiManager != null && this.wifiManager.isWifiEnabled()) {
            //get currently connected network
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The connected BSSID is hashed the same way as the scan results, so the lookup below
            // compares equal forms.
            String bssid = hashBssid(wifiInfo.getBSSID());
            //find scanResult
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            ScanResult currentNetwork = null;
            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    if (TextUtils.equals(hashBssid(scanResult.BSSID), bssid)) {
                        //break if we find it
                        currentNetwork = scanResult;
                        break;
                    }
                }
            }
            //check results
            if (currentNetwork != null) {
                //update connection info
                this.connectionState.wifiInfo = toWifiInfoDto(currentNetwork);
                // The session keeps the mapped scan entry, including the hashed BSSID that
                // isCandidate later compares against.
                this.connectionState.securityMode = c0.j(currentNetwork.capabilities);
            } else {
                //reset static connection state data
                this.connectionState.wifiInfo = new WifiInfoDTO();
                // If the connected network is missing from the latest scan results, the session
                // wifi info and security mode are cleared.
                this.connectionState.securityMode = null;
            }
        }
    }

    /**
     * Method to filter out all scan results of other bands. Only Scan results in the same band
     * as currentConnected are valid results, for instance, currentConnection on 2ghz band,
     * only send results of networks in 2ghz and so on
     */
    public final boolean isCandidate(ScanResult scanResult, FrequencyBand frequencyBand) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        //don't return same BSSID as our currently connected
        return !TextUtils.equals(hashBssid(scanResult.BSSID), this.connectionState.wifiInfo.getBssid())
                //only return results in the specified frequencyBand
                && c0.c(scanResult.frequency).equals(frequencyBand);
    }

    /**
     * Method to observe the wifi connection changes and check the access to the backend
     * on each change.
     *
     * After subscribing to this the connection state of the phone will be re-checked and compared
     * to our deviceInfo, and the resulting wifi state is emitted.
     */
    public Observable<WifiState> checkAccess(AccessDTO accessDto, int periodMillis) {
        WifiMonitor monitor = this.wifiReceiver;
        WifiManager systemService = (WifiManager) monitor.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        return Observable
                .create((Observable.OnSubscribe<String>) subscriber -> monitor.registerConnectionReceiver(systemService, filter, subscriber))
                .distinctUntilChanged()
                .skip(periodMillis)
                .flatMap(ssid -> {
                    // An empty SSID means there is no connection, so only the enabled flag decides
                    // the state.
                    if (TextUtils.isEmpty(ssid)) {
                        if (wifiManager.isWifiEnabled()) {
                            return Observable.just(WifiState.ENABLED_BUT_NOT_CONNECTED);
                        } else {
                            return Observable.just(WifiState.DISABLED);
                        }
                    } else {
                        return Observable
                                .timer(1000, TimeUnit.MILLISECONDS)
                                .flatMap(aLong ->
                                        //we check if we get an 200 or 910 back, but only trust this
                                        //one if we get an exact deviceInfo response back
                                        this.scanHelper
                                                .checkAccess()
                                                .flatMap(response -> {
                                                    // Only 200 and 910 count as reaching the backend.
                                                    // The auth code header is stored even if it is
                                                    // absent, which stores null.
                                                    if (response.code() == 200 || response.code() == 910) {
                                                        //fetch auth code from headers
                                                        String restoredId = response.headers().get("X-A1HEIMO-AUTH-CODE");
                                                        this.connectionState.ssid = restoredId;
                                                        //set correct security level
                                                        WifiState correct = WifiState.CONNECTED_CORRECT;
                                                        //if we have loaded an system information and its valid
                                                        boolean validDeviceInfoAvailable = accessDto != null && !TextUtils.isEmpty(accessDto.getSubscriberId());
                                                        // The branches are exclusive, and the first match
                                                        // wins. A subscriber id that disagrees with the
                                                        // response body marks the wifi as wrong and leaves
                                                        // the security level untouched.
                                                        if (validDeviceInfoAvailable
                                                                //and we cannot validate that we are at home wlan
                                                                && !accessDto.equals(response.body())) {
                                                            correct = WifiState.CONNECTED_WRONG;
                                                            //but if we are at home and at high security, leave it as its
                                                        } else if (this.connectionState.hilink && this.connectionState.getSecurityLevel() != SecurityLevel.LEVEL_3) {
                                                            this.connectionState.setSecurityLevel(SecurityLevel.LEVEL_1);
                                                        } else if (response.code() == 910) {
                                                            //a 910 response only grants the lowest security level
                                                            SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                                                        } else if (SessionModel.getInstance().getSecurityLevel() != SecurityLevel.LEVEL_3
                                                                && this.connectionState.errorType == null) {
                                                            // Level 2 is granted only when the session holds an
                                                            // accessDto. Otherwise level 1 is granted.
                                                            if (SessionModel.getInstance().accessDto != null) {
                                                                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_2);
                                                            } else {
                                                                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                                                            }
                                                        }
                                                        // This is CONNECTED_CORRECT unless the subscriber id
                                                        // mismatch above replaced it.
                                                        return Observable.just(correct);
                                                    } else if (response.code() == 400
                                                            || response.code() == 403) {
                                                        // A 400 or 403 is reported as a modem error. Any
                                                        // other code is reported as a backend error.
                                                        return Observable.just(WifiState.CONNECTED_ERROR_MODEM);
                                                    } else {
                                                        return Observable.just(WifiState.CONNECTED_ERROR_BACKEND);
                                                    }
                                                }))
                                .onErrorResumeNext(throwable -> {
                                    Log.i(TAG, "checkAccess on wifi connection changed failed: ", throwable);
                                    // A failing check is turned into a backend error state instead
                                    // of being rethrown to the subscriber.
                                    return Observable.just(WifiState.CONNECTED_ERROR_BACKEND);
                                });
                    }
                });
    }

    public Observable<Integer> observeRssi(float maxScore) {
        WifiMonitor monitor = this.wifiReceiver;
        WifiManager systemService = (WifiManager) monitor.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //this filter is built but not used
        new IntentFilter().addAction("android.net.wifi.RSSI_CHANGED");
        return Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .timeInterval()
                .flatMap(interval -> monitor.observeSignalStrength(systemService, interval))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void connect(String ssid, String password) {
        Log.i("WifiService", "connecting to: " + ssid);
        // turn wifi on if it is off
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID and passphrase wrapped in double quotes.
        wifiConfig.SSID = String.format("\"%s\"", ssid);
        wifiConfig.preSharedKey = String.format("\"%s\"", password);
        // addNetwork returns -1 on failure, and that value is passed to enableNetwork unchanged.
        int netId = wifiManager.addNetwork(wifiConfig);
        // Disconnecting first lets enableNetwork with true, which disables the other networks,
        // take effect on reconnect.
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    /**
     * Map a ScanResult to an easy to distribute and testable DTO
     */
    public final WifiInfoDTO toWifiInfoDto(ScanResult scanResult) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        WifiInfoDTO dto = new WifiInfoDTO();
        //use the currently connected wifi ssid if the scan result has none
        dto.setSsid(scanResult.SSID != null ? scanResult.SSID : this.wifiManager.getConnectionInfo().getSSID());
        dto.setFrequency(scanResult.frequency);
        // Maps the frequency to a channel number. For example, 2437 MHz gives (2437-2412)/5+1 = 6,
        // 5180 MHz gives (5180-5170)/5+34 = 36, and 5825 MHz gives 165. Frequencies outside both
        // ranges give -1.
        int frequency = scanResult.frequency;
        //channel number from the 2.4GHz or 5GHz frequency, -1 if outside of both
        dto.setChannel(frequency >= 2412 && frequency <= 2484 ? (frequency - 2412) / 5 + 1
                : frequency >= 5170 && frequency <= 5825 ? (frequency - 5170) / 5 + 34 : -1);
        dto.setRssi(scanResult.level);
        dto.setBssid(hashBssid(scanResult.BSSID));
        //channel width in MHz
        int bandwidth = 0;
        // channelWidth exists only from API level M. Below that, and for unlisted widths, the
        // bandwidth stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (scanResult.channelWidth) {
                case ScanResult.CHANNEL_WIDTH_20MHZ:
                    bandwidth = 20;
                    break;
                case ScanResult.CHANNEL_WIDTH_40MHZ:
                    bandwidth = 40;
                    break;
                case ScanResult.CHANNEL_WIDTH_80MHZ:
                    bandwidth = 80;
                    break;
                // An 80+80 MHz channel is reported as 160 MHz.
                case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                case ScanResult.CHANNEL_WIDTH_160MHZ:
                    bandwidth = 160;
                    break;
            }
            dto.setBandwidth(bandwidth);
        } else {
            dto.setBandwidth(bandwidth);
        }
        return dto;
    }

    public final String hashBssid(String bssid) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String profileId = "";
        if (bssid != null) {
            // The BSSID is trimmed and lower-cased before hashing, so differently formatted copies
            // of one address hash alike. The subscriber id is appended, so hashes stay comparable
            // only while the session's accessDto is unchanged. A null BSSID gives "".
            profileId = c0.m(bssid.trim().toLowerCase() + (this.connectionState.accessDto != null ? this.connectionState.accessDto.getSubscriberId() : ""));
        }
        return profileId;
    }

    /**
     * Method to create a new configuration and connect to the network
     */
    public void configureNetwork(String ssid, String password, String security) {
        // A null security value is treated as an open network. Matching ignores case.
        security = security != null ? security.toUpperCase() : "NONE";
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";
        // Both WPA and RSN protocols are allowed, each with TKIP and CCMP ciphers, so WPA and WPA2
        // access points accept the config.
        if (security.toUpperCase().equals("WPA")) {
            // WPA encryption
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            wifiConfig.status = WifiConfiguration.Status.ENABLED;
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        } else if (security.equals("WEP")) {
            // WEP encryption
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            // The WEP key is placed in slot 0 and used for transmit.
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            // Open network
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // -1 means no existing config was updated. A failed updateNetwork also returns -1, which
        // falls through to adding a new entry.
        int netId = -1;
        List<WifiConfiguration> existingConfigs = this.wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Saved SSIDs are quoted, so they are compared against the quoted form. If several
                // entries share the SSID, the last update wins.
                if (existingConfig.SSID.equals(wifiConfig.SSID)) {
                    wifiConfig.networkId = existingConfig.networkId;
                    netId = this.wifiManager.updateNetwork(wifiConfig);
                } else {
                    // disable all other configuration, to make sure we connect to the configured network
                    this.wifiManager.disableNetwork(existingConfig.networkId);
                }
            }
        }
        if (netId == -1) {
            netId = this.wifiManager.addNetwork(wifiConfig);
            // The configuration is saved only when a new network was added.
            this.wifiManager.saveConfiguration();
        }
        this.wifiManager.disconnect();
        Log.i("ASDF", Thread.currentThread().getName());
        this.wifiManager.enableNetwork(netId, true);
    }
}
