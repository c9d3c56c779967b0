package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.monitor.MonitorController;
import app.ui.misc.IxneBexManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvoza.ixnebex.IxneBexContext;
import com.ixvoza.ixnebex.runtime.IxneBexService;
import com.tm.state.StateMachine;
import standin.measurement.MeasurementBackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With consent the SDK's service collects into its store and uploads; declining stops it. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private MeasurementBackendStandIn backend;
    private Application app;

    /** The Android inputs the SDK reads at its start: Wi-Fi up, WorkManager as its provider sets it up. */
    static MeasurementBackendStandIn sdkEnvironment(Application app) throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return MeasurementBackendStandIn.start(8090);
    }

    static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = sdkEnvironment(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(MonitorController.instance.storage.database, table);
    }

    private static SignalStrength lte(int rsrp) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRssi(rsrp + 30).setRsrq(-10).build())).build();
    }

    @Test
    public void consentedSdkCollectsStoresAndUploadsAndDecliningStopsIt() throws Exception {
        // personalised consent, as ConnectionService gives it with the line's subscriber number
        IxneBexManager.getInstance().startWithNumber(app, "436641234567");
        ShadowLooper.idleMainLooper();
        assertEquals(IxneBexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(IxneBexService.class).create().startCommand(0, 1);
        Home.await(() -> MonitorController.instance.eventDispatcher.getState() == StateMachine.State.ACTIVE);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        shadowOf(telephony).setSignalStrength(lte(-95));
        idle(1200);
        shadowOf(telephony).setSignalStrength(lte(-110));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // off the Wi-Fi onto LTE: the next battery intent shows the new network type
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 79)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(100);
        // the hourly job, as the job scheduler runs it
        MonitorController.instance.onScheduledEvent(10121984);
        Home.await(() -> rows("Battery") == 1 && rows("SignalStrength") > 0 && rows("RATDuration") == 1);

        int sent = backend.reports.size();
        IxneBexManager.getInstance().start(app);
        Home.await(() -> MonitorController.instance.eventDispatcher.getState() == StateMachine.State.INACTIVE);
        assertTrue(!IxneBexContext.d());
        assertEquals(0, rows("Battery"));
        // the personalisation withdrawn goes up with the session's report, decoded by the backend
        Home.await(() -> backend.reports.size() > sent);
        JsonNode last = backend.reports.get(sent);
        assertEquals(12, last.get("type").asInt());
        assertTrue(last.get("content").asText().contains("BAT{Batteryv{1}bi{t{"));
        assertTrue(last.get("content").asText().contains("lv{79}"));
    }
}
