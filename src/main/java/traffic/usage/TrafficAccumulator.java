/*
 * Accumulates received and sent bytes, split into foreground (screen on) and background (screen
 * off) totals and tagged with a kind code. The totals grow from DataUsage records or
 * TrafficCounter values. They can also be copied from or reduced by another accumulator, and
 * clampToZero resets any total that subtraction left negative.
 */
package traffic.usage;

public class TrafficAccumulator {
    public long backgroundRx = 0;
    public long backgroundTx = 0;
    public final int kind;
    public long foregroundRx = 0;
    public long foregroundTx = 0;

    public TrafficAccumulator(int kind, boolean screenOn, boolean roaming) {
        this.kind = kind;
    }

    /**
     * Routes by screenOn; the getters clamp negative counters to 0, so adding a record never
     * lowers a total.
     */
    public void addRecord(DataUsage dataUsage) {
        if (dataUsage.screenOn) {
            this.foregroundRx += dataUsage.getRxBytes();
            this.foregroundTx += dataUsage.getTxBytes();
            return;
        }
        this.backgroundRx += dataUsage.getRxBytes();
        this.backgroundTx += dataUsage.getTxBytes();
    }

    /**
     * Can leave negative totals; for example, 100 minus 150 gives -50, which clampToZero then sets
     * to 0.
     */
    public void subtract(TrafficAccumulator accumulator) {
        this.foregroundRx -= accumulator.foregroundRx;
        this.foregroundTx -= accumulator.foregroundTx;
        this.backgroundRx -= accumulator.backgroundRx;
        this.backgroundTx -= accumulator.backgroundTx;
    }

    /**
     * Copies the four totals only; kind is final and keeps its constructed value.
     */
    public void set(TrafficAccumulator accumulator) {
        this.foregroundRx = accumulator.foregroundRx;
        this.foregroundTx = accumulator.foregroundTx;
        this.backgroundRx = accumulator.backgroundRx;
        this.backgroundTx = accumulator.backgroundTx;
    }


    public void addCounters(TrafficCounter trafficCounter) {
        this.foregroundRx += trafficCounter.foregroundRx;
        this.foregroundTx += trafficCounter.foregroundTx;
        this.backgroundRx += trafficCounter.backgroundRx;
        this.backgroundTx += trafficCounter.backgroundTx;
    }

    public void clampToZero() {
        if (this.foregroundRx < 0) {
            this.foregroundRx = 0;
        }
        if (this.foregroundTx < 0) {
            this.foregroundTx = 0;
        }
        if (this.backgroundRx < 0) {
            this.backgroundRx = 0;
        }
        if (this.backgroundTx < 0) {
            this.backgroundTx = 0;
        }
    }
}
