/*
 * Builds battery snapshots from battery-changed intents, adding screen, idle, power-save and
 * battery-optimization readings from the power service. The snapshots are kept in a history keyed
 * by time. A reading is kept and logged as a BAT metadata tag only when its status changes or its
 * level moves far enough. Storage runs as prepareStore, then store, then finishStore: prepareStore
 * copies the records from lastTransaction onward into pendingRecords, store writes that batch,
 * advances lastTransaction and prunes old history, and finishStore empties the batch. The static
 * state fields are shared by all instances and overwritten both by parseIntent and by the listener
 * callbacks.
 */
package app.telemetry.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.monitor2.BatteryListener;
import app.monitor2.PowerSaveListener;
import app.cache.PrefStore;
import app.core.telephony.PowerService;
import app.core.telephony.api.PowerServiceApi;
import app.core.util.StorageClient;
import telemetry.util.TelemetryUtils;

import com.tm.device.DeviceInfo;
import com.tm.events.state.ConnectionState;
import com.tm.events.state.DeviceState;
import com.tm.events.state.SessionState;
import com.tm.prefs.store.SettingsStore;
import com.tm.telemetry.TotalTrafficTracker;

import java.util.TreeMap;

/**
 * Collects battery state snapshots from battery-changed intents and stores them.
 */
public class BatteryCollector
        implements StorageClient, Reportable, PowerSaveListener, BatteryListener {

    /**
     * These four are shared across instances. Each parseIntent call overwrites all of them and the
     * listener callbacks update two, so a new BatteryState copies whatever value was set last.
     */
    public static SessionState powerSaveMode = SessionState.UNKNOWN;
    public static DeviceState chargingState = DeviceState.UNKNOWN;
    public static ConnectionState batteryOptimization = ConnectionState.UNKNOWN;
    public static int screenState;

    /**
     * Readings are keyed by their wall-clock time in ms, so a second reading in the same
     * millisecond replaces the first.
     */
    public TreeMap<Long, BatteryState> history = new TreeMap<>();
    public TreeMap<Long, BatteryState> pendingRecords = new TreeMap<>();
    public BatteryState lastState = null;
    /**
     * Inclusive lower bound of the next batch that prepareStore takes.
     */
    public long lastTransaction = 0;
    public int lastStatus = -1;
    /**
     * Starts null so that the first parsed reading is always recorded.
     */
    public Integer lastLevel = null;

    public BatteryCollector() {
        TreeMap<Long, BatteryState> readBatteryState;
        try {
            TotalTrafficTracker database = MonitorController.instance.storage;
            // A missing storage and a failing read both leave history empty instead of aborting
            // construction.
            readBatteryState =
                    database != null
                            ? database.readBatteryStates()
                            : new TreeMap<Long, BatteryState>();
        } catch (Exception e) {
            readBatteryState = new TreeMap<Long, BatteryState>();
        }

        history = readBatteryState;

        // register this collector
        MonitorController.instance.triggerManager.powerSave.addListener(this);
        MonitorController.instance.triggerManager.batteryReceiver.addListener(this);

        // Without a saved value the bound defaults to now, so only readings from this moment on
        // are batched.
        lastTransaction =
                PrefStore.getLong2("bat.last_db_store_transaction", Clock.currentTimeMillis());

        if (!history.isEmpty()) {
            long lastStored = history.lastKey();
            // Loaded records at or past the bound were already stored. For example, a last key of
            // 1,000,000 and a bound of 990,000 moves the bound to 1,010,000, so those records are
            // not sent again.
            if (lastStored >= lastTransaction) {
                lastTransaction = lastStored + 10000;
            }
        }
    }

    public static BatteryState parseIntent(Intent batIntent) {
        // A null intent gives default values and leaves the static state fields untouched.
        if (batIntent == null) {
            return new BatteryState();
        }

        int level = batIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int voltage = batIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        int temperature = batIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        String technology = batIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        if (technology == null) technology = "";
        int status =
                batIntent.getIntExtra(
                        BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // The health extra is held in plugged and the plugged extra in displayState; toLogString
        // labels them he and pl.
        int plugged =
                batIntent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        int displayState = batIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        boolean powerManager = false;
        try {
            PowerServiceApi deviceInfo = DeviceInfo.getPowerService();
            // isInteractive is used from API 20 and isScreenOn before that. If the call throws,
            // the screen counts as not interactive.
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.KITKAT_WATCH) {
                powerManager = ((PowerService) deviceInfo).isInteractive();
            } else {
                powerManager = ((PowerService) deviceInfo).isScreenOn();
            }

        } catch (Exception e) {
            MonitorController.reportException(e);
        }

        // 2: screen interactive, 1: not interactive
        if (powerManager) {
            screenState = 2;
        } else {
            screenState = 1;
        }

        boolean dozeMode = false;
        try {
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
                PowerServiceApi deviceInfo = DeviceInfo.getPowerService();
                dozeMode = ((PowerService) deviceInfo).isPowerSaveMode();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }

        powerSaveMode = dozeMode ? SessionState.ACTIVE : SessionState.INACTIVE;

        // chargingState takes the device idle-mode reading and is ACTIVE while the device is idle.
        chargingState = DeviceInfo.getNetworkPermissionSource().isDeviceIdleMode() ? DeviceState.ACTIVE : DeviceState.INACTIVE;

        boolean isIgnoringBatteryOptimizations = false;
        // Checked only from API 23, with getToken as the package name. Before API 23, or with an
        // empty token or a failure, the result stays false and batteryOptimization becomes ACTIVE,
        // which means the package is not exempt.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
            try {
                String myPackageName = MonitorController.getToken();
                if (myPackageName != null && myPackageName.length() > 0) {
                    PowerService deviceInfo = (PowerService) DeviceInfo.getPowerService();
                    if (deviceInfo.getPowerManager() != null) {
                        isIgnoringBatteryOptimizations =
                                deviceInfo.powerManager.isIgnoringBatteryOptimizations(myPackageName);
                    }
                }
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }

        batteryOptimization =
                isIgnoringBatteryOptimizations ? ConnectionState.INACTIVE : ConnectionState.ACTIVE;

        // The time is the wall clock at parse time, not a time carried in the intent. screenState
        // fills the dozeMode parameter, which is logged as dis.
        BatteryState curState =
                new BatteryState(
                        Clock.currentTimeMillis(),
                        level,
                        status,
                        voltage,
                        temperature,
                        technology,
                        plugged,
                        displayState,
                        scale,
                        screenState,
                        chargingState,
                        powerSaveMode,
                        batteryOptimization);
        return curState;
    }

    public void onBatteryChanged(Intent batteryIntent) {
        if (batteryIntent == null) return;
        try {
            // lastState is updated for every intent, even when nothing is recorded, so reports
            // show the latest reading.
            lastState = parseIntent(batteryIntent);

            boolean putToDb = false;

            // A record is written when the status changes or when the level moves more than 4
            // points from the last recorded level. Starting from 80, a reading of 76 is skipped,
            // while 75 is written and becomes the new reference.
            if (lastState.status != lastStatus) {
                putToDb = true;
                lastStatus = lastState.status;
            }

            int batteryLevel = lastState.level;
            if (lastLevel == null) {
                putToDb = true;
                lastLevel = batteryLevel;
            } else {
                if (Math.abs(lastLevel - batteryLevel) > 4) {
                    putToDb = true;
                    lastLevel = batteryLevel;
                }
            }

            if (putToDb) {
                // The reading enters history for the next store batch and is also logged right
                // away as a metadata tag.
                history.put(lastState.getTime(), lastState);
                writeBatteryInfoToDb(lastState);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    @Override
    public boolean prepareStore() {
        pendingRecords.clear();
        // tailMap includes the key equal to lastTransaction. Copying freezes the batch, so
        // readings that arrive during the store go into the next batch.
        pendingRecords.putAll(history.tailMap(Long.valueOf(lastTransaction)));
        return true;
    }

    @Override
    public void finishStore() {
        pendingRecords.clear();
    }

    public void markScreenOn() {
        screenState = 2;
    }

    public void markScreenOff() {
        screenState = 1;
    }

    @Override
    public void onStateChanged(DeviceState type) {
        chargingState = type;
    }

    @Override
    public void onStateChanged(SessionState type) {
        powerSaveMode = type;
    }

    /** PowerSaveListener: the device idle (doze) state changed. */
    @Override
    public void onIdleModeChanged(DeviceState state) {
        onStateChanged(state);
    }

    /** PowerSaveListener: the power-save mode changed. */
    @Override
    public void onPowerSaveModeChanged(SessionState state) {
        onStateChanged(state);
    }

    public static BatteryState currentState() {
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // A null receiver only returns the last sticky battery intent without registering
        // anything. If there is none, parseIntent yields defaults.
        Intent intent =
                MonitorController.instance.context.registerReceiver(null, filter);
        BatteryState batteryState = parseIntent(intent);
        return batteryState;
    }

    private void writeBatteryInfoToDb(BatteryState batteryState) {
        if (MonitorController.instance != null && batteryState != null) {
            // The tag value is the version prefix followed by the state's log string, e.g.
            // v{1}bi{...}.
            StringBuilder logStatus =
                    new StringBuilder(128).append(getVersion()).append(batteryState.toLogString());
            MonitorController.instance.storeMetadataTag(getTag(), logStatus.toString());
        }
    }

    @Override
    public void store(TotalTrafficTracker db) throws Exception {
        // If storing fails, lastTransaction stays where it is, so the next prepareStore collects
        // the same records again.
        if (!db.storeEntries(pendingRecords, 35)) {
            // batteryInfos storing failed
        } else {
            if (pendingRecords.size() > 0) {
                long lastTimeStamp = pendingRecords.lastKey();
                // Adding one makes the next tailMap start after the newest stored key.
                lastTransaction = lastTimeStamp + 1;
                SettingsStore.setLastDbStoreTransaction(lastTransaction);

                // 35 days is 3,024,000,000 ms, which is beyond int range; the long literal keeps
                // the product from overflowing.
                long offset = 35 * 24 * 60 * 60 * 1000L; // 35 days;
                long removeUtil =
                        lastTransaction
                                - offset; // remove battery info until that transaction

                // headMap excludes removeUtil itself. The keys are copied first because removing
                // from history while iterating its own view would throw a
                // ConcurrentModificationException.
                TreeMap<Long, BatteryState> removeMap = new TreeMap<Long, BatteryState>();
                removeMap.putAll(history.headMap(Long.valueOf(removeUtil)));
                if (removeMap.size() > 0) {
                    for (Long key : removeMap.keySet()) {
                        history.remove(key);
                    }
                }
            }
        }
    }

    @Override
    public Reportable.ReportBuilder getReportBuilder() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Battery";
    }

    /** Report of the current battery state: version and the state's log form. */
    @Override
    public Reportable.ReportBuilder getBuilder() {
        return new Reportable.ReportBuilder() {
            @Override
            public StringBuilder build() {
                StringBuilder sb = new StringBuilder(256).append(getVersion());
                // Prefers the last parsed reading and otherwise queries the current sticky intent.
                BatteryState state = lastState != null ? lastState : currentState();
                if (state != null) {
                    sb.append(state.toLogString());
                }
                return sb;
            }
        };
    }

    @Override
    public String getTag() {
        return "BAT";
    }

    @Override
    public String getVersion() {
        return "v{1}";
    }
}
