/*
 * Holds one traffic usage record for a subscription: byte counters, a time span, a slot and the
 * flags screen on, roaming, synthetic and validated. The ten-argument constructor unpacks the
 * first three flags from a state index and getState packs them back, so a record's flags can
 * travel as one int. The five-argument constructor makes an empty, closed record. The byte getters
 * clamp or gate counters before use, and isSameBillingCycle groups records by monthly billing
 * period.
 */
package traffic.usage;

import java.util.Calendar;
import app.location.Clock;

public class DataUsage {
    public long startTime;
    public long endTime;
    public long rxStart;
    public long endTimeRaw;
    public long txStart;
    public long subscriptionIndex;
    public long rxEnd;
    public long txEnd;
    public long timestamp;
    public int slot;

    public boolean screenOn;
    public boolean synthetic;
    public boolean roaming;
    public boolean validated;

    public boolean open;

    /**
     * Set true only by the state constructor and by copy; the no-argument and five-argument
     * constructors leave it false.
     */
    public boolean initialized = false;

    /**
     * Copies every field into a new record, so changing the copy leaves this one untouched.
     */
    public DataUsage copy() {
        DataUsage dataUsage = new DataUsage();
        dataUsage.rxStart = this.rxStart;
        dataUsage.txStart = this.txStart;
        dataUsage.roaming = this.roaming;
        dataUsage.synthetic = this.synthetic;
        dataUsage.screenOn = this.screenOn;
        dataUsage.open = this.open;
        dataUsage.validated = this.validated;
        dataUsage.rxEnd = this.rxEnd;
        dataUsage.startTime = this.startTime;
        dataUsage.endTime = this.endTime;
        dataUsage.endTimeRaw = this.endTimeRaw;
        dataUsage.subscriptionIndex = this.subscriptionIndex;
        dataUsage.slot = this.slot;
        dataUsage.txEnd = this.txEnd;
        dataUsage.timestamp = this.timestamp;
        dataUsage.initialized = this.initialized;
        return dataUsage;
    }

    public DataUsage() {

    }

    /**
     * The state index holds the flags as bits: value 2 sets screenOn, value 4 sets synthetic, and
     * a clear lowest bit sets roaming. For example, state 5 gives screenOn false, roaming false
     * and synthetic true. Any value outside 0 to 7 falls to default, which matches state 6. The
     * end counters start at zero and the record starts open.
     */
    public DataUsage(long startTime, long endTime, long rxStart, long endTimeRaw, long txStart, long subscriptionIndex, int state, long timestamp, int slot, boolean validated) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.rxStart = rxStart;
        this.endTimeRaw = endTimeRaw;
        this.txStart = txStart;
        this.subscriptionIndex = subscriptionIndex;
        this.rxEnd = 0;
        this.txEnd = 0;
        this.open = true;
        this.timestamp = timestamp;
        this.slot = slot;
        this.validated = validated;
        switch (state) {
            case 0:
                this.screenOn = false;
                this.roaming = true;
                this.synthetic = false;
                break;
            case 1:
                this.screenOn = false;
                this.roaming = false;
                this.synthetic = false;
                break;
            case 2:
                this.screenOn = true;
                this.roaming = true;
                this.synthetic = false;
                break;
            case 3:
                this.screenOn = true;
                this.roaming = false;
                this.synthetic = false;
                break;
            case 4:
                this.screenOn = false;
                this.roaming = true;
                this.synthetic = true;
                break;
            case 5:
                this.screenOn = false;
                this.roaming = false;
                this.synthetic = true;
                break;
            case 6:
                this.screenOn = true;
                this.roaming = true;
                this.synthetic = true;
                break;
            case 7:
                this.screenOn = true;
                this.roaming = false;
                this.synthetic = true;
                break;
            default:
                this.screenOn = true;
                this.roaming = true;
                this.synthetic = true;
                break;
        }
        this.initialized = true;
    }

    // Maps the flags back to the state index taken by the constructor
    public int getState() {
        // Each of the eight flag combinations returns the index the constructor maps to it, so a
        // record built with state 5 returns 5, and one built with an index outside 0 to 7 returns
        // 6.
        boolean screenOn = this.screenOn;
        if (screenOn && this.roaming && !this.synthetic) {
            return 2;
        }
        if (screenOn && !this.roaming && !this.synthetic) {
            return 3;
        }
        if (!this.screenOn && this.roaming && !this.synthetic) {
            return 0;
        }
        if (!this.screenOn && !this.roaming && !this.synthetic) {
            return 1;
        }
        if (this.screenOn && this.roaming && this.synthetic) {
            return 6;
        }
        if (this.screenOn && !this.roaming && this.synthetic) {
            return 7;
        }
        if (!this.screenOn && this.roaming && this.synthetic) {
            return 4;
        }
        if (!this.screenOn && !this.roaming && this.synthetic) {
            return 5;
        }
        return 0;
    }

    /**
     * Zero and negative counters both read as 0, so adding this value to a total never lowers it.
     */
    public long getRxBytes() {
        long rx = this.rxStart;
        if (rx <= 0) {
            return 0;
        }
        return rx;
    }

    public long getTxBytes() {
        long tx = this.txStart;
        if (tx <= 0) {
            return 0;
        }
        return tx;
    }

    /**
     * Returns rxEnd minus rxStart only for a synthetic record whose end counter is positive,
     * otherwise 0; for example, rxStart 100 and rxEnd 350 give 250.
     */
    public long getRxDelta() {
        return (!this.synthetic || this.rxEnd <= 0) ? 0 : this.rxEnd - this.rxStart;
    }

    public long getTxDelta() {
        return (!this.synthetic || this.txEnd <= 0) ? 0 : this.txEnd - this.txStart;
    }

    public boolean hasTraffic() {
        return this.txStart > 0 || this.rxStart > 0;
    }

    /**
     * Builds a closed, non-synthetic record with zero bytes whose start and end time both equal
     * time.
     */
    public DataUsage(long time, long endTimeRaw, long subscriptionIndex, boolean screenOn, boolean roaming) {
        this.endTime = time;
        this.startTime = time;
        this.txStart = 0;
        this.rxStart = 0;
        this.endTimeRaw = endTimeRaw;
        this.subscriptionIndex = subscriptionIndex;
        this.screenOn = screenOn;
        this.synthetic = false;
        this.roaming = roaming;
        this.open = false;
        this.timestamp = 0;
        this.slot = 0;
        this.validated = false;
    }

    /**
     * Overwrites both calendars passed in. Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and
     * YEAR. A day before billingDay belongs to the previous month's cycle, so such a date is moved
     * back a month before months and years are compared. With billingDay 15, now on March 10 and
     * startTime on February 20, both map to February and the result is true.
     */
    public boolean isSameBillingCycle(int billingDay, Calendar currentCalendar, Calendar calendar) {
        currentCalendar.setTimeInMillis(Clock.currentTimeMillis());
        calendar.setTimeInMillis(this.startTime);
        if (currentCalendar.get(5) < billingDay) {
            currentCalendar.add(2, -1);
        }
        if (calendar.get(5) < billingDay) {
            calendar.add(2, -1);
        }
        return calendar.get(2) == currentCalendar.get(2) && calendar.get(1) == currentCalendar.get(1);
    }
}
