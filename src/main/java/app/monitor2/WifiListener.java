/*
 * WifiStateReceiver calls these methods with values taken from wifi broadcasts or the scan results
 * of its WifiProvider.
 */
package app.monitor2;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiListener {

	void onWifiState(int state);

	void onNetworkInfo(NetworkInfo networkInfo);

	void onScanResults(List<ScanResult> scanResults);

	void onRssiChanged(int newRssiLevel);
}
