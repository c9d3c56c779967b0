/*
 * Holds the throughput figures of a data transfer test, in addition to the start and end cells it
 * inherits from TestResult. toString prints each figure in KBits, or N/A when the value is zero or
 * negative, e.g. throughput 0 prints "Throughput [KBits]: N/A".
 */
package app.taltenex.model.result;

/**
 * Helper class that holds the result of a data transfer test.
 */
public class DataTransferResult extends TestResult {

    public double throughput;

    public double throughputBest50;

    public void setThroughput(final double throughput) {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DataTransferResult: ");
        builder.append("Throughput [KBits]: ");
        if (throughput > 0) {
            builder.append(throughput);
        } else {
            builder.append("N/A");
        }
        builder.append(", ");
        builder.append("Throughput best 50 [KBits]: ");
        if (throughputBest50 > 0) {
            builder.append(throughputBest50);
        } else {
            builder.append("N/A");
        }
        return builder.toString();
    }
}
