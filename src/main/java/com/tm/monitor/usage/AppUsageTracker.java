/*
 * Collects per-app data usage for mobile and Wi-Fi. Most UsageSource calls pass straight to a
 * UsageCollector, while dump builds a JSON report. For each network type, dump starts from the
 * stored query time, limited to the last 7 days, and queries NetStatsQuery buckets. It saves the
 * latest bucket end as the next start, adds buckets kept in UsageHistory, then queries a second
 * bucket set from that point and saves those to history. When enabled, hourly screen-state buckets
 * from the collector are added too. Feature flags read in the constructor decide which parts run,
 * and query times persist through PrefStore.
 */
package com.tm.monitor.usage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.tm.device.DeviceInfo;
import com.tm.history.UsageHistory;

import app.config.FeatureFlags;
import app.location.Clock;
import app.monitor.MonitorController;
import app.cache.PrefStore;
import sdk.telephony.TelephonyInfo;
import app.usage.TrafficCounters;

import traffic.usage.AppUsageReport;
import traffic.usage.DataUsage;
import traffic.usage.NetStatsQuery;
import traffic.usage.UsageSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.N)
public class AppUsageTracker implements UsageSource {


    /**
     * All four flags stay false unless a permission checker exists; they are then copied into the
     * collector before apply.
     */
    public AppUsageTracker(UsageHistory usageHistory) {
        this.scheduler = new UsageCollector();
        this.usageSource = usageHistory;
        this.mobileEnabled = false;
        this.wifiEnabled = false;
        this.detailsEnabled = false;
        this.wifiDetailsEnabled = false;
        FeatureFlags permCheck = MonitorController.getPermissionChecker();
        if (permCheck != null) {
            this.mobileEnabled = FeatureFlags.appsDataMobile;
            this.wifiEnabled = FeatureFlags.appsDataWifi;
            this.detailsEnabled = permCheck.getTotalDataMobile();
            this.wifiDetailsEnabled = FeatureFlags.totalDataWifi;
        }
        this.scheduler.wifiActive = false;
        this.scheduler.mobileActive = false;
        this.scheduler.mobileDetails = this.detailsEnabled;
        this.scheduler.wifiDetails = this.wifiDetailsEnabled;
        // apply runs after every collector field is set, so it sees the final detail flags.
        this.scheduler.apply();
    }

    public boolean mobileEnabled;
    public boolean wifiEnabled;
    public boolean detailsEnabled;
    public boolean wifiDetailsEnabled;
    public UsageCollector scheduler;
    /**
     * Source of both bucket queries for each network type.
     */
    public final NetStatsQuery usageStore = new NetStatsQuery();
    public final UsageHistory usageSource;
    /**
     * Loaded from PrefStore at construction; dump reads these as query start times and the query
     * methods move them forward.
     */
    public final UsageQueryTimes queryTimes = new UsageQueryTimes();

    @Override
    public TrafficCounters getUsage(Calendar fromDate) {
        return this.scheduler.getUsage(fromDate);
    }

    @Override
    public void stop() {
        this.scheduler.stop();
    }

    @Override
    public boolean start() {
        this.scheduler.start();
        return true;
    }

    @Override
    public void flush() {
        this.scheduler.flush();
    }

    @Override
    public void dump(StringBuilder sb) {
        // Locked so two dumps cannot read the same stored start time and report the same buckets
        // twice.
        synchronized (this) {
            long now = Clock.currentTimeMillis();

            /**
             * Trying to use stored timestamps
             */
            long storedMobileUsageTimestamp = queryTimes.mobileQueryMillis;
            long storedWifiUsageTimestamp = queryTimes.wifiQueryMillis;

            // 7 days in milliseconds (604,800,000), the furthest back a query may start.
            long periodMillis = 7 * 24 * 3600 * 1000L;

            /*
             * Resolve timestamp for mobile usage
             */
            storedMobileUsageTimestamp = Math.max(storedMobileUsageTimestamp, now - periodMillis);
            // Only a stored time in the future, as after a clock change, reaches this branch; it
            // is reset to now and persisted.
            if (storedMobileUsageTimestamp > now) {
                queryTimes.saveQueryTime(now, UsageQueryTimes.ConnectionType.MOBILE);
                storedMobileUsageTimestamp = now;
            }

            /*
             * Resolve timestamp for wifi usage
             */
            storedWifiUsageTimestamp = Math.max(storedWifiUsageTimestamp, now - periodMillis);
            if (storedWifiUsageTimestamp > now) {
                queryTimes.saveQueryTime(now, UsageQueryTimes.ConnectionType.WIFI);
                storedWifiUsageTimestamp = now;
            }


            // The subscriber id scopes both mobile bucket queries and is copied into the report.
            final TelephonyInfo phoneInfo = (TelephonyInfo) DeviceInfo.getPhoneInfo();
            final String subscrId = phoneInfo.getSubscriberId();
            // Besides returning buckets, these calls persist new start times for the next dump.
            List<NetStatsQuery.NetworkBucket> mobileUsage = queryMobileUsage(storedMobileUsageTimestamp, now, subscrId);
            List<NetStatsQuery.NetworkBucket> wifiUsage = queryWifiUsage(storedWifiUsageTimestamp, now);

            AppUsageReport appUsageReport = new AppUsageReport();

            appUsageReport.startTime = storedMobileUsageTimestamp;
            appUsageReport.endTime = now;
            appUsageReport.subscriptionId = subscrId;
            appUsageReport.subscriptionApps = mobileUsage;

            appUsageReport.mobileStart = storedWifiUsageTimestamp;
            appUsageReport.mobileEnd = now;
            appUsageReport.mobileApps = wifiUsage;

            sb.append(appUsageReport.toJson().toString());
            // Records the dump time only; per-network start times were already saved by the query
            // methods.
            queryTimes.saveLastQueryTime(now);

        }
    }

    @Override
    public void reportDetails(UsageHistory system) throws Exception {
        this.scheduler.reportDetails(system);
    }

    /**
     * The query spans fromTs to toTs; it returns an empty list when mobile is disabled, and detail
     * buckets may still be added to that list.
     */
    public final List<NetStatsQuery.NetworkBucket> queryMobileUsage(final long fromTs, final long toTs, final String subscrId) {
        final List<NetStatsQuery.NetworkBucket> mobileUsage;
        if (this.mobileEnabled) {
            mobileUsage = this.usageStore.getMobileBuckets(fromTs, toTs, subscrId);
            // The latest bucket end becomes the stored mobile query time and the start of the second query
            long latestTs = latestTimestamp(mobileUsage, fromTs);
            // Example: buckets ending at 1,000 and 2,500 store 2,500; with no buckets, fromTs is
            // stored unchanged.
            queryTimes.saveMobileQueryTime(latestTs);
            // Adds subscriber buckets saved to history by earlier dumps.
            mobileUsage.addAll(usageSource.load(UsageHistory.NetworkType.MOBILE));

            final List<NetStatsQuery.NetworkBucket> systemUsage = this.usageStore.getSubscriberBuckets(latestTs, toTs, subscrId);
            mobileUsage.addAll(systemUsage);
            // Only this second set is saved, so the next dump's load returns it.
            this.usageSource.save(systemUsage, UsageHistory.NetworkType.MOBILE);
        } else {
            mobileUsage = new ArrayList<>();
        }

        /*
         * Adds usage per hour and screen state (ON, OFF)
         */
        if (this.detailsEnabled) {
            // Index 0 selects screen-on samples for the mobile list.
            addDetails(fromTs, toTs, 0, mobileUsage);
        }
        return mobileUsage;
    }

    /**
     * Resets the collector, then adds one ScreenOnBucket per matching synthetic sample, hour by
     * hour, to the given list. Index 0 takes screen-on samples, index 1 screen-off samples, and
     * any other index matches nothing.
     */
    public void addDetails(long entryTimeMillis, long exitTimeMillis, int index, final List<NetStatsQuery.NetworkBucket> summaryUsage) {
        this.scheduler.reset();
        // Copying the series lets matched samples be removed without changing the collector's own
        // list.
        List<DataUsage> granularity = new ArrayList<>(this.scheduler.getSeriesByType().get(1).dataUsages);

        //  Extract time values for start / end
        Calendar entryDate = GregorianCalendar.getInstance();
        entryDate.setTimeInMillis(entryTimeMillis);
        entryDate.set(Calendar.MINUTE, 0);
        entryDate.set(Calendar.SECOND, 0);
        entryDate.set(Calendar.MILLISECOND, 0);

        Calendar exitDate = GregorianCalendar.getInstance();
        exitDate.setTimeInMillis(exitTimeMillis);
        // The end is moved up one hour and then truncated; for example, entry 10:25 and exit 12:40
        // give hours 10:00, 11:00 and 12:00, with 13:00 as the end.
        exitDate.add(Calendar.HOUR_OF_DAY, 1);
        exitDate.set(Calendar.MINUTE, 0);
        exitDate.set(Calendar.SECOND, 0);
        exitDate.set(Calendar.MILLISECOND, 0);

        // hourly loop over collected results
        while (entryDate.getTimeInMillis() < exitDate.getTimeInMillis()) {

            long beginInfinitInMillis = entryDate.getTimeInMillis();
            long finalTimestampInMillis = beginInfinitInMillis + 3600 * 1000;

            for (final Iterator<DataUsage> it = granularity.iterator(); it.hasNext(); ) {
                DataUsage dataUsage = it.next();

                // The hour's end is inclusive, so a sample starting exactly on the hour matches
                // the earlier hour and is then removed before the next hour is checked.
                boolean readyForTotal = dataUsage.startTime >= beginInfinitInMillis &&
                        dataUsage.startTime <= finalTimestampInMillis && dataUsage.synthetic &&
                        (index == 0 && dataUsage.screenOn || index == 1 && !dataUsage.screenOn);

                if (readyForTotal) {
                    summaryUsage.add(new NetStatsQuery.ScreenOnBucket(1, beginInfinitInMillis, finalTimestampInMillis,
                            dataUsage.getRxBytes(), dataUsage.getTxBytes(), dataUsage.roaming));
                    // Removal keeps a boundary sample from being counted in two hours.
                    it.remove();
                }
            }
            entryDate.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    public static long latestTimestamp(final List<NetStatsQuery.NetworkBucket> mobileUsage, long defValue) {
        // -1 marks "no bucket seen"; an empty list returns defValue.
        long result = -1;
        // Extract latest bucket timestamp
        for (NetStatsQuery.NetworkBucket bucket : mobileUsage) {
            if (bucket.endTs > result) {
                result = bucket.endTs;
            }
        }
        return (result != -1) ? result : defValue;
    }

    /**
     * Same steps as queryMobileUsage, but with queries that take no subscriber id and with Wi-Fi
     * history.
     */
    public final List<NetStatsQuery.NetworkBucket> queryWifiUsage(long fromTs, long toTs) {
        final List<NetStatsQuery.NetworkBucket> wifiUsage;
        if (this.wifiEnabled) {
            wifiUsage = this.usageStore.getBuckets(fromTs, toTs);
            // The latest bucket end becomes the stored wifi query time and the start of the second query
            long latestTs = latestTimestamp(wifiUsage, fromTs);
            queryTimes.saveWifiQueryTime(latestTs);
            wifiUsage.addAll(this.usageSource.load(UsageHistory.NetworkType.WIFI));

            final List<NetStatsQuery.NetworkBucket> systemUsage = this.usageStore.getUidBuckets(latestTs, toTs);
            wifiUsage.addAll(systemUsage);
            this.usageSource.save(systemUsage, UsageHistory.NetworkType.WIFI);
        } else {
            wifiUsage = new ArrayList<>();
        }

        /*
         * Adds usage per hour and screen state (ON, OFF)
         */
        if (this.wifiDetailsEnabled) {
            // Index 1 selects screen-off samples for the Wi-Fi list.
            addDetails(fromTs, toTs, 1, wifiUsage);
        }
        return wifiUsage;
    }

    @Override
    public void collect() {
        this.scheduler.collect();
    }

    @Override
    public void update(ArrayList<Integer> types, long curTime, boolean screenOn) {
        this.scheduler.update(types, curTime, screenOn);
    }

    @Override
    public void report(UsageHistory stats) {
        this.scheduler.report(stats);
    }

    @Override
    public long getRxBytes() {
        // This source always reports zero totals; both byte counters return 0.
        return 0;
    }

    @Override
    public long getTxBytes() {
        return 0;
    }

    @Override
    public void setActive(boolean active) {
        this.scheduler.active = active;
    }

    @Override
    public void reset() {
        this.scheduler.clear();
    }

    /*
     * Stores last executed timestamps for mobile / wifi usage collection
     */
    public static class UsageQueryTimes {

        public enum ConnectionType {
            MOBILE,
            WIFI;
        }

        /**
         * Defaults to construction time when never stored, so the first dump queries from then on.
         */
        public long mobileQueryMillis;
        public long wifiQueryMillis;

        public UsageQueryTimes(){
            long nowMillis = Clock.currentTimeMillis();
            this.mobileQueryMillis = PrefStore.getLong2("KEY_APP_USAGE_MOBILE_QUERY_TS", nowMillis);
            this.wifiQueryMillis = PrefStore.getLong2("KEY_APP_USAGE_WIFI_QUERY_TS", nowMillis);
            PrefStore.getLong2("KEY_APP_USAGE_QUERY_TS", nowMillis);
        }

        /**
         * Persists the time and updates the field for the given type, the same as
         * saveMobileQueryTime or saveWifiQueryTime.
         */
        public void saveQueryTime(final long queryTimeMillis, ConnectionType type){
            switch (type){
                case MOBILE:{
                    PrefStore.putLong("KEY_APP_USAGE_MOBILE_QUERY_TS", queryTimeMillis);
                    this.mobileQueryMillis = queryTimeMillis;
                    break;
                }
                case WIFI:{
                    PrefStore.putLong("KEY_APP_USAGE_WIFI_QUERY_TS", queryTimeMillis);
                    this.wifiQueryMillis = queryTimeMillis;
                    break;
                }
                default:
                    break;
            }
        }

        public void saveWifiQueryTime(final long queryTimeMillis){
            PrefStore.putLong("KEY_APP_USAGE_WIFI_QUERY_TS", queryTimeMillis);
            this.wifiQueryMillis = queryTimeMillis;
        }

        public void saveLastQueryTime(final long queryTimeMillis){
            // Persisted only; no field keeps this value.
            PrefStore.putLong("KEY_APP_USAGE_QUERY_TS", queryTimeMillis);
        }

        public void saveMobileQueryTime(final long queryTimeMillis){
            PrefStore.putLong("KEY_APP_USAGE_MOBILE_QUERY_TS", queryTimeMillis);
            this.mobileQueryMillis = queryTimeMillis;
        }
    }
}
