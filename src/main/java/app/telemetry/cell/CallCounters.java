package app.telemetry.cell;

/**
 * Status codes written as CT{pre + post} by CallRecord.appendLog: the units digit tells whether a
 * pre-call segment existed (1 yes, 2 no), the tens digit is the post status (10 = no usable in-call
 * data, 0 otherwise).
 */
public class CallCounters {

    public int preStatus = 0;
    public int postStatus = 0;

    public void setPreStatus(int preStatus) {
        this.preStatus = preStatus;
    }
}
