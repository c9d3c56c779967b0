/*
 * Call segment for the in-call phase that adds a signal history. appendLog writes that history as
 * an SIt block between the start and end fields that CallSegment writes.
 */
package app.telemetry.cell;

import app.core.qos.SignalHistory;

public class InCallSegment extends CallSegment {

    public InCallSegment(long startTime, long startDuration, CellSnapshot cell, int network, int radio, int status) {
        super(startTime, startDuration, cell, network, radio, status);
        signalDetails = new SignalHistory();
    }

    public void appendLog(final StringBuilder builder) {
        super.appendLog(builder, "start");

        builder.append("SIt{");
        builder.append(signalDetails.serialize());
        builder.append("}");

        super.appendLog(builder, "end");
    }

    public SignalHistory signalDetails;

}
