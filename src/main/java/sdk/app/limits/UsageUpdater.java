package sdk.app.limits;

import app.location.Clock;
import app.util.TimeUtils;
import com.tm.plan.DataLimit;
import com.tm.plan.UsageLimit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Owner of the data limits: keeps them (store), moves their periods on, takes over the used
 * amounts and sets the warned/exceeded flags. Persisted through its LimitStorage.
 */
public class UsageUpdater {

    /** A limit counts as warned from this share of its amount on. */
    public static final double WARN_SHARE = 0.8;

    public final LimitStorage storage;
    public final List<DataLimit> store = new ArrayList<DataLimit>();

    public UsageUpdater(String key) {
        this.storage = new LimitStorage(key);
        for (UsageLimit limit : storage.load()) {
            if (limit instanceof DataLimit) {
                store.add((DataLimit) limit);
            }
        }
    }

    public static LimitStorage getStorage(UsageUpdater updater) {
        return updater.storage;
    }

    /** Moves the limit to its current period; true when something changed. */
    public static boolean updatePeriod(UsageUpdater updater, DataLimit limit) {
        return rollPeriod(limit, Clock.currentTimeMillis());
    }

    /** Takes over the used amount; true when it changed. */
    public boolean updateLimit(DataLimit limit, long used, long remaining) {
        if (limit.used == used) {
            return false;
        }
        limit.used = used;
        return true;
    }

    /** Sets the warned and exceeded flags for the used amount; true when one changed. */
    public boolean checkLimit(DataLimit limit, long used, long remaining) {
        return checkFlags(limit, limit.limit, used);
    }

    /**
     * Flags of a limit of amount for used; a limit of 0 or less has no flags to set. True when a
     * flag changed.
     */
    public static boolean checkFlags(UsageLimit limit, long amount, long used) {
        if (amount <= 0) {
            return false;
        }
        boolean exceeded = used >= amount;
        boolean warned = used >= (long) (amount * WARN_SHARE);
        boolean changed = exceeded != limit.exceeded || warned != limit.warned;
        limit.exceeded = exceeded;
        limit.warned = warned;
        return changed;
    }

    /**
     * Sets the first period start (today, or for a monthly limit with a reset day the last such
     * day) and moves the period on while now lies after its end, resetting the used amount and
     * the flags. True when something changed.
     */
    public static boolean rollPeriod(UsageLimit limit, long now) {
        if (limit.period == UsageLimit.Period.DISABLED) {
            return false;
        }
        boolean changed = false;
        if (limit.periodStart <= 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeUtils.startOfDay(now));
            if (limit.period == UsageLimit.Period.MONTH && limit.resetDay > 0) {
                int day = Math.min(limit.resetDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                if (c.get(Calendar.DAY_OF_MONTH) < day) {
                    c.add(Calendar.MONTH, -1);
                    day = Math.min(limit.resetDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                c.set(Calendar.DAY_OF_MONTH, day);
            }
            limit.periodStart = c.getTimeInMillis();
            changed = true;
        }
        while (now > limit.getPeriodEnd()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(limit.periodStart);
            if (limit.period == UsageLimit.Period.MONTH) {
                c.add(Calendar.MONTH, 1);
                if (limit.resetDay > 0) {
                    c.set(Calendar.DAY_OF_MONTH,
                            Math.min(limit.resetDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
            } else if (limit.period == UsageLimit.Period.WEEK) {
                c.add(Calendar.DAY_OF_YEAR, 7);
            } else {
                c.add(Calendar.DAY_OF_YEAR, Math.max(limit.periodDays, 1));
            }
            limit.periodStart = c.getTimeInMillis();
            limit.reset();
            limit.warned = false;
            limit.exceeded = false;
            changed = true;
        }
        return changed;
    }
}
