/*
 * One row of radio-access time: a day-start timestamp, a RadioAccess code, the roaming flag and
 * the time spent in milliseconds.
 */
package app.usage;

import com.tm.radio.RadioAccessMapper.RadioAccess;

public class RatEntry {
    public long timestamp;
    public int rat;
    public boolean roaming;
    public long durationMs;

    public RatEntry() {
        this.timestamp = 0;
        this.rat = RadioAccess.UNKNOWN.getCode();
        this.roaming = false;
        this.durationMs = 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RatEntry && ((RatEntry) obj).timestamp == this.timestamp
                && ((RatEntry) obj).rat == this.rat && ((RatEntry) obj).roaming == this.roaming;
    }

    /**
     * Hashes the same three fields that equals compares and leaves out durationMs, so entries that
     * are equal by key hash alike.
     */
    @Override
    public int hashCode() {
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + rat;
        result = 31 * result + (roaming ? 1 : 0);
        return result;
    }
}
