/*
 * Holds the state of the connected Wi-Fi network. updateFromWifiInfo sets the link speed, the
 * BSSID and the SSID. updateFromScan then uses that BSSID to take the frequency, signal level and
 * SSID from the matching scan result, and counts scanned access points per frequency. Call
 * updateFromWifiInfo first, since the scan update does nothing while the BSSID is null or empty.
 * Unless verbose is set, SSIDs pass through TelemetryUtils.filterSsid.
 */
package app.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.util.SparseIntArray;

import telemetry.util.TelemetryUtils;

import java.util.List;

public class WifiSnapshot {
    /**
     * 5 × 60 × 1000 = 300000 milliseconds.
     */
    public static final long MIN_DURATION = 5 * 60 * 1000;
    public long timestamp;

    public long firstSeen = 0L;
    public long lastSeen = 0L;
    public String bssid = "";
    public String ssid = null;
    public int rssi = 0;
    public NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
    public int frequency = 0;
    public int linkSpeed = 0;
    // number of scanned access points per frequency
    public SparseIntArray signalCounts = new SparseIntArray();

    public boolean updateFromWifiInfo(WifiInfo info, boolean verbose) {
        // A null info leaves all fields unchanged.
        if (info == null) return false;
        linkSpeed = info.getLinkSpeed();
        bssid = info.getBSSID();
        if (verbose) {
            ssid = info.getSSID();
        }
        else {
            ssid = TelemetryUtils.filterSsid(info.getSSID());
        }
        return true;
    }

    public void updateFromScan(List<ScanResult> scanResults, final long now, final long timeStamp, boolean verbose) {
        if (bssid != null && bssid.length() > 0 && scanResults != null) {
            // Example: if now − timeStamp is 400000, the scan is older than 300000, so it is
            // skipped and the previous counts stay.
            if ((now - timeStamp) < MIN_DURATION) {
                // Counts are cleared so they describe only this scan.
                signalCounts.clear();
                {
                    for (final ScanResult result : scanResults) {
                        // SparseIntArray.get returns 0 for a missing key, so a frequency's first
                        // result counts as 1.
                        final int count = signalCounts.get(result.frequency) + 1;
                        signalCounts.put(result.frequency, count);
                        // If several results match the BSSID, the last one sets the fields; if
                        // none match, the earlier frequency, rssi and ssid remain.
                        if (result.BSSID != null && result.BSSID.equals(bssid)) {
                            frequency = result.frequency;
                            rssi = result.level;
                            if (verbose) {
                                ssid = result.SSID;
                            }
                            else {
                                ssid = TelemetryUtils.filterSsid(result.SSID);
                            }
                        }
                    }
                }
            }
        }
    }
}
