/*
 * Orders DataUsage records in ascending order of traffic, with sortKey choosing the measure: 0
 * compares received plus sent bytes, 1 received only, 2 sent only, and any other key treats all
 * records as equal.
 */
package traffic.usage;

import java.util.Comparator;

public class UsageComparator implements Comparator {
    public int sortKey = 0;

    public UsageComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Casts both arguments, so anything other than DataUsage throws ClassCastException. Byte
     * counts come from the clamping getters, so negative counters sort as 0; for example, with key
     * 0, totals of 300 versus 200 bytes return 1.
     */
    @Override
    public int compare(Object obj, Object obj2) {
        DataUsage dataUsage = (DataUsage) obj;
        DataUsage dataUsage2 = (DataUsage) obj2;
        int key = this.sortKey;
        if (key == 0) {
            long rxBytes = dataUsage.getRxBytes() + dataUsage.getTxBytes();
            long rxBytes2 = dataUsage2.getRxBytes() + dataUsage2.getTxBytes();
            if (rxBytes > rxBytes2) {
                return 1;
            }
            if (rxBytes == rxBytes2) {
                return 0;
            }
            return -1;
        } else if (key == 1) {
            long rxBytes3 = dataUsage.getRxBytes();
            long rxBytes4 = dataUsage2.getRxBytes();
            if (rxBytes3 > rxBytes4) {
                return 1;
            }
            if (rxBytes3 == rxBytes4) {
                return 0;
            }
            return -1;
        } else if (key != 2) {
            return 0;
        } else {
            long txBytes = dataUsage.getTxBytes();
            long txBytes2 = dataUsage2.getTxBytes();
            if (txBytes > txBytes2) {
                return 1;
            }
            if (txBytes == txBytes2) {
                return 0;
            }
            return -1;
        }
    }
}
