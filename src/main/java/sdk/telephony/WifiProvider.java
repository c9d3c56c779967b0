/*
 * Exposes WifiManager queries behind WifiApi, fetching the manager lazily from the application
 * context. Connection info and scan results require location permission and yield null or an empty
 * list without it. The hotspot check calls a non-public isWifiApEnabled method by reflection up to
 * SDK 26. After the first failure it stops trying for the whole process through a static flag.
 */
package sdk.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.monitor.MonitorController;
import sdk.core.telephony.api.WifiApi;
import telemetry.util.TelemetryUtils;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

@SuppressLint("MissingPermission")
public class WifiProvider implements WifiApi {
  /**
   * Static, so it is shared by every instance; once reflection throws it becomes false, and from
   * then on isWifiApEnabled returns false without trying.
   */
  public static boolean    isWifiApSupported = true;
  public Context           context;
  public WifiManager       wifiManager;

  public WifiProvider(final Context context) {
    this.context = context;
  }

  public WifiInfo getConnectionInfo() {
    // Returns null, not an empty object, when the manager or location permission is missing, so
    // callers must check for null.
    return getWifiManager() != null && MonitorController.hasLocationPermission() ? wifiManager.getConnectionInfo() : null;
  }

  public List<ScanResult> getScanResults() {
    return getWifiManager() != null && MonitorController.hasLocationPermission() ? wifiManager.getScanResults() : Collections.<ScanResult>emptyList();
  }

  public int getWifiState() {
    // WIFI_STATE_UNKNOWN stands in when no manager is available.
    return getWifiManager() != null ? wifiManager.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
  }

  public boolean isWifiEnabled() {
    return getWifiManager() != null && wifiManager.isWifiEnabled();
  }

  public boolean isWifiApEnabled() {
    // Above SDK 26, or after a failed attempt, the method returns false without using reflection.
    if (getWifiManager() != null && isWifiApSupported && DeviceInfo.getSdkVersion() <= 26) {
      try {
        final Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
        method.setAccessible(true);
        final Boolean isWifiApEnabled = (Boolean) method.invoke(wifiManager);
        final String message = "Method - isWifiApEnabled: " + isWifiApEnabled.toString();
        TelemetryUtils.getClassTag(NetworkUtils.class);
        return isWifiApEnabled;
      } catch (Exception e) {
        // Any failure, including a missing method or a failed invoke, disables later attempts for
        // the process.
        isWifiApSupported = false;
        TelemetryUtils.getClassTag(NetworkUtils.class);
      }
    }
    TelemetryUtils.getClassTag(NetworkUtils.class);
    return false;
  }

  public final WifiManager getWifiManager() {
    // Cached after the first lookup; a null result is looked up again on the next call.
    if (wifiManager == null)
      wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    return wifiManager;
  }
}
