package com.tm.device;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;

import app.core.telephony.AlarmScheduler;
import app.core.telephony.PowerService;
import app.monitor.MonitorController;
import com.tm.sim.DualSimInfo;
import sdk.core.system.PackageManagerWrapper;
import sdk.telephony.ActivityManagerWrapper;
import sdk.telephony.AlarmService;
import sdk.telephony.AppOpsHolder;
import sdk.telephony.CellNameResolver;
import sdk.telephony.JobStore;
import sdk.telephony.LocationManagerSource;
import sdk.telephony.NetworkPermissionSource;
import sdk.telephony.NetworkStatsService;
import sdk.telephony.SubscriptionInfo2;
import sdk.telephony.TelephonyInfo;
import sdk.telephony.UsageStatsProvider;
import sdk.telephony.WifiProvider;
import sdk.telephony.WindowManagerHolder;

import java.util.List;

/**
 * Static locator of the system-service wrappers the SDK works with. Every wrapper is created on
 * first use from the context handed to init (or, failing that, the MonitorController's context)
 * and then reused. The several getters of one wrapper (getTelephonyMarker, getMarker, ... for
 * TelephonyInfo) return the same object under the names the callers use.
 */
public final class DeviceInfo {

    public static DeviceInfo instance;
    public static Context context;

    public final AppOpsHolder appOps;
    public final WindowManagerHolder windowHolder;

    private static TelephonyInfo telephony;
    private static WifiProvider wifi;
    private static ConnectivityProvider connectivity;
    private static NetworkPermissionSource permissionSource;
    private static PowerService powerService;
    private static AlarmService alarmService;
    private static AlarmScheduler alarmScheduler;
    private static app.telephony.AudioHelper audioHelper;
    private static JobStore jobStore;
    private static NetworkStatsService networkStats;
    private static LocationManagerSource locationSource;
    private static SubscriptionInfo2 subscriptionInfo;
    private static CellNameResolver nameResolver;
    private static PackageManagerWrapper packageManager;
    private static ActivityManagerWrapper activityManager;
    private static UsageStatsProvider usageStats;
    private static DataSaverStatus dataSaver;
    private static DualSimInfo dualSimInfo;

    private DeviceInfo(Context ctx) {
        appOps = new AppOpsHolder(ctx);
        windowHolder = new WindowManagerHolder(ctx);
    }

    /**
     * Keeps the application context. A later call with another context replaces it, but wrappers
     * already created keep theirs.
     */
    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static synchronized Context getContext() {
        if (context == null && MonitorController.instance != null) {
            context = MonitorController.instance.context;
        }
        return context;
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(getContext());
        }
        return instance;
    }

    /** Same object as getInstance: it carries the window holder. */
    public static DeviceInfo getServices() {
        return getInstance();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    // ---------------------------------------------------------------- telephony

    public static synchronized TelephonyInfo getTelephony() {
        if (telephony == null) {
            telephony = new TelephonyInfo(getContext());
        }
        return telephony;
    }

    public static TelephonyInfo getTelephonyInfo() {
        return getTelephony();
    }

    public static TelephonyInfo getTelephonySource() {
        return getTelephony();
    }

    public static TelephonyInfo getTelephonyManager() {
        return getTelephony();
    }

    public static TelephonyInfo getPhoneInfo() {
        return getTelephony();
    }

    public static TelephonyInfo getSubscriberInfo() {
        return getTelephony();
    }

    public static TelephonyInfo getTelephonyMarker() {
        return getTelephony();
    }

    public static TelephonyInfo getMarker() {
        return getTelephony();
    }

    public static TelephonyInfo getSignalSource() {
        return getTelephony();
    }

    /** The telephony wrapper of the default-voice subscription. */
    public static TelephonyInfo getPrimaryTelephonyInfo() {
        SubscriptionInfo2 subscriptions = getSubscriptionInfo();
        int subId = subscriptions != null ? subscriptions.getDefaultVoiceSubscriptionId() : -1;
        return subId >= 0 ? getTelephony().forSubscription(subId) : getTelephony();
    }

    /**
     * The telephony wrapper of the first active subscription other than the primary one; null on
     * single-SIM devices.
     */
    public static TelephonyInfo getSecondaryTelephonyInfo() {
        if (!getTelephony().isMultiSim()) {
            return null;
        }
        SubscriptionInfo2 subscriptions = getSubscriptionInfo();
        if (subscriptions == null) {
            return null;
        }
        int primary = subscriptions.getDefaultVoiceSubscriptionId();
        for (com.tm.sim.SimInfo sim : subscriptions.getSimInfos()) {
            if (sim.subscriptionId != primary) {
                return getTelephony().forSubscription(sim.subscriptionId);
            }
        }
        return null;
    }

    public static CellLocation getCellLocation() {
        return getTelephony().getCellData().location;
    }

    /**
     * Level 0..4 of the registered serving cell, -1 when no registered cell reports one.
     */
    public int getSignalLevel() {
        try {
            List<CellInfo> cells = getTelephony().getRegisteredCellInfo();
            if (cells != null && Build.VERSION.SDK_INT >= 18) {
                for (CellInfo cell : cells) {
                    if (cell instanceof CellInfoLte) {
                        return ((CellInfoLte) cell).getCellSignalStrength().getLevel();
                    } else if (cell instanceof CellInfoWcdma) {
                        return ((CellInfoWcdma) cell).getCellSignalStrength().getLevel();
                    } else if (cell instanceof CellInfoGsm) {
                        return ((CellInfoGsm) cell).getCellSignalStrength().getLevel();
                    }
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return -1;
    }

    // ---------------------------------------------------------------- subscriptions

    public static synchronized SubscriptionInfo2 getSubscriptionInfo() {
        if (subscriptionInfo == null && getSdkVersion() >= 22) {
            subscriptionInfo = new SubscriptionInfo2(getContext());
        }
        return subscriptionInfo;
    }

    public static SubscriptionInfo2 getSubscriptionSource() {
        return getSubscriptionInfo();
    }

    public static SubscriptionInfo2 getSubscriptionManager() {
        return getSubscriptionInfo();
    }

    /** The SIM list of the running monitor hub. */
    public static DualSimInfo getSubscriptions() {
        return getSubscriptions(MonitorController.instance != null ? MonitorController.instance.triggerManager : null);
    }

    /**
     * The SIM list, created on first use on the given hub (whose subscription and SIM monitors it
     * listens to).
     */
    public static synchronized DualSimInfo getSubscriptions(app.monitor2.MonitorHub hub) {
        if (dualSimInfo == null) {
            dualSimInfo = new DualSimInfo(hub);
        }
        return dualSimInfo;
    }

    // ---------------------------------------------------------------- wifi / connectivity

    public static synchronized WifiProvider getWifi() {
        if (wifi == null) {
            wifi = new WifiProvider(getContext());
        }
        return wifi;
    }

    public static WifiProvider getWifiSource() {
        return getWifi();
    }

    public static WifiProvider getWifiStateSource() {
        return getWifi();
    }

    public static WifiProvider getWifiMarker() {
        return getWifi();
    }

    /** LocationTraffic reads the connected Wi-Fi through this. */
    public static WifiProvider getDataProvider() {
        return getWifi();
    }

    public static synchronized ConnectivityProvider getConnectivity() {
        if (connectivity == null) {
            connectivity = new ConnectivityProvider(getContext());
        }
        return connectivity;
    }

    public static ConnectivityProvider getConnectivityMarker() {
        return getConnectivity();
    }

    public static ConnectivitySourceImpl getConnectivitySource() {
        return getConnectivity();
    }

    // ---------------------------------------------------------------- power

    public static synchronized NetworkPermissionSource getNetworkPermissionSource() {
        if (permissionSource == null) {
            permissionSource = new NetworkPermissionSource(getContext());
        }
        return permissionSource;
    }

    public static NetworkPermissionSource getServiceSource() {
        return getNetworkPermissionSource();
    }

    public static NetworkPermissionSource getPowerManager() {
        return getNetworkPermissionSource();
    }

    public static NetworkPermissionSource getFallbackMarker() {
        return getNetworkPermissionSource();
    }

    public static NetworkPermissionSource getPowerState() {
        return getNetworkPermissionSource();
    }

    public static synchronized PowerService getPowerService() {
        if (powerService == null) {
            powerService = new PowerService(getContext());
        }
        return powerService;
    }

    // ---------------------------------------------------------------- alarms, jobs, audio

    public static synchronized AlarmService getAlarmService() {
        if (alarmService == null) {
            alarmService = new AlarmService(getContext());
        }
        return alarmService;
    }

    public static AlarmService getAlarmHelper() {
        return getAlarmService();
    }

    public static synchronized AlarmScheduler getAlarmScheduler() {
        if (alarmScheduler == null) {
            alarmScheduler = new AlarmScheduler(getContext());
        }
        return alarmScheduler;
    }

    public static synchronized app.telephony.AudioHelper getAudioHelper() {
        if (audioHelper == null) {
            audioHelper = new app.telephony.AudioHelper(getContext());
        }
        return audioHelper;
    }

    public static synchronized JobStore getJobStore() {
        if (jobStore == null && getSdkVersion() >= 21) {
            jobStore = new JobStore(getContext());
        }
        return jobStore;
    }

    // ---------------------------------------------------------------- stats, packages, location

    public static synchronized NetworkStatsService getNetworkStatsService() {
        if (networkStats == null && getSdkVersion() >= 23) {
            networkStats = new NetworkStatsService(getContext());
        }
        return networkStats;
    }

    public static synchronized LocationManagerSource getLocationSource() {
        if (locationSource == null) {
            locationSource = new LocationManagerSource(getContext());
        }
        return locationSource;
    }

    public static synchronized CellNameResolver getNameResolver() {
        if (nameResolver == null) {
            nameResolver = new CellNameResolver(getContext());
        }
        return nameResolver;
    }

    public static CellNameResolver getPackageApi() {
        return getNameResolver();
    }

    public static CellNameResolver getMarkerEngine() {
        return getNameResolver();
    }

    public static synchronized PackageManagerWrapper getPackageManager() {
        if (packageManager == null) {
            packageManager = new PackageManagerWrapper(getContext());
        }
        return packageManager;
    }

    public static PackageManagerWrapper packageManager() {
        return getPackageManager();
    }

    public static synchronized ActivityManagerWrapper getActivityManagerSource() {
        if (activityManager == null) {
            activityManager = new ActivityManagerWrapper(getContext());
        }
        return activityManager;
    }

    /** The usage-stats wrapper (API 22+), null below. */
    public static synchronized UsageStatsProvider getMarkerInterface() {
        if (usageStats == null && getSdkVersion() >= 22) {
            usageStats = new UsageStatsProvider(getContext());
        }
        return usageStats;
    }

    public static synchronized DataSaverStatus getDataSaverMarker() {
        if (dataSaver == null && getSdkVersion() >= 24) {
            dataSaver = new DataSaverStatus(getContext());
        }
        return dataSaver;
    }
}
