/*
 * Logs the device-wide byte counters from TrafficStats as "TotalTrafficTrace" metadata entries,
 * each tagged with the trigger that caused it. The constructor subscribes to cell, device-info and
 * map-store events, schedules a log with a 5-minute delay and logs once at once. Wi-Fi enable or
 * disable, data connect or disconnect, and building a report each produce a log too. Only
 * data-connection triggers are throttled, by comparing time and bytes with the last entry written.
 */
package com.tm.monitor;

import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.json.JsonObject;
import app.json.Pair2;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.monitor2.MonitorHub;
import app.monitor2.TripleEventListener;
import app.monitor2.WifiListener;
import app.scheduler2.Schedulers;

import com.tm.network.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TotalTrafficTracker implements Reportable, Reportable.ReportBuilder, WifiListener, TripleEventListener {

    public TotalTrafficTracker() {
        final MonitorHub triggerManager = MonitorController.instance.triggerManager;
        triggerManager.cellObservable.addListener(this);
        triggerManager.deviceInfo.addListener(this);
        MonitorController.instance.mapStore.addListener(this);

        // The delayed task runs on the computation scheduler, off the constructor's thread.
        Schedulers.getComputation().schedule(new Runnable() {
            @Override
            public void run() {
                buildTrafficLog(TrafficTrigger.onScheduled);
            }
        }, 5, TimeUnit.MINUTES);

        buildTrafficLog(TrafficTrigger.onInitialized);
    }

    /**
     * Values from the last entry actually written; buildTrafficLog uses them only to throttle
     * data-connection triggers.
     */
    public long lastTrafficMillis = 0;
    public long lastRxBytes = 0;
    public long lastTxBytes = 0;

    @Override
    public void onScanResults(List<ScanResult> scanResults) {
    }

    @Override
    public void onWifiState(int networkState) {
        // Intermediate states such as enabling or disabling are ignored.
        if (networkState == WifiManager.WIFI_STATE_ENABLED || networkState == WifiManager.WIFI_STATE_DISABLED) {
            buildTrafficLog(TrafficTrigger.onWifiStateChanged);
        }
    }

    @Override
    public void onRssiChanged(int rssi) {
    }

    @Override
    public void onTripleEvent(int status, int tech, int iid) {
        // Other data states, such as suspended, produce no log.
        if (status == TelephonyManager.DATA_CONNECTED || status == TelephonyManager.DATA_DISCONNECTED) {
            buildTrafficLog(TrafficTrigger.onDataConnectionStateChanged);
        }
    }

    public final String buildTrafficLog(TrafficTrigger tag) {
        final JsonObject result = new JsonObject();

        final long nowMillis = Clock.currentTimeMillis();
        final long totalRx = TrafficStats.getTotalRxBytes();
        final long totalTx = TrafficStats.getTotalTxBytes();
        // Data connection changes are only logged when time or traffic moved noticeably
        boolean valuesChanged =
                (tag != TrafficTrigger.onDataConnectionStateChanged) ||
                        (Math.abs(nowMillis - this.lastTrafficMillis) > 10000) ||
                        (Math.abs(totalRx - this.lastRxBytes) > 100000) ||
                        (Math.abs(totalTx - this.lastTxBytes) > 100000);

        // Example: a data-connection trigger 4 seconds after the last entry, with 50,000 rx and
        // 20,000 tx bytes moved, is skipped; one 11 seconds later is logged.
        if (valuesChanged) {
            JsonObject entry = new JsonObject();
            entry.putTimestamp("ts", nowMillis);
            entry.items.add(new Pair2("trigger", TrafficTrigger.getLabel(tag)));
            // "isMobile" takes whatever NetworkUtils.isNetworkConnected reports.
            entry.putBoolean("isMobile", NetworkUtils.isNetworkConnected());
            entry.putLong("totalRx", totalRx);
            entry.putLong("totalTx", totalTx);
            // Mobile counters are read only when an entry is written and are not used for
            // throttling.
            entry.putLong("mobileRx", TrafficStats.getMobileRxBytes());
            entry.putLong("mobileTx", TrafficStats.getMobileTxBytes());
            result.putNested("entry", entry);

            // The baseline moves only when an entry is stored, so skipped triggers add up against
            // the last stored one.
            this.lastTrafficMillis = nowMillis;
            this.lastRxBytes = totalRx;
            this.lastTxBytes = totalTx;

            MonitorController.instance.storeMetadataTag("TotalTrafficTrace", result.toString());
        }
        // Returns the serialized result even when nothing was stored, in which case the result
        // holds no entry.
        return result.toString();
    }

    @Override
    public void onNetworkInfo(NetworkInfo networkInfo) {
    }

    @Override
    public String getTag() {
        return "TotalTrafficTrace";
    }

    @Override
    public String getTitle() {
        return "v" + "{1}";
    }

    @Override
    public Reportable.ReportBuilder getBuilder() {
        return this;
    }

    @Override
    public StringBuilder build() {
        // Report building always writes an entry, because only data-connection triggers are
        // throttled.
        return new StringBuilder(buildTrafficLog(TrafficTrigger.onMessagePackAndSend));
    }

    public enum TrafficTrigger {
        onInitialized(0, "init"),
        onScheduled(1, "scheduler"),
        onDataConnectionStateChanged(2, "onDataConnectionStateChanged"),
        onWifiStateChanged(3, "onWifiStateChanged"),
        onMessagePackAndSend(4, "onMessagePackAndSend");

        public static String getLabel(TrafficTrigger val) {
            return val.label;
        }

        private TrafficTrigger(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public final int code;

        public final String label;

    }
}
