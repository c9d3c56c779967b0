/*
 * Turns four wifi broadcasts into WifiListener callbacks. The receiver is registered on the first
 * listener and unregistered on the last. Scan-results broadcasts read fresh results from the
 * WifiProvider. The other three read their value from the intent extras. Broadcasts with no extras
 * are ignored.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.monitor.MonitorController;
import sdk.telephony.WifiProvider;
import com.tm.device.DeviceInfo;

import java.util.List;

public class WifiStateReceiver extends ReceiverRegistrar<WifiListener> {
	/**
	 * When null, scan-results broadcasts return without notifying anyone.
	 */
	public WifiProvider wifiSource;

	public WifiStateReceiver(Context context) {
		super(context);
		wifiSource = DeviceInfo.getWifiSource();
	}

	@Override
	public void handleReceive(final Context context, Intent intent) {
		try {
			final Bundle extras = intent.getExtras();
			final String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			// Actions map to a case number first. An unmatched action leaves -1, which no case
			// handles.
			int func = -1;
			switch (action) {
				case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
					func = 0;
					break;
				case WifiManager.NETWORK_STATE_CHANGED_ACTION:
					func = 1;
					break;
				case WifiManager.RSSI_CHANGED_ACTION:
					func = 2;
					break;
				case WifiManager.WIFI_STATE_CHANGED_ACTION:
					func = 3;
					break;
			}
			switch (func) {
				case 0: {
					if (wifiSource == null) {
						return;
					}
					List<ScanResult> scanResults = ((WifiProvider) wifiSource).getScanResults();
					for (WifiListener listener : getListeners()) {
						listener.onScanResults(scanResults);
					}
					break;
				}
				case 1:
					if (extras != null) {
						// The NetworkInfo may be null, and it is passed to listeners unchanged.
						final NetworkInfo networkInfo = (NetworkInfo) extras.get(WifiManager.EXTRA_NETWORK_INFO);
						for (WifiListener listener : getListeners()) {
							listener.onNetworkInfo(networkInfo);
						}
					}
					break;
				case 2:
					if (extras != null) {
						// A missing RSSI extra makes the unboxing cast throw, and the catch
						// reports it before any listener is called.
						final int newRssi = (int) extras.get(WifiManager.EXTRA_NEW_RSSI);
						for (WifiListener listener : getListeners()) {
							listener.onRssiChanged(newRssi);
						}
					}

					break;
				case 3:
					if (extras != null) {
						// A missing wifi state extra fails the same way and is reported.
						final int state = (int) extras.get(WifiManager.EXTRA_WIFI_STATE);
						for (WifiListener listener : getListeners()) {
							listener.onWifiState(state);
						}
					}
					break;
			}
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onFirstListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registers all four actions on one receiver.
		registerFilter(intentFilter);
	}

	@Override
	public void onLastListener() {
		unregisterFilter();
	}
}
