package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.content.Intent;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.messages.NoOpMessageListener;
import app.monitor.MonitorController;
import app.ui.misc.IxneBexManager;
import com.ixvoza.ixnebex.runtime.IxneBexService;
import com.tm.m.calls.CallTracker;
import com.tm.state.StateMachine;
import standin.measurement.MeasurementBackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK session's usage statistics from Android's traffic, call and network statistics. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {
    private MeasurementBackendStandIn backend;
    private Application app;
    private int uid;
    /** This app's bytes received over mobile and over Wi-Fi, as Android's network statistics hold them. */
    private long mobileRx;
    private long wifiRx;

    /** Android's network statistics service as NetworkStatsManager asks it; like Android it refuses without usage access. */
    private void networkStatsService() {
        INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkStatsSession.class}, (proxy, method, args) -> {
                    long rx = args != null && ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_MOBILE ? mobileRx : wifiRx;
                    switch (method.getName()) {
                        case "getSummaryForAllUid":
                            return new NetworkStats(0, 1).insertEntry("rmnet0", uid, NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, rx, 1, rx / 10, 1, 0);
                        case "getRelevantUids":
                            return new int[]{uid};
                        case "getHistoryIntervalForUid":
                            return new NetworkStatsHistory.Builder(3600_000L, 1)
                                    .addEntry(new NetworkStatsHistory.Entry((long) args[5], 0, rx, 1, rx / 10, 1, 0)).build();
                        default:
                            return null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (INetworkStatsService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INetworkStatsService.class},
                        (proxy, method, args) -> {
                            if (!method.getName().startsWith("openSession")) {
                                return null;
                            }
                            if (((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).unsafeCheckOpNoThrow(
                                    AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                                throw new SecurityException("usage access not granted");
                            }
                            return session;
                        }));
    }

    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), mode);
    }

    /** The content of the report the SDK uploads now. */
    private String upload() throws InterruptedException {
        int sent = backend.reports.size();
        MonitorController.instance.upload(new NoOpMessageListener());
        Home.await(() -> backend.reports.size() > sent);
        return backend.reports.get(sent).get("content").asText();
    }

    private static SignalStrength lte(int rsrp) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRssi(rsrp + 30).setRsrq(-10).build())).build();
    }

    private static long stored(String sql) {
        return DatabaseUtils.longForQuery(MonitorController.instance.storage.database, sql, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = app.getApplicationInfo().uid;
        backend = MonitoringTest.sdkEnvironment(app);
        networkStatsService();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sessionStoresTheDaysTrafficAndCallBandsAndReportsPerAppUsageOnlyWithUsageAccess() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(1_000);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(5_000);
        ShadowTrafficStats.setTotalTxBytes(0);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        IxneBexManager.getInstance().startWithNumber(app, "436641234567");
        Robolectric.buildService(IxneBexService.class).create().startCommand(0, 1);
        Home.await(() -> MonitorController.instance.eventDispatcher.getState() == StateMachine.State.ACTIVE);

        // traffic since the session started, this app's share in the network statistics, and a 90 s call
        ShadowTrafficStats.setMobileRxBytes(251_000);
        ShadowTrafficStats.setMobileTxBytes(40_000);
        ShadowTrafficStats.setTotalRxBytes(905_000);
        ShadowTrafficStats.setTotalTxBytes(60_000);
        mobileRx = 250_000;
        wifiRx = 650_000;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallTracker calls = MonitorController.instance.session.callTracker;
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "06641234567");
        Home.await(() -> calls.currentCall.inCall != null);
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "06641234567");
        Home.await(() -> !calls.pendingCalls.isEmpty());
        Home.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !calls.finishedCalls.isEmpty();
        });

        // a stretch on one LTE signal level, with the screen on
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        MonitoringTest.idle(100);
        shadowOf(telephony).setSignalStrength(lte(-95));
        MonitoringTest.idle(1200);
        shadowOf(telephony).setSignalStrength(lte(-110));
        MonitoringTest.idle(100);

        // the hourly job stores the day's mobile traffic and the call's bands
        MonitorController.instance.onScheduledEvent(10121984);
        Home.await(() -> stored("SELECT count(*) FROM TotalTraffic WHERE rx > 0") > 0);
        assertEquals(250_000, stored("SELECT max(rx) FROM TotalTraffic"));
        assertEquals(40_000, stored("SELECT max(tx) FROM TotalTraffic"));
        assertEquals(90, stored("SELECT value FROM CDR WHERE type = 1 AND dir = 0"));

        String granted = upload();
        assertTrue(granted.contains("package{at.rallevex.android.a1wlanbox}buckets{bucket{rx{250000}tx{25000}"));
        assertTrue(granted.contains("package{at.rallevex.android.a1wlanbox}buckets{bucket{rx{650000}tx{65000}"));
        assertTrue(granted.contains("SIGNALHISTO{v{2}h{"));

        // without usage access Android refuses the statistics: the report still goes out, without them
        usageAccess(AppOpsManager.MODE_IGNORED);
        String refused = upload();
        assertTrue(refused.contains("AppUsage{version{2}"));
        assertFalse(refused.contains("synthetic{0}"));
    }
}
