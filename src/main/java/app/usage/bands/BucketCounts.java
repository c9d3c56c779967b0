package app.usage.bands;

/**
 * Call counts of one day and direction, split by place (CellStatsBuilder.addToBucket): total,
 * home, work and roaming counts, and the spent-out count with its three parts.
 */
public class BucketCounts {
    public long total;
    public long home;
    public long work;
    public long roaming;
    public long spentOut;
    public long spareOne;
    public long spareTwo;
    public long spareThree;

    /** Adds every count of other to this one. */
    public void add(BucketCounts other) {
        if (other == null) {
            return;
        }
        total += other.total;
        home += other.home;
        work += other.work;
        roaming += other.roaming;
        spentOut += other.spentOut;
        spareOne += other.spareOne;
        spareTwo += other.spareTwo;
        spareThree += other.spareThree;
    }
}
