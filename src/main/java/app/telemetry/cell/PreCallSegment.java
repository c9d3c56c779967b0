/*
 * Call segment for the pre-call phase that also keeps an msisdn, which CallRecord.getMsisdn falls
 * back to, and logs only the start fields.
 */
package app.telemetry.cell;

public class PreCallSegment extends CallSegment {

    public PreCallSegment(long startTime, long startDuration, CellSnapshot cell, final String msisdn, int network, int radio, int status) {
        super(startTime, startDuration, cell, network, radio, status);
        this.msisdn = msisdn;
    }

    public void appendLog(final StringBuilder builder) {
        super.appendLog(builder, "start");
    }

    public String msisdn;
}
