/*
 * Rounding limits that CellStatsBuilder applies to originated records: a minimum value and a step,
 * both 1 by default.
 */
package app.usage.bands;

public class CellLimits {

    public int countLimit;
    public int stepLimit;

    public CellLimits() {
        countLimit = 1;
        stepLimit = 1;
    }
}
