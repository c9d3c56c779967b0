/*
 * Bridges message-layer results to a transmission callback. onSuccess and onFailure each post a
 * task to the main thread, and that task calls onTransmitted or onTransmissionFailed on the
 * wrapped callback. Every failure is reported as SERVER_ERROR together with the result's error. A
 * null callback makes both methods do nothing.
 */
package app.taltenex.callback;

import com.ixvoza.ixnebex.IxneBexContext;

import app.messages.MessageResult;
import app.messages.NoOpMessageListener;
import app.scheduler2.Schedulers;
import app.ixnebex.speedtest.TransmissionFailureLogger;

/**
 * The adapter from a transmission callback instance to a messages listener instance.
 */
public final class ResultCallbackAdapter extends NoOpMessageListener {

    public final IxneBexContext.TransmissionCallback callback;

    public ResultCallbackAdapter(final IxneBexContext.TransmissionCallback l) {
        this.callback = l;
    }

    @Override
    public void onSuccess(MessageResult result) {
        if (callback != null) {
            // Posting moves the callback call onto the main thread, whichever thread delivered the
            // result.
            Schedulers.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    ((TransmissionFailureLogger)callback).onTransmitted();
                }
            });
        }
    }

    @Override
    public void onFailure(final MessageResult result) {
        if (callback != null) {
            // result is final so the anonymous Runnable can capture it; result.error is read when
            // the task runs, not when it is posted.
            Schedulers.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    ((TransmissionFailureLogger) callback).onTransmissionFailed(IxneBexContext.TransmissionFailedReason.SERVER_ERROR, result.error);
                }
            });
        }
    }
}
