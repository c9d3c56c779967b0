package telemetry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthNr;
import android.util.Log;

import app.core.geo.GeoArea;
import app.monitor.MonitorController;
import app.signal.strength.CdmaSignal;
import app.signal.strength.GsmSignal;
import app.signal.strength.LteSignal;
import app.signal.strength.NrSignal;
import app.signal.strength.TdscdmaSignal;
import app.signal.strength.WcdmaSignal;
import com.tm.radio.signal.SignalStrength2;
import app.telephony.cell.CellState;
import com.tm.config.RemoteConfig2;
import com.tm.device.DeviceInfo;
import com.tm.events.EnvStage;
import com.tm.telemetry.EventCategory;
import com.tm.telemetry.TotalTrafficTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import traffic.usage.NetStatsQuery.NetworkBucket;
import traffic.usage.TrafficRecord;

/**
 * Static helpers shared across the SDK: event logging, the heartbeat preferences, the current
 * signal reading, report tags, host resolution and small parsers.
 */
public final class TelemetryUtils {

    public static final String LOG_TAG = "IxneBex";
    public static final String HEARTBEAT_PREFS = "ro_heartbeat_prefs";
    public static final String KEY_ACTIVATION_CODE = "KEY_ACTIVATION_CODE";

    /**
     * Latest reading of the default subscription's signal, set by the signal-strength monitor;
     * null until the first reading.
     */
    public static volatile SignalStrength2 currentSignal;

    private static TotalTrafficTracker database;

    private TelemetryUtils() {
    }

    // ------------------------------------------------------------------ logging

    /** Writes the event to logcat while SDK debug logging (VerboseLog.enabled) is on. */
    public static void logEvent(EventCategory category, String message) {
        if (VerboseLog.enabled) {
            Log.i(LOG_TAG, "[" + category + "] " + message);
        }
    }

    public static void logIxneBex(EventCategory category, String message) {
        logEvent(category, message);
    }

    public static String getClassTag(Class<?> type) {
        return type != null ? type.getSimpleName() : LOG_TAG;
    }

    // ------------------------------------------------------------------ state

    /** Per-subscription observers need API 24 (TelephonyManager per subscription) and 2+ SIMs. */
    public static boolean hasCapability() {
        try {
            return DeviceInfo.getSdkVersion() >= 24 && DeviceInfo.getTelephony().isMultiSim();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether mobile data is switched on. */
    public static boolean isDataEnabled() {
        try {
            return DeviceInfo.getTelephony().isDataEnabled();
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
    }

    /** The latest signal reading; an empty one (values UNKNOWN) before the first reading arrives. */
    public static SignalStrength2 getCurrentSignal() {
        SignalStrength2 signal = currentSignal;
        return signal != null ? signal : new SignalStrength2();
    }

    /** The SDK database, opened on first use with the name from the SDK config. */
    public static synchronized TotalTrafficTracker getCachedSettings() {
        if (database == null) {
            RemoteConfig2 config = MonitorController.getPreferences();
            String name = config != null ? config.getDbName() : "ro_core.db";
            database = new TotalTrafficTracker(DeviceInfo.getContext(), name);
        }
        return database;
    }

    public static SharedPreferences getHeartbeatPrefs() {
        return DeviceInfo.getContext().getSharedPreferences(HEARTBEAT_PREFS, Context.MODE_PRIVATE);
    }

    /** The stored heartbeat activation code, 0 when none was saved. */
    public static long getActivationCode() {
        try {
            return getHeartbeatPrefs().getLong(KEY_ACTIVATION_CODE, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }

    // ------------------------------------------------------------------ signal / report tags

    /**
     * The signal reading carried by cellInfo; fallback when the cell type carries none.
     */
    public static SignalStrength2 createSignalInfoFromCell(Object networkType, CellInfo cellInfo, SignalStrength2 fallback) {
        SignalStrength2 signal = fallback;
        if (cellInfo instanceof CellInfoGsm) {
            signal = new GsmSignal(((CellInfoGsm) cellInfo).getCellSignalStrength());
        } else if (cellInfo instanceof CellInfoWcdma) {
            signal = new WcdmaSignal(((CellInfoWcdma) cellInfo).getCellSignalStrength());
        } else if (cellInfo instanceof CellInfoLte) {
            signal = new LteSignal(((CellInfoLte) cellInfo).getCellSignalStrength());
        } else if (cellInfo instanceof CellInfoCdma) {
            signal = new CdmaSignal(((CellInfoCdma) cellInfo).getCellSignalStrength());
        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoNr
                && ((CellInfoNr) cellInfo).getCellSignalStrength() instanceof CellSignalStrengthNr) {
            signal = new NrSignal((CellSignalStrengthNr) ((CellInfoNr) cellInfo).getCellSignalStrength());
        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoTdscdma) {
            signal = new TdscdmaSignal(((CellInfoTdscdma) cellInfo).getCellSignalStrength());
        }
        return signal;
    }

    /**
     * The signal of the first registered cell, else the latest reading, for the given network
     * type.
     */
    public static SignalStrength2 buildReport(Object networkType) {
        try {
            List<CellInfo> cells = DeviceInfo.getTelephony().getRegisteredCellInfo();
            if (cells != null && !cells.isEmpty()) {
                return createSignalInfoFromCell(networkType, cells.get(0), currentSignal);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return getCurrentSignal();
    }

    /** Report tag "envInit{ts{..}sig{..}}" of a stage with the signal reading at that time. */
    public static String buildReportWithSignal(EnvStage stage, long timestamp, Object signal) {
        StringBuilder sb = new StringBuilder();
        sb.append(stage.getKey()).append("{");
        sb.append("ts{").append(ByteCodec.encode(timestamp, false)).append("}");
        sb.append("sig{").append(signal != null ? signal.toString() : "").append("}");
        sb.append("}");
        return sb.toString();
    }

    /** Report tag of a stage with the signal reading at that time and the last known position. */
    public static String buildReportWithLocation(EnvStage stage, long timestamp, SignalStrength2 signal, Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append(stage.getKey()).append("{");
        sb.append("ts{").append(ByteCodec.encode(timestamp, false)).append("}");
        sb.append("sig{").append(signal != null ? signal.toString() : "").append("}");
        if (location != null) {
            sb.append("loc{").append(location.getLatitude()).append("|").append(location.getLongitude())
                    .append("|").append(location.getAccuracy()).append("|")
                    .append(ByteCodec.encode(location.getTime(), false)).append("}");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Groups usage buckets by local calendar day (key: start of the day). Per day the record
     * carries the day bounds in rxBytes/txBytes (start, end), the non-roaming rx/tx bytes in
     * startTime/endTime and the roaming rx/tx bytes in uid/tag, as UsageStatsTask reads them.
     */
    public static Map<Long, TrafficRecord> groupCellInfo(List<NetworkBucket> buckets) {
        Map<Long, TrafficRecord> grouped = new TreeMap<Long, TrafficRecord>();
        if (buckets == null) {
            return grouped;
        }
        Calendar c = Calendar.getInstance();
        for (NetworkBucket bucket : buckets) {
            c.setTimeInMillis(bucket.startTs);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long dayStart = c.getTimeInMillis();
            TrafficRecord record = grouped.get(dayStart);
            if (record == null) {
                record = new TrafficRecord();
                record.rxBytes = dayStart;
                c.add(Calendar.DAY_OF_MONTH, 1);
                record.txBytes = c.getTimeInMillis() - 1;
                grouped.put(dayStart, record);
            }
            if (bucket.roaming == 2) { // NetworkStats.Bucket.ROAMING_YES
                record.uid += bucket.rxBytes;
                record.tag += bucket.txBytes;
            } else {
                record.startTime += bucket.rxBytes;
                record.endTime += bucket.txBytes;
            }
        }
        return grouped;
    }

    // ------------------------------------------------------------------ small helpers

    /** The host address the URL's host resolves to; null when it cannot be resolved. */
    public static String resolveHostAddress(String url) {
        try {
            String host = url.contains("://") ? new URL(url).getHost() : url;
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** First line of the file as a long, -1 when it is missing or not a number. */
    public static long readLongFromFile(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line != null ? Long.parseLong(line.trim()) : -1L;
        } catch (Exception e) {
            return -1L;
        } finally {
            ByteCodec.closeQuietly(reader);
        }
    }

    /**
     * Strips the quotes Android puts around SSIDs. An SSID on the config's filter list
     * (core.wifi.ssid.filter) is replaced by the mask (core.wifi.ssid.mask) when a mask is set.
     */
    public static String filterSsid(String ssid) {
        if (ssid == null) {
            return null;
        }
        String plain = ssid;
        if (plain.length() >= 2 && plain.startsWith("\"") && plain.endsWith("\"")) {
            plain = plain.substring(1, plain.length() - 1);
        }
        RemoteConfig2 config = MonitorController.getPreferences();
        if (config != null) {
            String mask = config.getString("core.wifi.ssid.mask", "");
            String[] filter = config.getStringArray("core.wifi.ssid.filter", RemoteConfig2.ssidFilter);
            if (mask.length() > 0) {
                for (String f : filter) {
                    if (f != null && f.equals(plain)) {
                        return mask;
                    }
                }
            }
        }
        return plain;
    }

    public static int parseIntegerOrDefault(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 64-bit FNV-1a hash of the text. */
    public static long hashToLong(String text) {
        long hash = 0xcbf29ce484222325L;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                hash ^= text.charAt(i);
                hash *= 0x100000001b3L;
            }
        }
        return hash;
    }

    public static boolean isWithinBounds(double lat, double lon, GeoArea area) {
        return area == null || area.contains(lat, lon);
    }
}
