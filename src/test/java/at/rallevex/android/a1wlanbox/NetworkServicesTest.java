package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.wifi.chart.SsidValueFormatter;

import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.common.dto.config.SettingsDTO;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.services.NetworkServicesFragment;
import at.rallevex.android.a1wlanbox.features.services.environment.SelectWifiFrequencyBandFragment;
import at.rallevex.android.a1wlanbox.features.services.environment.WifiEnvironmentFragment;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapAdviceActivity;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapIntroFragment;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapResultActivity;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapRoomPlanActivity;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapSetMeasuredPointsActivity;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapSetModemActivity;
import at.rallevex.android.a1wlanbox.features.services.measure.WifiMeasureFragment;
import at.rallevex.android.a1wlanbox.features.services.qr.ScannedQrCodeActivity;
import at.rallevex.android.a1wlanbox.features.services.qr.ScannedQrCodeConnectFailedActivity;
import at.rallevex.android.a1wlanbox.features.services.speedtest.FramedSpeedtestFragment;

import d.y.c0;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.show;
import static at.rallevex.android.a1wlanbox.ModemSessionTest.click;
import static at.rallevex.android.a1wlanbox.Home.backend;
import static org.robolectric.Shadows.shadowOf;

/** The network services tab, reached from the splash with the backend and modem stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServicesTest {
    private Application app;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Home.startServers();
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
        scanFinds(HOME);
        // Wi-Fi is on: the system's sticky broadcast reaches each screen that registers for it
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    /** The modem's Wi-Fi as the phone's scan sees it (channel 6). */
    private static final ScanResult HOME = ShadowScanResult.newInstance(Home.SSID, Home.BSSID, "[WPA2-PSK-CCMP]", -41, 2437);

    @After
    public void tearDown() {
        Home.close(shown);
        RxJavaHooks.reset();
        Home.stopServers();
    }

    /** The start as the launcher runs it: splash, modem session, MainActivity; then the services tab. */
    private MainActivity servicesTab() throws InterruptedException {
        MainActivity main = Home.openMain(shown, null);
        main.bottomNavigation.setSelectedItemId(R.id.action_services);
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment() instanceof NetworkServicesFragment);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T current(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return (T) main.currentFragment();
    }

    /** The networks the phone's Wi-Fi scan finds. */
    private void scanFinds(ScanResult... results) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(results));
    }

    /** The system reports the phone's Wi-Fi scan done with fresh results. */
    private void scanDone() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        ShadowLooper.idleMainLooper();
    }

    /** Each network the chart draws: SSID, channel, dBm at its peak, and its colour (connected, own or other). */
    private List<String> chartedNetworks(WifiEnvironmentFragment environment) {
        List<String> networks = new ArrayList<>();
        for (ILineDataSet set : environment.combinedChart.getData().getLineData().getDataSets()) {
            if (set.getValueFormatter() instanceof SsidValueFormatter) {
                int color = set.getColor();
                String kind = color == app.getColor(R.color.a1_primary) ? "connected" : color == app.getColor(R.color.a1_secondary) ? "own" : "other";
                Entry peak = set.getEntryForIndex(1);
                networks.add(((SsidValueFormatter) set.getValueFormatter()).ssid + " " + (int) peak.getX() + " " + (int) peak.getY() + " " + kind);
            }
        }
        return networks;
    }

    @Test
    public void theEnvironmentChartsTheNeighboursWithTheOwnNetworksAndTheOptimalChannel() throws Exception {
        MainActivity main = servicesTab();
        scanFinds(HOME,
                ShadowScanResult.newInstance("Nachbar", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -58, 2437),
                ShadowScanResult.newInstance("Cafe-Gast", "00:11:22:33:44:02", "[ESS]", -77, 2412),
                ShadowScanResult.newInstance(Home.SSID, "e0:19:54:2a:47:21", "[WPA2-PSK-CCMP]", -63, 2462));
        click(main.findViewById(R.id.fragment_services_lrv_environment));
        SelectWifiFrequencyBandFragment band = current(main);
        assertEquals(app.getString(R.string.services_environment_title), band.tvToolbarTitle.getText().toString());
        click(band.lrvFrequencyBand24);
        WifiEnvironmentFragment environment = current(main);
        Home.await(() -> {
            scanDone();
            return environment.chartRenderer != null;
        });
        click(environment.swLoadCurve);
        Home.await(() -> environment.chartRenderer.showOptimization);

        assertEquals("6", environment.tvCurChannel.getText().toString());
        // the mesh AP sends the household's SSID (api/device/data/ssids): an own network
        assertEquals(List.of("Cafe-Gast 1 -77 other", "Nachbar 6 -58 other", Home.SSID + " 11 -63 own", Home.SSID + " 6 -41 connected"),
                chartedNetworks(environment));
        // the optimizer's best rating: channel 1 has the least neighbour load of channels 1-11
        assertEquals("1", environment.tvOptimalChannel.getText().toString());
        assertEquals(1f, environment.combinedChart.getData().getBarData().getDataSetByIndex(0).getEntryForIndex(0).getX(), 0f);
        assertTrue(backend.requests.containsAll(List.of("GET /api/device/data/ssids", "POST /api/channel_optimizer")));
    }

    /** The signal the phone reports for its Wi-Fi connection now. */
    private void signal(int rssi) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void theSignalMeasurementFollowsTheRssiWithItsRating() throws Exception {
        MainActivity main = servicesTab();
        signal(-73);
        click(main.findViewById(R.id.fragment_services_lrv_measure));
        WifiMeasureFragment measure = current(main);
        Home.await(() -> measure.tvInfoValue.getText().toString().equals("-73"));
        assertEquals(app.getString(R.string.wifi_measure_sufficient), measure.tvInfo.getText().toString());
        assertEquals(-73, measure.signalStrengthGaugeView.signalStrength);

        signal(-55);
        Home.await(() -> measure.tvInfoValue.getText().toString().equals("-55"));
        assertEquals(app.getString(R.string.wifi_measure_good), measure.tvInfo.getText().toString());
        assertEquals(app.getString(R.string.wifi_measure_good_link_label), measure.tvInfoLink.getText().toString());
    }

    /** Without the location permission: the measurement's "next" brings the system's request, and once granted it measures. */
    @Test
    public void withoutLocationTheMeasurementAsksForItAndMeasuresOnceGranted() throws Exception {
        MainActivity main = servicesTab();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signal(-62);
        click(main.findViewById(R.id.fragment_services_lrv_measure));
        WifiMeasureFragment measure = current(main);
        AlertDialog asking = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.connection_permission_location), shadowOf(asking).getMessage().toString());
        click(asking.getButton(AlertDialog.BUTTON_POSITIVE));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION), List.of(asked));
        shadowOf(app).grantPermissions(asked);
        measure.onRequestPermissionsResult(9915, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Home.await(() -> measure.tvInfoValue.getText().toString().equals("-62"));
    }

    @Test
    public void theSpeedTestLoadsTheConfiguredPageAndItsResultBecomesTheRowsSubtitle() throws Exception {
        MainActivity main = servicesTab();
        click(main.findViewById(R.id.fragment_services_lrv_speedtest));
        Home.await(() -> main.currentFragment() instanceof FramedSpeedtestFragment);
        FramedSpeedtestFragment speedtest = current(main);
        SettingsDTO settings = c0.b(app).getConfig().getSettings();
        assertEquals(settings.getAndroidSpeedtestUrl(), shadowOf(speedtest.webview).getLastLoadedUrl());

        // the page has loaded: the client injects the config's script, which starts the test
        List<String> loaded = new ArrayList<>();
        WebView page = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        shadowOf(speedtest.webview).getWebViewClient().onPageFinished(page, settings.getAndroidSpeedtestUrl());
        assertTrue(loaded.get(0).contains(Base64.getEncoder().encodeToString(settings.getAndroidSpeedtestHeimo3Js().getBytes())));
        // the injected script reports the finished test through the JS bridge, off the main thread
        Thread bridge = new Thread(() -> speedtest.getSpeedTestStepData("finished;23.5;48.9;9.7"));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();

        NetworkServicesFragment services = current(main);
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(app.getString(R.string.services_lrv_speedtest_subtitle, today, "23,5", "48,9", "9,7"),
                ((TextView) services.lrvSpeedtest.findViewById(R.id.list_row_view_item_tv_subtitle)).getText().toString());
        assertTrue(backend.requests.contains("GET /api/speedtest/mobile_device_supported?platform=android&platform_version="
                + Build.VERSION.RELEASE + "&device_model_number=" + Build.MODEL));
    }

    @Test
    public void anUnsupportedPhoneGetsTheNotSupportedDialog() throws Exception {
        backend.setSpeedtestSupport("5.0", Build.MODEL);
        MainActivity main = servicesTab();
        click(main.findViewById(R.id.fragment_services_lrv_speedtest));
        Home.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.dialog_text_speedtest_device_not_supported), message.getText().toString());
        assertTrue(main.currentFragment() instanceof NetworkServicesFragment);
    }

    @Test
    public void theNotSupportedAnswerTakesTheLoadingOverlayAway() throws Exception {
        backend.setSpeedtestSupport("5.0", Build.MODEL);
        MainActivity main = servicesTab();
        click(main.findViewById(R.id.fragment_services_lrv_speedtest));
        Home.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, main.flLoadingOverlay.getVisibility());
    }

    /** Taps the QR row and answers the scanner the app starts (request 49374) with the text it read. */
    private void scan(MainActivity main, String text) {
        click(main.findViewById(R.id.fragment_services_lrv_qr));
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(49374, scanner.requestCode);
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        ShadowLooper.idleMainLooper();
    }

    /** The clock of the app's timers (RxJava's computation scheduler), moved on by the QR tests, which run io work at once. */
    private final TestScheduler clock = new TestScheduler();

    private void passes(int seconds) {
        ShadowLooper.idleMainLooper();
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans a Wi-Fi QR code and taps "connect" on the screen that shows the network, once the
     * screen's first Wi-Fi check (a second after it shows) is done.
     */
    private ScannedQrCodeActivity connectToScannedWifi(MainActivity main, String code, List<String> shown) {
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        scan(main, code);
        Intent shows = shadowOf(main).getNextStartedActivity();
        assertEquals(ScannedQrCodeActivity.class.getName(), shows.getComponent().getClassName());
        ScannedQrCodeActivity qr = show(this.shown, ScannedQrCodeActivity.class, shows);
        assertEquals(shown, List.of(qr.wifiSsid.getText().toString(),
                qr.wifiPassword.getText().toString(), qr.wifiEncryption.getText().toString(), qr.wifiVisible.getText().toString()));
        passes(1);
        click(qr.btnConnectToWifi);
        return qr;
    }

    /** The phone joins the scanned network "Gartenhaus"; a second later the screen checks the new connection. */
    private void joinGartenhaus(WifiManager wifi) {
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("\"Gartenhaus\"");
        shadowOf(info).setBSSID("e0:19:54:2a:48:01");
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        passes(1);
    }

    @Test
    public void aScannedWifiIsJoinedAndTheSessionRestarts() throws Exception {
        ScannedQrCodeActivity qr = connectToScannedWifi(servicesTab(), "WIFI:S:Gartenhaus;T:WPA2;P:Rosen-2024;H:false;;",
                List.of("Gartenhaus", "Rosen-2024", "WPA2", "ja"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration asked = wifi.getConfiguredNetworks().get(0);
        assertEquals(List.of("\"Gartenhaus\"", "\"Rosen-2024\""), List.of(asked.SSID, asked.preSharedKey));
        assertFalse(qr.isFinishing());

        // the phone joins it
        joinGartenhaus(wifi);

        assertTrue(qr.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWifiNotJoinedWithinTheTimeoutOpensTheFailedScreen() throws Exception {
        // an open network, its fields in another order: no password
        ScannedQrCodeActivity qr = connectToScannedWifi(servicesTab(), "WIFI:T:nopass;S:Bibliothek-Gast;H:true;;",
                List.of("Bibliothek-Gast", "", "Keine", "nein"));
        // the phone stays on the modem's Wi-Fi
        passes(30);
        assertEquals(ScannedQrCodeConnectFailedActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReconnectFromTheFailedScreenThatJoinsTheWifiRestartsTheSession() throws Exception {
        MainActivity main = servicesTab();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        scan(main, "WIFI:S:Gartenhaus;T:WPA2;P:Rosen-2024;H:false;;");
        // the retry screen the scanned network's screen opens after a failed attempt
        ScannedQrCodeConnectFailedActivity failed = show(shown, ScannedQrCodeConnectFailedActivity.class, new Intent());
        passes(1);
        click(failed.reconnect);

        // this time the phone joins it
        joinGartenhaus((WifiManager) app.getSystemService(Context.WIFI_SERVICE));

        assertTrue(failed.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQrCodeWithoutWifiDataShowsTheHint() throws Exception {
        MainActivity main = servicesTab();
        scan(main, "https://example.org/speisekarte");

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.scanned_wifi_no_wifi_qrcode_message), message.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the view at x, y (view coordinates). */
    private static void tap(View view, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The activity the screen started, brought up as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(shown, type, intent);
    }

    /** From the services tab: the heatmap intro, then the room-plan screen with the gallery chosen as the plan's source. */
    private HeatmapRoomPlanActivity roomPlanFromGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = servicesTab();
        click(main.findViewById(R.id.fragment_services_lrv_heatmap));
        HeatmapIntroFragment intro = current(main);
        click(intro.getView().findViewById(R.id.heatmap_btn_create));
        HeatmapRoomPlanActivity plan = next(main, HeatmapRoomPlanActivity.class);
        click(plan.ivRoomPlanPicker);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return plan;
    }

    /**
     * From the services tab: the heatmap intro, a room plan picked from the gallery (the cropper
     * hands it back), the modem placed, then a measured point tapped at each x, y with the signal
     * the phone has there.
     */
    private HeatmapSetMeasuredPointsActivity measure(int[][] walk) throws Exception {
        HeatmapRoomPlanActivity plan = roomPlanFromGallery();
        ShadowActivity.IntentForResult gallery = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(app.getCacheDir(), "grundriss.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(plan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(plan).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(plan).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        click(plan.btnNext);

        HeatmapSetModemActivity modemStep = next(plan, HeatmapSetModemActivity.class);
        assertEquals(Uri.fromFile(picture), modemStep.roomPlanUri);
        tap(modemStep.ivRoomPlan, 160, 40);
        click(modemStep.btnNext);

        HeatmapSetMeasuredPointsActivity points = next(modemStep, HeatmapSetMeasuredPointsActivity.class);
        for (int[] point : walk) {
            signal(point[2]);
            Home.await(() -> points.currentSignal == point[2]);
            tap(points.ivRoomPlan, point[0], point[1]);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        return points;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeatmapIsDrawnFromThePlanAndTheMeasuredPointsSharedAndAdvised() throws Exception {
        HeatmapSetMeasuredPointsActivity points = measure(new int[][] {{40, 60, -47}, {120, 90, -58}, {200, 30, -66}, {60, 150, -74}, {220, 160, -83}});
        assertTrue(points.btnNext.isEnabled());
        click(points.btnNext);

        HeatmapResultActivity result = next(points, HeatmapResultActivity.class);
        // the page: the scripts the backend serves (static/heatmap/), called with the normalised points
        Home.await(() -> result.heimoHeatmapJs != null);
        assertEquals(new String(app.getAssets().open("heatmap/heimo-heatmap.js").readAllBytes()), result.heimoHeatmapJs);
        // the page as the web view reads it: base64 whole, plain text only up to a '#', where a data URL's fragment begins
        ShadowWebView.LoadData load = shadowOf(result.wvHeatmap).getLastLoadData();
        String html = "base64".equals(load.encoding) ? new String(Base64.getMimeDecoder().decode(load.data), StandardCharsets.UTF_8) : load.data.split("#")[0];
        assertTrue(html.contains(result.cssSource) && html.contains(result.heatmapMinJs));
        shadowOf(result.wvHeatmap).getWebViewClient().onPageFinished(result.wvHeatmap, "data:text/html");
        Home.await(() -> String.valueOf(shadowOf(result.wvHeatmap).getLastLoadedUrl()).startsWith("javascript:HeimoHeatmap.create"));
        assertTrue(shadowOf(result.wvHeatmap).getLastLoadedUrl().contains("HeimoHeatmap.setData(-80,-55," + result.normalizedJson + ")"));
        // the points as fractions of the plan, the modem's last
        assertTrue(result.normalizedJson.matches(".*-47.*-58.*-66.*-74.*-83.*\"dbm\":-40.*"));
        // the page calls back once the heatmap is drawn (off the main thread, as the JS bridge does)
        Thread page = new Thread(result::onWebViewAlmostFinished);
        page.start();
        page.join();
        Home.await(() -> result.pbWebViewProgress.getVisibility() == View.GONE);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < result.rlMeasuredPoints.getChildCount(); i++) {
            if (result.rlMeasuredPoints.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) result.rlMeasuredPoints.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(List.of("-47", "-58", "-66", "-74", "-83"), labels);

        click(result.btnShare);
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("at.rallevex.android.a1wlanbox.provider", image.getAuthority());
        assertTrue(app.getContentResolver().openInputStream(image).read() >= 0);

        click(result.showAdviceButton);
        HeatmapAdviceActivity advice = next(result, HeatmapAdviceActivity.class);
        assertEquals(image, advice.heatmapUri);
        click(advice.findViewById(R.id.heatmap_advice_btn_start));
        assertEquals(MainActivity.class.getName(), shadowOf(advice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fourMeasuredPointsAreNotEnoughForAHeatmap() throws Exception {
        HeatmapSetMeasuredPointsActivity points = measure(new int[][] {{40, 60, -49}, {120, 90, -61}, {200, 30, -70}, {60, 150, -77}});

        assertEquals(4, points.measuredPoints.size());
        assertFalse(points.btnNext.isEnabled());
        assertEquals(app.getString(R.string.heatmap_set_measured_points_info), points.tvInfoText.getText().toString());
    }

    @Test
    public void leavingTheGalleryWithoutAPlanKeepsTheRoomPlanScreen() throws Exception {
        HeatmapRoomPlanActivity plan = roomPlanFromGallery();
        ShadowActivity.IntentForResult gallery = shadowOf(plan).getNextStartedActivityForResult();
        shadowOf(plan).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertFalse(plan.isFinishing());
    }
}
