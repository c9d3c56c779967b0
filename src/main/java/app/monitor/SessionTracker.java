/*
 * Counts whole seconds between tick calls plus several event counters. appendReport writes them as
 * one summary object to a StringBuilder and then clears them, so each report covers only the time
 * since the previous report.
 */
package app.monitor;

import app.json.JsonObject;
import app.json.Pair2;
import app.location.Clock;
import app.cache.PrefStore;

import app.util.TimeUtils;

/**
 * Tracks session counters and appends a summary report to a StringBuilder.
 */
public class SessionTracker {

    public long pttStart = 0;
    public int autoSeconds = 0;
    public int parCount = 0;
    public long lastTime = 0;
    public int drsCount = 0;
    public int mpCount = 0;
    public long plmTime = 0;

    public void tick() {
        long now = Clock.elapsedTimeMillis();
        // The first tick only stores a start time. Each later tick adds whole seconds, so a 2,900
        // ms gap adds 2.
        if (lastTime > 0 && now > lastTime) {
            autoSeconds += (now - lastTime) / 1000;
        }
        lastTime = now;
    }

    public int getAutoSeconds() {
        return autoSeconds;
    }

    public void appendReport(StringBuilder sb, long pttEnd, long autoEnd) {
        JsonObject jSummary = new JsonObject();
        if (pttStart > 0)
            jSummary.putLong("ptt", (int) ((pttEnd - pttStart) / 1000));
        // Adds the stretch since the last tick: for example, 120 s already counted plus an autoEnd
        // 45,000 ms later gives 165.
        jSummary.putLong("paut", autoSeconds + (int) ((autoEnd - lastTime) / 1000));
        jSummary.putLong("pars", parCount);
        jSummary.putLong("pdrs", drsCount);
        jSummary.putLong("pmp", mpCount);
        jSummary.putTimestamp("plm", plmTime);
        jSummary.putLong("preb", PrefStore.getInt2("reboot.number", 0));
        String lastDailyMessage = TimeUtils.format(PrefStore.getLong2("KEY_LAST_DAILY_MSG_PACKED", 0L));
        jSummary.items.add(new Pair2("pldm", lastDailyMessage));
        sb.append(jSummary.toString());

        // The next period starts at the end times just reported. plmTime is kept, and the stored
        // reboot count is cleared.
        pttStart = pttEnd;
        lastTime = autoEnd;
        autoSeconds = 0;
        parCount = 0;
        drsCount = 0;
        mpCount = 0;
        PrefStore.putInt("reboot.number", 0);
    }

    public void setLastTime(long t) {
        lastTime = t;
    }
}
