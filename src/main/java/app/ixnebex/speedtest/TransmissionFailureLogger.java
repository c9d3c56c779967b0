package app.ixnebex.speedtest;

import com.ixvoza.ixnebex.IxneBexContext;

/**
 * Receives upload outcomes from the speed test upload task.
 */
public class TransmissionFailureLogger implements IxneBexContext.c_2 {

    /**
     * reason must be non-null, since its name is read.
     */
    @Override
    public void a(IxneBexContext.TransmissionFailedReason reason, String message) {
        String msg = "onTransmissionFailed: " + reason.name();
    }

    @Override
    public void a() {

    }

    /**
     * Called by the upload result adapter when the measurements were sent; same as a().
     */
    public void onTransmitted() {
        a();
    }

    /**
     * Called by the upload result adapter when sending failed; same as a(reason, message).
     */
    public void onTransmissionFailed(IxneBexContext.TransmissionFailedReason reason, String message) {
        a(reason, message);
    }
}
