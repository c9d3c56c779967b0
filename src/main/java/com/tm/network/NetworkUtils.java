/*
 * Static helpers that answer connectivity and cellular questions by reading device markers from
 * DeviceInfo (connectivity, telephony, Wi-Fi) and casting them to their concrete provider classes.
 * Most connectivity checks start from the connectivity provider's active NetworkInfo and catch
 * exceptions, returning false or 0 instead of throwing. The cellular generation comes from the
 * telephony network type, falls back to the active network subtype, and is raised to NR when LTE
 * reports a connected NR state. Settings reads use Settings.System below API 17 and
 * Settings.Global from 17 on. SIM operator info is cached as JSON in PrefStore under
 * "simOperatorInfo" and rewritten whenever the live value differs.
 */
package com.tm.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.ServiceState;

import sdk.core.radio.CellGeneration;
import g.sdk.data.ApnInfo;
import telemetry.util.TelemetryUtils;
import device.DataSaverMonitor;
import app.monitor.MonitorController;
import app.cache.PrefStore;
import sdk.telephony.TelephonyInfo;
import sdk.telephony.WifiProvider;
import sdk.core.telephony.api.TelephonyApi;
import sdk.core.telephony.api.WifiApi;

import com.tm.radio.RadioAccessMapper;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.device.ConnectivityProvider;
import com.tm.device.DeviceInfo;
import com.tm.sim.OperatorInfo;
import com.tm.radio.ServiceStateInfo;
import com.tm.plan.UsageLimit.Roaming;

import java.lang.reflect.Method;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Tri-state view of an integer setting, using the same code scheme that getMobileDataState
     * returns: -1 unknown, 0 off, 1 on.
     */
    public enum MobileDataState {
        UNKNOWN(-1),
        DISABLED(0),
        ENABLED(1);

        public final int code;

        private MobileDataState(int cd) {
            code = cd;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 0 or 1, including the -1 default passed to the settings readers when
         * a setting is absent, maps to UNKNOWN.
         */
        public static MobileDataState fromCode(int code) {
            switch (code) {
                case 0:
                    return DISABLED;
                case 1:
                    return ENABLED;
            }
            return UNKNOWN;
        }
    }

    /**
     * Returns the Wi-Fi DHCP gateway as dotted IPv4 text, or an empty string when there is no
     * Wi-Fi marker, no Wi-Fi manager or no DHCP info.
     */
    public static String getGatewayAddress() {
        WifiApi markerWifi = DeviceInfo.getWifiMarker();
        StringBuilder builder = new StringBuilder();
        if(markerWifi != null) {
            WifiProvider wifiProvider = (WifiProvider) markerWifi;
            DhcpInfo dhcpInfo = wifiProvider.getWifiManager() != null ? wifiProvider.wifiManager.getDhcpInfo() : null;
            if(dhcpInfo != null) {
                int gateway = dhcpInfo.gateway;
                // lowest byte first
                builder.append(gateway & 255).append(".");
                builder.append(gateway >> 8 & 255).append(".");
                builder.append(gateway >> 16 & 255).append(".");
                builder.append(gateway >> 24 & 255);
            }
        }
        return builder.toString();
    }

    /**
     * True only when the active network is connected. Wi-Fi counts unless data saver is on.
     * Otherwise a telephony marker must exist, the roaming permission rule must pass, data saver
     * must be off and TelemetryUtils.isDataEnabled() must return true.
     */
    public static boolean isConnectedToInternet() {
        boolean result = false;

        try {
            ConnectivityProvider cmarker = (ConnectivityProvider) DeviceInfo.getConnectivityMarker();
            NetworkInfo info = cmarker.getActiveNetworkInfo();

            boolean dataSaverEnabled = false;
            // Data saver is read from the current session's monitor; with no session or no monitor
            // it counts as off.
            if (MonitorController.instance.session != null) {
                DataSaverMonitor dataSaverMonitor = MonitorController.instance.session.dataSaverMonitor;
                dataSaverEnabled = dataSaverMonitor != null ? dataSaverMonitor.isDataSaverEnabled() : false;
            }

            // A restricted state from sensorData clears the data saver flag, so data saver no
            // longer blocks either branch below.
            if (dataSaverEnabled && MonitorController.instance.sensorData.isRestricted()) {
                dataSaverEnabled = false;
            }

            boolean mobileCellularDisabled = !TelemetryUtils.isDataEnabled();

            if (info != null && info.isConnected()) {
                // Wi-Fi under data saver falls into the cellular branch, where dataSaverEnabled is
                // still true, so the result stays false.
                if (info.getType() == ConnectivityManager.TYPE_WIFI && !dataSaverEnabled) {
                    result = true;
                } else {
                    if (DeviceInfo.getTelephonyMarker() != null) {
                        // Not roaming always passes; while roaming, the permission checker must
                        // allow message upload in roaming.
                        boolean havePermission = !isRoaming() || MonitorController.getPermissionChecker().getMessageUploadInRoaming();

                        if (havePermission && !dataSaverEnabled && !mobileCellularDisabled) {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a null connectivity marker or a failed cast, is reported and
            // leaves the result false.
            MonitorController.reportException(ex);
        }

        return result;
    }

    /**
     * True only when the active network is Wi-Fi and connected; exceptions are swallowed without
     * being reported, unlike in isConnected.
     */
    public static boolean isWifiConnected() {
        boolean connected = false;
        try {
            ConnectivityProvider cmarker = (ConnectivityProvider) DeviceInfo.getConnectivityMarker();
            NetworkInfo info = cmarker.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                connected = info.isConnected();
            }
        } catch (Exception exception) {
        }

        return connected;
    }

    /**
     * True only for a connected active network of a mobile type; a connected Wi-Fi network gives
     * false, as isActiveNetworkOfType decides.
     */
    public static boolean isNetworkConnected() {
        return isActiveNetworkOfType(true);
    }

    /**
     * Any connected active network type counts here, with no data saver, roaming or data-enabled
     * checks; failures are reported and give false.
     */
    public static boolean isConnected() {
        boolean result = false;

        try {
            ConnectivityProvider cmarker = (ConnectivityProvider) DeviceInfo.getConnectivityMarker();
            NetworkInfo info = cmarker.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                result = true;
            }
        } catch (Exception ex) {
            MonitorController.reportException(ex);
        }

        return result;
    }

    /**
     * Reads "preferred_network_mode" and returns -1 when the setting is absent; the context comes
     * from MonitorController.instance, which must already be set.
     */
    public static int getPreferredNetworkMode() {
        int cd = -1;
        Context context = MonitorController.instance.context;
        if (DeviceInfo.getSdkVersion() < 17) {
            cd = getSystemSetting(context, "preferred_network_mode", cd);
        } else {
            cd = getGlobalSetting(context, "preferred_network_mode", cd);
        }
        return cd;
    }

    /**
     * Same version split for "data_roaming"; a missing setting stays -1 and maps to UNKNOWN, 0
     * maps to DISABLED and 1 to ENABLED.
     */
    public static NetworkUtils.MobileDataState getDataRoaming() {
        int cd = MobileDataState.UNKNOWN.getCode();
        Context context = MonitorController.instance.context;
        if (DeviceInfo.getSdkVersion() < 17) {
            cd = getSystemSetting(context, "data_roaming", cd);
        } else {
            cd = getGlobalSetting(context, "data_roaming", cd);
        }
        return MobileDataState.fromCode(cd);
    }

    public static OperatorInfo getSimInfoCurrent() {
        TelephonyApi telephonyMarker = DeviceInfo.getTelephonyMarker();
        return NetworkUtils.getSimOperatorInfo(telephonyMarker);
    }

    /**
     * A null telephony marker yields a NETWORK-type OperatorInfo with no PLMN or name set.
     */
    public static OperatorInfo getNetworkInfoCurrent() {
        TelephonyApi telephonyMarker = DeviceInfo.getTelephonyMarker();
        return NetworkUtils.getNetworkOperatorInfo(telephonyMarker);
    }

    public static boolean isRoaming() {
        TelephonyApi marker = DeviceInfo.getTelephonyMarker();
        return NetworkUtils.isRoamingFor(marker);
    }

    /**
     * Returns 1 for enabled, 0 for disabled and -1 for unknown. From API 26 on it asks
     * TelephonyInfo.isDataEnabled and gives -1 when there is no telephony marker; below 26 it
     * calls getMobileDataEnabled by reflection and keeps -1 when the manager is null or the call
     * fails.
     */
    public static int getMobileDataState() {
        int result;

        if (DeviceInfo.getSdkVersion() >= 26) {
            TelephonyApi telephonyMarker = DeviceInfo.getTelephonyMarker();
            result = telephonyMarker != null ? (((TelephonyInfo) telephonyMarker).isDataEnabled() ? 1 : 0) : -1;
        } else {
            result = -1;
            ConnectivityProvider marker = (ConnectivityProvider)DeviceInfo.getConnectivityMarker();
            ConnectivityManager manager = marker.getConnectivityManager();

            if (manager != null) {
                try {
                    Method method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
                    boolean enabled = (Boolean) method.invoke(marker.connectivityManager);
                    result = enabled ? 1 : 0;
                } catch (Exception ex) {
                    MonitorController.reportException(ex);
                }
            }
        }

        return result;
    }

    /**
     * Returns the telephony network type code, or 0 when there is no telephony marker or the call
     * throws; getCellularNetworkType treats 0 as unknown and then tries the active network
     * subtype.
     */
    public static int getDataNetworkType() {
        int result;

        try {
            TelephonyApi marker = DeviceInfo.getTelephonyMarker();

            if (marker != null) {
                TelephonyInfo info = (TelephonyInfo) marker;
                result = info.getNetworkType();
            } else {
                result = 0;
            }
        } catch (Exception ex) {
            result = 0;
            MonitorController.reportException(ex);
        }

        return result;
    }

    /**
     * Gives the subtype only when the active network is TYPE_MOBILE; Wi-Fi, no network or an error
     * gives 0.
     */
    public static int getNetworkSubtype() {
        int result;

        try {
            ConnectivityProvider cmarker = (ConnectivityProvider) DeviceInfo.getConnectivityMarker();
            NetworkInfo info = cmarker.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = info.getSubtype();
            } else {
                result = 0;
            }
        } catch (Exception ex) {
            MonitorController.reportException(ex);
            result = 0;
        }

        return result;
    }

    public static CellGeneration getCellularNetworkType() {
        int networkType = 0;

        try {
            networkType = getDataNetworkType();

            if (networkType == 0) {
                networkType = getNetworkSubtype();
            }

            // For LTE or LTE carrier aggregation with NR in the CONNECTED state, the NR
            // generation's type, name, data rate and description are returned, but the LTE network
            // type code is kept. Example: an LTE anchor with NR attached reports as NR while still
            // carrying the LTE code.
            if (networkType == RadioAccess.LTE.getCode() || networkType == RadioAccess.LTE_CA.getCode()) {
                TelephonyApi telephonyMarker = DeviceInfo.getTelephonyMarker();
                TelephonyInfo cTelephonyInfo = (TelephonyInfo) telephonyMarker;
                ServiceStateInfo stateInfo = cTelephonyInfo.getServiceStateInfo();

                if (stateInfo.nrState == ServiceStateInfo.NrState.CONNECTED) {
                    CellGeneration nrType = RadioAccessMapper.getGeneration(RadioAccess.NR.getCode());
                    return new CellGeneration(nrType.type,
                            networkType,
                            nrType.name,
                            nrType.dataRate,
                            nrType.description);
                }
            }
        } catch (Exception ex) {
            MonitorController.reportException(ex);
        }

        // Used when NR is not connected or the type is not LTE; if the NR lookup throws, the
        // exception is reported and the network type already found is still mapped here.
        return RadioAccessMapper.getGeneration(networkType);
    }

    /**
     * Returns def when the setting is not defined or is not an integer.
     */
    public static int getSystemSetting(Context context, String name, int def) {
        return Settings.System.getInt(context.getContentResolver(), name, def);
    }

    /**
     * Settings.Global exists only from API 17, so callers use this only at 17 and above.
     */
    @TargetApi(17)
    public static int getGlobalSetting(Context context, String name, int def) {
        return Settings.Global.getInt(context.getContentResolver(), name, def);
    }

    /**
     * True only when the active network's type is MOBILE, MOBILE_MMS, MOBILE_DUN, MOBILE_HIPRI or
     * MOBILE_SUPL. With isActive true a disconnected network gives false; with false a
     * disconnected mobile network still counts. No network or any exception gives false.
     */
    public static boolean isActiveNetworkOfType(boolean isActive) {

        int result = 0;

        try {
            ConnectivityProvider cmarker = (ConnectivityProvider) DeviceInfo.getConnectivityMarker();
            NetworkInfo info = cmarker.getActiveNetworkInfo();

            if (info == null) {
                return false;
            }

            if (isActive && !info.isConnected()) {
                return false;
            }

            result = info.getType();
        } catch (Exception ex) {
            return false;
        }

        switch (result) {
            case ConnectivityManager.TYPE_WIFI:
                return false;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Fills a NETWORK-type info from the registered network's operator code through setPlmn and
     * from its name; a null name leaves the default name in place.
     */
    public static OperatorInfo getNetworkOperatorInfo(TelephonyApi marker) {
        OperatorInfo result = new OperatorInfo(OperatorInfo.OperatorType.NETWORK);

        if (marker != null) {
            TelephonyInfo info = (TelephonyInfo)marker;
            result.setPlmn(info.getNetworkOperator());
            String networkOperatorName = info.getNetworkOperatorName();

            if (networkOperatorName != null) {
                result.operatorName = networkOperatorName;
            }
        }

        return result;
    }

    /**
     * Uses the counters' roaming state for the given marker; only Roaming.ROAMING gives true, and
     * every other state gives false.
     */
    public static boolean isRoamingFor(TelephonyApi marker) {
        if (MonitorController.instance.counters.getRoamingState(marker) == Roaming.ROAMING) {
            return true;
        }
        return false;
    }

    public static OperatorInfo getSimOperatorInfo(TelephonyApi marker) {
        // Cached fields are read with defaults of -1 for numbers and "" for strings when keys are
        // missing; malformed JSON is reported and leaves the UNKNOWN-type default for comparison.
        String cachedJson = PrefStore.getString2("simOperatorInfo", "");
        OperatorInfo cachedOperatorInfo = new OperatorInfo(OperatorInfo.OperatorType.UNKNOWN);

        if (cachedJson != null && cachedJson.length() > 0) {
            try {
                JSONObject json = new JSONObject(cachedJson);
                cachedOperatorInfo.appInfo = OperatorInfo.OperatorType.fromValue(json.optInt("type", -1));
                cachedOperatorInfo.mcc = json.optInt("mcc", -1);
                cachedOperatorInfo.mnc = json.optInt("mnc", -1);
                cachedOperatorInfo.plmn = json.optString("op", "");
                cachedOperatorInfo.operatorName = json.optString("opName", "");
                cachedOperatorInfo.countryCode = json.optString("cc", "");
            } catch (JSONException e) {
                MonitorController.reportException(e);
            }
        }

        OperatorInfo result = new OperatorInfo(OperatorInfo.OperatorType.SIM);

        if (marker != null) {
            TelephonyInfo info = (TelephonyInfo)marker;
            result.setPlmn(info.getSimOperator());
            String simOperatorName = info.getTelephonyManager() != null ? info.telephonyManager.getSimOperatorName() : "";

            if (simOperatorName != null) {
                result.operatorName = simOperatorName;
            }
            String simCountryIso = info.getSimCountryIso();

            if (simCountryIso != null) {
                result.countryCode = simCountryIso;
            }
        }

        // Usability depends on the mcc and mnc that setPlmn left on the live SIM info: mcc must be
        // above 0 and mnc at least 0.
        boolean simPlmnIsValid = result.mcc > 0 && result.mnc >= 0; // SIM MCC/MNC

        if (!simPlmnIsValid) {
            // Fall back to the serving network's PLMN
            result = new OperatorInfo(OperatorInfo.OperatorType.SIM);
            ServiceStateInfo stateInfo = MonitorController.instance.getTrafficStats();
            if (stateInfo != null) {
                ServiceState serviceState = stateInfo.serviceState;
                result.setPlmn(serviceState == null ? "" : serviceState.getOperatorNumeric());
                serviceState = stateInfo.serviceState;
                String operatorName = serviceState != null ? serviceState.getOperatorAlphaLong() : "";

                if (operatorName != null) {
                    result.operatorName = operatorName;
                }
            }
        }

        // The live result is stored only when it differs from the cache by OperatorInfo.equals.
        // When they are equal the cached instance is returned, otherwise the new one is returned.
        if (!cachedOperatorInfo.equals(result)) {
            PrefStore.putString("simOperatorInfo", result.toJson().toString());
            cachedOperatorInfo = result;
        }

        return cachedOperatorInfo;
    }

    /**
     * Below API 17 the "current" carrier rows are added with type 2, then each "preferapn" row
     * replaces an equal entry and is tagged type 1. On every version, the active mobile network's
     * extra info is added as type 3.
     */
    public static HashSet<ApnInfo> getApnSet(Context context) {
        HashSet<ApnInfo> infoSet = new HashSet<>();

        if (DeviceInfo.getSdkVersion() < 17) {
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/current"), null, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                ApnInfo info = new ApnInfo();
                info.type = 2;

                for (int col = 0; col < cursor.getColumnCount(); ++col) {
                    String name = cursor.getColumnName(col);
                    if (name != null && name.equals("apn")) {
                        info.apn = cursor.getString(col);
                    } else if (name != null && name.equals("name")) {
                        info.name = cursor.getString(col);
                    }
                }

                infoSet.add(info);
            }

            if (cursor != null) {
                cursor.close();
            }

            cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                ApnInfo info = new ApnInfo();

                for (int col = 0; col < cursor.getColumnCount(); ++col) {
                    String name = cursor.getColumnName(col);
                    if (name != null && name.equals("apn")) {
                        info.apn = cursor.getString(col);
                    } else if (name != null && name.equals("name")) {
                        info.name = cursor.getString(col);
                    }
                }

                // Removing before type is set to 1 lets an entry that ApnInfo.equals finds equal
                // to this row be replaced by the preferred copy.
                infoSet.remove(info);
                info.type = 1;
                infoSet.add(info);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        ConnectivityProvider marker = (ConnectivityProvider)DeviceInfo.getConnectivityMarker();
        NetworkInfo info = marker.getActiveNetworkInfo();
        // Only a mobile active network with non-null extra info adds an entry; its name is set to
        // an empty string.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {

            ApnInfo anInfo = new ApnInfo();
            anInfo.type = 3;
            anInfo.apn = info.getExtraInfo();
            anInfo.name = "";
            infoSet.add(anInfo);
        }

        return infoSet;
    }
}
