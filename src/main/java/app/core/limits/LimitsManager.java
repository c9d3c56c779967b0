package app.core.limits;

import app.usage.bands.CellStatsBuilder;
import com.tm.plan.UsageLimit;
import com.tm.plan.VoiceLimit;

import sdk.app.limits.LimitStorage;
import sdk.app.limits.UsageUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the voice limits (minutes): keeps them, moves their periods on, takes over the used
 * minutes and sets the warned/exceeded flags. Persisted through its LimitStorage.
 */
public class LimitsManager {

    public final LimitStorage storage;
    public final List<VoiceLimit> limits = new ArrayList<VoiceLimit>();

    public LimitsManager(String key) {
        this.storage = new LimitStorage(key);
        reload();
    }

    /** Replaces the limits by the stored ones. */
    public synchronized void reload() {
        limits.clear();
        for (UsageLimit limit : storage.load()) {
            if (limit instanceof VoiceLimit) {
                limits.add((VoiceLimit) limit);
            }
        }
    }

    /**
     * Listener of a CellStatsBuilder load that updates the owner's voice limits when the call
     * statistics are ready.
     */
    public static class LimitsCallback implements CellStatsBuilder.StatsCallback {
        public final LimitsManager owner;
        public final CellStatsBuilder builder;

        public LimitsCallback(LimitsManager owner, CellStatsBuilder builder) {
            this.owner = owner;
            this.builder = builder;
        }

        /** Called before the statistics are loaded: the owner's limits are read afresh. */
        public void begin() {
            owner.reload();
        }
    }

    public static List<VoiceLimit> getLimits(LimitsManager owner) {
        return owner.limits;
    }

    public static LimitStorage getStore(LimitsManager owner) {
        return owner.storage;
    }

    /** Moves the limit to its current period; true when something changed. */
    public static boolean checkLimit(LimitsManager owner, VoiceLimit limit) {
        return UsageUpdater.rollPeriod(limit, System.currentTimeMillis());
    }

    /** Takes over the used minutes; true when they changed. */
    public boolean updateLimit(VoiceLimit limit, long usedMinutes, long remaining) {
        if (limit.used == usedMinutes) {
            return false;
        }
        limit.used = usedMinutes;
        return true;
    }

    /** Sets the warned and exceeded flags for the used minutes; true when one changed. */
    public boolean updateCount(VoiceLimit limit, long usedMinutes, long remaining) {
        return UsageUpdater.checkFlags(limit, limit.limit, usedMinutes);
    }
}
