/*
 * Holds the minimum, average and best-of-five ping times in milliseconds, in addition to the cells
 * it inherits from TestResult. toString labels the last value "Best 3 of 5" and prints N/A for any
 * value that is zero or negative, e.g. minPing 0 prints "Min [ms]: N/A".
 */
package app.taltenex.model.result;

/**
 * Helper class that holds the results of a ping speedtest.
 */
public class PingResult extends TestResult {

    public double minPing;

    public double avgPing;

    public double bestOf5Ping;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PingResult: ");
        builder.append("Min [ms]: ");
        if (minPing > 0) {
            builder.append(minPing);
        } else {
            builder.append("N/A");
        }
        builder.append(", ");
        builder.append("Avg [ms]: ");
        if (avgPing > 0) {
            builder.append(avgPing);
        } else {
            builder.append("N/A");
        }
        builder.append(", ");
        builder.append("Best 3 of 5 [ms]: ");
        if (bestOf5Ping > 0) {
            builder.append(bestOf5Ping);
        } else {
            builder.append("N/A");
        }
        return builder.toString();
    }
}
