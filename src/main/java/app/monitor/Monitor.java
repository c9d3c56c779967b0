package app.monitor;

import app.config.FeatureConfig;
import app.config.FeatureFlags;
import app.config.PermissionChecker;
import app.location.GpsLocationListener;
import com.tm.config.RemoteConfig2;
import app.core.Measurements;
import app.speedtest.model.SpeedTestResult;
import telemetry.util.TelemetryUtils;
import traffic.usage.DailyUsageCache;

/**
 * The running monitor as the speed test sees it: a thin view on MonitorController. instance is
 * set together with MonitorController.instance.
 */
public final class Monitor {

    public static Monitor instance;

    public final MonitorController controller;
    /** The SDK settings (RemoteConfig2), holding the speed test configuration. */
    public final RemoteConfig2 settings;
    /** GPS listener of the monitor; a speed test stops it when it ends. */
    public final GpsLocationListener locationListener = new GpsLocationListener();
    public final ReportBuilder reporter = new ReportBuilder();
    /** Stores finished speed test results in the SDK database. */
    public final Measurements.ResultStore resultStore = new Measurements.ResultStore() {
        @Override
        public void save(SpeedTestResult result) {
            TelemetryUtils.getCachedSettings().storeSpeedTest(result);
        }
    };

    public Monitor(MonitorController controller) {
        this.controller = controller;
        this.settings = controller.preferences;
    }

    public static Monitor getRuntime() {
        return instance;
    }

    public static FeatureConfig getConfig() {
        return new FeatureConfig();
    }

    public static FeatureFlags getPermissionChecker() {
        return MonitorController.getPermissionChecker();
    }

    public static void reportException(Exception e) {
        MonitorController.reportException(e);
    }

    public static void logException(Exception e) {
        MonitorController.reportException(e);
    }

    /** The subscriber id may be read: READ_PHONE_STATE is granted. */
    public boolean canReadSubscriberId() {
        PermissionChecker checker = MonitorController.getPermissionManager();
        return checker != null && checker.isPhoneStateGranted();
    }

    /** The daily data usage cache of the running session, null before the session exists. */
    public DailyUsageCache getDataUsageTracker() {
        MeasurementManager session = controller.session;
        return session != null ? session.dailyUsageCache : null;
    }

    /**
     * Requests an update: SPEED_TEST_UPDATE asks for a location fix with the speed test location
     * mode.
     */
    public void requestUpdate(int request) {
        if (request == FeatureConfig.SPEED_TEST_UPDATE) {
            controller.handleAlarm(FeatureFlags.speedtestLocationMode);
        }
    }
}
