/*
 * Call segment for the post-call phase that adds a state history. appendLog writes that history as
 * an STt block between the start and end fields that CallSegment writes.
 */
package app.telemetry.cell;

import app.qos.StateHistory;

public class PostCallSegment extends CallSegment {

    public PostCallSegment(long startTime, long startDuration, CellSnapshot cell, int network, int radio, int status) {
        super(startTime, startDuration, cell, network, radio, status);
        statusDetails = new StateHistory();
    }

    public void appendLog(final StringBuilder builder) {
        super.appendLog(builder, "start");

        builder.append("STt{");
        builder.append(statusDetails.serialize());
        builder.append("}");

        super.appendLog(builder, "end");
    }

    public StateHistory statusDetails;
}
