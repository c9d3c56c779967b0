/*
 * Holds foreground and background received and sent byte counters. It adds traffic to one pair or
 * the other by an isForeground flag, clones itself field by field and prints a readable summary.
 */
package traffic.usage;

import com.tm.telemetry.DataFormatter;

import sdk.shared.outline.text.Outline;

public class TrafficCounter implements Cloneable {

    public long foregroundRx = 0;
    public long foregroundTx = 0;
    public long backgroundRx = 0;
    public long backgroundTx = 0;

    public TrafficCounter() {
    }

    public TrafficCounter(long foregroundRx, long foregroundTx, long backgroundRx, long backgroundTx) {
        this.foregroundRx = foregroundRx;
        this.foregroundTx = foregroundTx;
        this.backgroundRx = backgroundRx;
        this.backgroundTx = backgroundTx;
    }

    /**
     * True when any counter is non-zero, including when a counter is negative.
     */
    public boolean hasTraffic() {
        return this.foregroundRx != 0 || this.foregroundTx != 0 || this.backgroundRx != 0 || this.backgroundTx != 0;
    }

    /**
     * Object.clone copies the four long fields, so the copy's counters change independently of the
     * original's.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            String message = TrafficCounter.class.getSimpleName() + ".clone() failed: " + e.getMessage();
            return null;
        }
    }

    /**
     * Formats as background rx/tx, two spaces, then foreground rx/tx, each as an integer byte
     * string from DataFormatter.
     */
    @Override
    public String toString() {
        return Outline.concat(new StringBuilder().append(DataFormatter.formatBytes(this.backgroundRx, DataFormatter.FormatType.INTEGER)).append("/").append(DataFormatter.formatBytes(this.backgroundTx, DataFormatter.FormatType.INTEGER)).append("  ").append(DataFormatter.formatBytes(this.foregroundRx, DataFormatter.FormatType.INTEGER)), "/", DataFormatter.formatBytes(this.foregroundTx, DataFormatter.FormatType.INTEGER));
    }

    /**
     * Adds both counts to the foreground pair when isForeground is true, otherwise to the
     * background pair.
     */
    public void addTraffic(long rxBytes, long txBytes, boolean isForeground) {
        if (isForeground) {
            foregroundRx += rxBytes;
            foregroundTx += txBytes;
        } else {
            backgroundRx += rxBytes;
            backgroundTx += txBytes;
        }
    }
}
