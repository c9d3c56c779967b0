package com.tm.telemetry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.events.IncidentTicket;
import app.monitor.CdrRecord;
import app.monitor.MonitorController;
import app.qos.StateDurations;
import app.signal.SignalHistogram;
import app.signal.SignalSample;
import app.speedtest.model.SpeedTestResult;
import app.telemetry.battery.BatteryState;
import app.usage.RatEntry;
import app.task.ScheduledTask;
import app.usage.TrafficCounters;
import com.tm.location.LocationTraffic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The SDK database: daily and per-place traffic, connection tests, signal samples, battery
 * states, radio-technology durations, QoS day statistics and feedback tickets. Every value goes in
 * as an SQL parameter; table names come from the fixed set below.
 */
public class TotalTrafficTracker extends SQLiteOpenHelper {

    public static final int VERSION = 2;

    public static final String TOTAL_TRAFFIC = "TotalTraffic";
    public static final String LOCATION_TRAFFIC = "LocationTraffic";
    public static final String CONNECT_TEST = "ConnectTest";
    public static final String SIGNAL_STRENGTH = "SignalStrength";
    public static final String BATTERY = "Battery";
    public static final String RAT_DURATION = "RATDuration";
    public static final String QOS = "QOS";
    public static final String FEEDBACK_TICKETS = "FeedbackTickets";
    public static final String CALLS = "Calls";
    public static final String SPEEDTEST = "Speedtest";
    public static final String IAD_QUERY_RESULTS = "IADQueryResults";
    public static final String SCHED_TASKS = "SchedTasks";
    public static final String FACETIME = "FT";
    public static final String META = "Meta";
    /** Call detail records (CdrRecord) built from the calls. */
    public static final String CDR = "CDR";

    private static final Set<String> TABLES = new HashSet<String>(Arrays.asList(TOTAL_TRAFFIC, LOCATION_TRAFFIC,
            CONNECT_TEST, SIGNAL_STRENGTH, BATTERY, RAT_DURATION, QOS, FEEDBACK_TICKETS, CALLS, SPEEDTEST,
            IAD_QUERY_RESULTS, SCHED_TASKS, FACETIME, META, CDR));

    private static final long DAY_MS = 86400000L;

    public final SQLiteDatabase database;

    /** Insert of one connection test row (10 parameters, in column order). */
    public final SQLiteStatement insertStatement;

    /** Days the call detail records are kept (setInterval); 0 keeps them all. */
    public int cdrDays = 0;

    /** Daily traffic (day of year -> counters) kept for the next save of TotalTraffic. */
    public final TreeMap<Integer, TrafficCounters> dailyTraffic = new TreeMap<Integer, TrafficCounters>();

    public TotalTrafficTracker(Context context, String name) {
        super(context, name, null, VERSION);
        database = getWritableDatabase();
        insertStatement = database.compileStatement("INSERT INTO " + CONNECT_TEST
                + " (dtTs, servingCell, ltcId, servState, loc, boost, rc, jit, lat, activity) VALUES (?,?,?,?,?,?,?,?,?,?)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TOTAL_TRAFFIC + " (day INTEGER PRIMARY KEY, rx INTEGER, tx INTEGER, rxp INTEGER, txp INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LOCATION_TRAFFIC + " (place INTEGER, hour INTEGER, rx INTEGER, tx INTEGER, rxp INTEGER, txp INTEGER, PRIMARY KEY (place, hour))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONNECT_TEST + " (dtTs INTEGER, servingCell TEXT, ltcId INTEGER, servState TEXT, loc INTEGER, boost INTEGER, rc INTEGER, jit INTEGER, lat INTEGER, activity INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SIGNAL_STRENGTH + " (date INTEGER, cellId INTEGER, strength INTEGER, count INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BATTERY + " (time INTEGER PRIMARY KEY, level INTEGER, status INTEGER, voltage INTEGER, temperature INTEGER, technology TEXT, plugged INTEGER, displayState INTEGER, dozeMode INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RAT_DURATION + " (ts INTEGER, rat INTEGER, roaming INTEGER, duration INTEGER, PRIMARY KEY (ts, rat, roaming))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + QOS + " (day INTEGER PRIMARY KEY, fs INTEGER, ls INTEGER, ns INTEGER, off INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FEEDBACK_TICKETS + " (ticketId TEXT PRIMARY KEY, ts INTEGER, lat REAL, lon REAL, alarmId INTEGER, notified INTEGER, text TEXT, details TEXT, comment TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CALLS + " (ts INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SPEEDTEST + " (ts INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + IAD_QUERY_RESULTS + " (ts INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SCHED_TASKS + " (id TEXT PRIMARY KEY, type TEXT, name TEXT, start INTEGER, end INTEGER, json TEXT, unused INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + META + " (key TEXT PRIMARY KEY, value INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FACETIME + " (ts INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CDR + " (ts INTEGER, type INTEGER, dir INTEGER, value INTEGER, PRIMARY KEY (ts, type, dir))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    // ------------------------------------------------------------------ generic

    /** Deletes every row of the table; unknown table names are ignored. */
    public void clearTable(String table) {
        if (TABLES.contains(table)) {
            database.delete(table, null, null);
        }
    }

    public void remove(String table) {
        clearTable(table);
    }

    public void clearVoiceData() {
        clearTable(CALLS);
        clearTable(CDR);
    }

    public void clearFeedbackTickets() {
        clearTable(FEEDBACK_TICKETS);
    }

    /** Drops the values kept in memory for the next save. */
    public synchronized void reset() {
        dailyTraffic.clear();
    }

    /**
     * Replaces the stored rows of the table by what is kept in memory for it (daily traffic for
     * TotalTraffic); other tables are emptied.
     */
    public synchronized void save(String table) {
        if (!TABLES.contains(table)) {
            return;
        }
        database.beginTransaction();
        try {
            database.delete(table, null, null);
            if (TOTAL_TRAFFIC.equals(table)) {
                for (Map.Entry<Integer, TrafficCounters> e : dailyTraffic.entrySet()) {
                    database.insert(TOTAL_TRAFFIC, null, trafficValues("day", e.getKey(), e.getValue()));
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Stops nothing itself; kept for the monitor's listener teardown. */
    public void unregisterListeners() {
        close();
    }

    // ------------------------------------------------------------------ traffic

    /** Stores the daily counters (day of year -> counters), replacing the stored days. */
    public synchronized void record(TreeMap<Integer, TrafficCounters> days) {
        if (days == null) {
            return;
        }
        dailyTraffic.putAll(days);
        for (Map.Entry<Integer, TrafficCounters> e : days.entrySet()) {
            database.insertWithOnConflict(TOTAL_TRAFFIC, null, trafficValues("day", e.getKey(), e.getValue()),
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Adds the pending hourly buckets of the place to the stored ones. */
    public void writeTraffic(TreeMap<Long, TrafficCounters> pending, LocationTraffic.Place place) {
        if (pending == null || place == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Map.Entry<Long, TrafficCounters> e : pending.entrySet()) {
                TrafficCounters t = e.getValue();
                String[] key = {String.valueOf(place.ordinal()), String.valueOf(e.getKey())};
                Cursor c = database.query(LOCATION_TRAFFIC, new String[]{"rx", "tx", "rxp", "txp"},
                        "place = ? AND hour = ?", key, null, null, null);
                TrafficCounters sum = new TrafficCounters();
                sum.add(t);
                try {
                    if (c.moveToFirst()) {
                        sum.rxBytes += c.getLong(0);
                        sum.txBytes += c.getLong(1);
                        sum.rxPackets += c.getLong(2);
                        sum.txPackets += c.getLong(3);
                    }
                } finally {
                    c.close();
                }
                ContentValues values = trafficValues("hour", e.getKey(), sum);
                values.put("place", place.ordinal());
                database.insertWithOnConflict(LOCATION_TRAFFIC, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Fills history with the stored hourly buckets of the place from the last seven days. */
    public void readTraffic(TreeMap<Long, TrafficCounters> history, LocationTraffic.Place place) {
        if (history == null || place == null) {
            return;
        }
        long since = System.currentTimeMillis() - 7 * DAY_MS;
        Cursor c = database.query(LOCATION_TRAFFIC, new String[]{"hour", "rx", "tx", "rxp", "txp"},
                "place = ? AND hour >= ?", new String[]{String.valueOf(place.ordinal()), String.valueOf(since)},
                null, null, "hour");
        try {
            while (c.moveToNext()) {
                TrafficCounters t = new TrafficCounters();
                t.rxBytes = c.getLong(1);
                t.txBytes = c.getLong(2);
                t.rxPackets = c.getLong(3);
                t.txPackets = c.getLong(4);
                history.put(c.getLong(0), t);
            }
        } finally {
            c.close();
        }
    }

    private static ContentValues trafficValues(String keyColumn, Number key, TrafficCounters t) {
        ContentValues values = new ContentValues();
        values.put(keyColumn, key.longValue());
        values.put("rx", t.rxBytes);
        values.put("tx", t.txBytes);
        values.put("rxp", t.rxPackets);
        values.put("txp", t.txPackets);
        return values;
    }

    // ------------------------------------------------------------------ signal

    public void storeSignalSamples(List<SignalSample> samples) {
        if (samples == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (SignalSample s : samples) {
                ContentValues values = new ContentValues();
                values.put("date", s.timestamp);
                values.put("cellId", s.cellId);
                values.put("strength", s.strength);
                values.put("count", s.count);
                database.insert(SIGNAL_STRENGTH, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Adds the stored samples since the given time to the histograms, one histogram per cell id
     * (key: the cell id as text).
     */
    public void loadSignalHistograms(HashMap<String, SignalHistogram> histograms, long since) {
        Cursor c = database.query(SIGNAL_STRENGTH, new String[]{"date", "cellId", "strength", "count"},
                "date >= ?", new String[]{String.valueOf(since)}, null, null, "date");
        try {
            while (c.moveToNext()) {
                String key = String.valueOf(c.getInt(1));
                SignalHistogram histogram = histograms.get(key);
                if (histogram == null) {
                    histogram = new SignalHistogram();
                    histograms.put(key, histogram);
                }
                histogram.add(c.getInt(2), c.getInt(3), c.getLong(0));
            }
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ battery

    /** Stores the battery states and drops stored ones older than maxDays; false on failure. */
    public boolean storeEntries(TreeMap<Long, BatteryState> states, int maxDays) {
        try {
            database.beginTransaction();
            try {
                for (BatteryState s : states.values()) {
                    ContentValues values = new ContentValues();
                    values.put("time", s.time);
                    values.put("level", s.level);
                    values.put("status", s.status);
                    values.put("voltage", s.voltage);
                    values.put("temperature", s.temperature);
                    values.put("technology", s.technology);
                    values.put("plugged", s.plugged);
                    values.put("displayState", s.displayState);
                    values.put("dozeMode", s.dozeMode);
                    database.insertWithOnConflict(BATTERY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.delete(BATTERY, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - maxDays * DAY_MS)});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return true;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
    }

    /** The stored battery states by time (the state enums are not stored and read as UNKNOWN). */
    public TreeMap<Long, BatteryState> readBatteryStates() {
        TreeMap<Long, BatteryState> result = new TreeMap<Long, BatteryState>();
        Cursor c = database.query(BATTERY, new String[]{"time", "level", "status", "voltage", "temperature",
                "technology", "plugged", "displayState", "dozeMode"}, null, null, null, null, "time");
        try {
            while (c.moveToNext()) {
                BatteryState s = new BatteryState();
                s.time = c.getLong(0);
                s.level = c.getInt(1);
                s.status = c.getInt(2);
                s.voltage = c.getInt(3);
                s.temperature = c.getInt(4);
                s.technology = c.getString(5);
                s.plugged = c.getInt(6);
                s.displayState = c.getInt(7);
                s.dozeMode = c.getInt(8);
                result.put(s.time, s);
            }
        } finally {
            c.close();
        }
        return result;
    }

    // ------------------------------------------------------------------ radio technology

    /** Stores the entries (durations replace stored ones) and drops entries older than maxDays. */
    public boolean saveEntries(List<RatEntry> entries, int maxDays) {
        try {
            database.beginTransaction();
            try {
                for (RatEntry e : entries) {
                    ContentValues values = new ContentValues();
                    values.put("ts", e.timestamp);
                    values.put("rat", e.rat);
                    values.put("roaming", e.roaming ? 1 : 0);
                    values.put("duration", e.durationMs);
                    database.insertWithOnConflict(RAT_DURATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.delete(RAT_DURATION, "ts < ?", new String[]{String.valueOf(System.currentTimeMillis() - maxDays * DAY_MS)});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return true;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
    }

    /** The stored entries of the last days days (whole days, counted from today's start). */
    public List<RatEntry> loadEntries(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -Math.max(0, days - 1));
        List<RatEntry> result = new ArrayList<RatEntry>();
        Cursor cursor = database.query(RAT_DURATION, new String[]{"ts", "rat", "roaming", "duration"},
                "ts >= ?", new String[]{String.valueOf(c.getTimeInMillis())}, null, null, "ts");
        try {
            while (cursor.moveToNext()) {
                RatEntry e = new RatEntry();
                e.timestamp = cursor.getLong(0);
                e.rat = cursor.getInt(1);
                e.roaming = cursor.getInt(2) != 0;
                e.durationMs = cursor.getLong(3);
                result.add(e);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ------------------------------------------------------------------ QoS

    /**
     * Stores the day's service-state durations under the day of year when at least minSeconds
     * were counted; true when stored.
     */
    public boolean shouldFlush(StateDurations stats, int day, int minSeconds) {
        if (stats == null || day < 0) {
            return false;
        }
        int total = stats.fsSeconds + stats.lsSeconds + stats.nsSeconds + stats.powerOffSeconds;
        if (total < minSeconds) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("fs", stats.fsSeconds);
        values.put("ls", stats.lsSeconds);
        values.put("ns", stats.nsSeconds);
        values.put("off", stats.powerOffSeconds);
        return database.insertWithOnConflict(QOS, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public TreeMap<Integer, StateDurations> getDailyStats() {
        TreeMap<Integer, StateDurations> result = new TreeMap<Integer, StateDurations>();
        Cursor c = database.query(QOS, new String[]{"day", "fs", "ls", "ns", "off"}, null, null, null, null, "day");
        try {
            while (c.moveToNext()) {
                result.put(c.getInt(0), new StateDurations(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    // ------------------------------------------------------------------ feedback tickets

    /** Replaces the stored tickets by the given list. */
    public void persist(List<IncidentTicket> tickets) {
        database.beginTransaction();
        try {
            database.delete(FEEDBACK_TICKETS, null, null);
            if (tickets != null) {
                for (IncidentTicket t : tickets) {
                    ContentValues values = new ContentValues();
                    values.put("ticketId", t.ticketId);
                    values.put("ts", t.timestamp);
                    values.put("lat", t.latitude);
                    values.put("lon", t.longitude);
                    values.put("alarmId", t.alarmId);
                    values.put("notified", t.notified);
                    values.put("text", t.text);
                    values.put("details", t.details);
                    values.put("comment", t.comment);
                    database.insertWithOnConflict(FEEDBACK_TICKETS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            database.endTransaction();
        }
    }

    /** Adds the stored tickets to the list. */
    public void restore(List<IncidentTicket> tickets) {
        Cursor c = database.query(FEEDBACK_TICKETS, new String[]{"ticketId", "ts", "lat", "lon", "alarmId",
                "notified", "text", "details", "comment"}, null, null, null, null, "ts");
        try {
            while (c.moveToNext()) {
                IncidentTicket t = new IncidentTicket();
                t.ticketId = c.getString(0);
                t.timestamp = c.getLong(1);
                t.latitude = c.getDouble(2);
                t.longitude = c.getDouble(3);
                t.alarmId = c.getInt(4);
                t.notified = c.getInt(5);
                t.text = c.getString(6);
                t.details = c.getString(7);
                t.comment = c.getString(8);
                tickets.add(t);
            }
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ scheduled tasks

    /** Stores (or replaces) a scheduled task by id. */
    public void storeTask(String type, String name, String id, long start, long end, String json, int unusedCount) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        values.put("name", name);
        values.put("start", start);
        values.put("end", end);
        values.put("json", json);
        values.put("unused", unusedCount);
        database.insertWithOnConflict(SCHED_TASKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored tasks overlapping [from, to), rebuilt from their JSON; unreadable ones are skipped. */
    public List<ScheduledTask> getTasksBetween(long from, long to) {
        List<ScheduledTask> result = new ArrayList<ScheduledTask>();
        Cursor c = database.query(SCHED_TASKS, new String[]{"json", "unused"}, "start < ? AND end >= ?",
                new String[]{String.valueOf(to), String.valueOf(from)}, null, null, "start");
        try {
            while (c.moveToNext()) {
                try {
                    ScheduledTask task = new ScheduledTask(new JSONObject(c.getString(0)));
                    task.unusedCount = c.getInt(1);
                    result.add(task);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Notes the start of the day the task list was last selected for. */
    public void storeDayStart(long dayStart) {
        ContentValues values = new ContentValues();
        values.put("key", "task_day_start");
        values.put("value", dayStart);
        database.insertWithOnConflict(META, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ------------------------------------------------------------------ speed tests

    /** Stores the main values of a finished speed test (JSON text in the Speedtest table). */
    public void storeSpeedTest(SpeedTestResult r) {
        try {
            JSONObject json = new JSONObject();
            json.put("ts", r.timestamp);
            json.put("lat", r.latitude);
            json.put("lon", r.longitude);
            json.put("dl", r.download);
            json.put("ul", r.upload);
            json.put("icmp", r.icmpAvg);
            json.put("http", r.httpAvg);
            json.put("web", r.webLoadTime);
            json.put("nets", r.networkSnapshots);
            ContentValues values = new ContentValues();
            values.put("ts", r.timestamp);
            values.put("data", json.toString());
            database.insert(SPEEDTEST, null, values);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    // ------------------------------------------------------------------ call detail records

    /**
     * Sets how many days call detail records are kept and drops the older ones now; 0 or less
     * keeps all.
     */
    public synchronized void setInterval(int days) {
        cdrDays = days;
        dropOldRecords();
    }

    /**
     * Stores the records; a record with the same time, type and direction as a stored one
     * replaces it. Records older than the kept days are dropped afterwards.
     */
    public synchronized void addRecords(CdrRecord[] records) {
        if (records == null || records.length == 0) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (CdrRecord r : records) {
                    if (r == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("ts", r.timestamp);
                    values.put("type", r.type);
                    values.put("dir", r.direction);
                    values.put("value", r.value);
                    database.insertWithOnConflict(CDR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            dropOldRecords();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /** The stored call detail records, oldest first; empty when there are none. */
    public synchronized CdrRecord[] getRecords() {
        List<CdrRecord> result = new ArrayList<CdrRecord>();
        try {
            Cursor c = database.query(CDR, new String[]{"ts", "type", "dir", "value"}, null, null, null, null, "ts");
            try {
                while (c.moveToNext()) {
                    CdrRecord r = new CdrRecord(c.getInt(1), c.getInt(2));
                    r.timestamp = c.getLong(0);
                    r.value = c.getInt(3);
                    result.add(r);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return result.toArray(new CdrRecord[0]);
    }

    private void dropOldRecords() {
        if (cdrDays <= 0) {
            return;
        }
        try {
            database.delete(CDR, "ts < ?", new String[]{String.valueOf(System.currentTimeMillis() - cdrDays * DAY_MS)});
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }
}
