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
}
