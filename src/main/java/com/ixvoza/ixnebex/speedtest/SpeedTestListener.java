package com.ixvoza.ixnebex.speedtest;

import android.webkit.WebView;

import app.taltenex.model.result.TestResult;

/**
 * Interface for handling speed test events.
 *
 * {@link com.ixvoza.ixnebex.speedtest.SpeedTest}
 */
public interface SpeedTestListener {
    /** Reasons why the measurement was cancelled. */
    enum CancelReason {
        /** The test was cancelled by the user. */
        CANCELED_BY_USER(0),
        /** The test was cancelled because the radio was turned off. */
        CANCELED_RADIO_OFF(1),
        /** The test was cancelled because of an error/exception. */
        CANCELED_ERROR(2);

        /**
         * Only 0 and 1 map to their own constant. Every other value, including unknown codes and
         * negatives, becomes CANCELED_ERROR, so this never returns null or throws.
         */
        public static CancelReason fromInteger(int x) {
            switch (x) {
                case 0:
                    return CANCELED_BY_USER;
                case 1:
                    return CANCELED_RADIO_OFF;
            }
            return CANCELED_ERROR;
        }

        /**
         * Must stay in step with fromInteger. A round trip of code through fromInteger returns the
         * same constant for all three values: 0, 1 and 2.
         */
        public final int code;

        CancelReason(int c) {
            code = c;
        }

        /**
         * Gives the integer form of the reason, the inverse of fromInteger for the three defined
         * codes.
         */
        public int toInteger() {
            return code;
        }
    }

    /** Reasons why the measurement wasn't started. */
    public enum SkipReason {
        /** Server not available. */
        SERVER_NOT_AVAILABLE,
        /** UE in roaming */
        IN_ROAMING,
        /** User turned off data collection. */
        DATA_COLLECTION_INACTIVE,
        /** Device missing required permissions. */
        MISSING_PERMISSIONS,
        /** Test is deactivated remotely (Remote config). */
        DEACTIVATED_REMOTELY,
        /** Network not connected */
        NETWORK_NOT_CONNECTED
    }

    /**
     * Notifies that speed test was started.
     *
     * @param testIdentifier An unique identifier of the test.
     */
    void onSpeedtestDidStart(String testIdentifier);

    /**
     * Notifies that speed test was cancelled.
     *
     * @param testIdentifier An unique identifier of the test.
     * @param reason Cancellation reason.
     */
    void onSpeedtestDidCancel(String testIdentifier, CancelReason reason);

    /**
     * Notifies that speed test was finished.
     *
     * @param testIdentifier An unique identifier of the test.
     */
    void onSpeedtestDidFinish(String testIdentifier);

    /**
     * Notifies that a measurement task has started.
     *
     * @param taskType Type of the task
     * {@link SpeedTest.TaskType}
     */
    void onTaskStarted(final SpeedTest.TaskType taskType);

    /**
     * Notifies about the progress of the task.
     *
     * @param taskType Type of the task
     * {@link SpeedTest.TaskType}
     * @param progress Fraction of completion.
     * @param result Result of the task. Units are particular to the type of task and may vary.
     */
    void onTaskProgress(final SpeedTest.TaskType taskType, final double progress, final double result);

    /**
     * Notifies that a measurement task finished.
     *
     * @param taskType Type of the task
     * {@link SpeedTest.TaskType}
     * @param result Result of the task
     * <br/>
     * <br/>{@link app.taltenex.model.result.DataTransferResult}<br/>{@link app.taltenex.model.result.PingResult}<br/>{@link app.taltenex.model.result.WebsiteResult}
     * @see TestResult
     */
    void onTaskFinished(final SpeedTest.TaskType taskType, final TestResult result);

    /**
     * Returns WebView that should be used for performing webpage test. If it's null webpage test won't be performed.
     *
     * @return The WebView for the test.
     */
    WebView getWebView();

    /**
     * Notifies that server request started.
     */
    void onServerRequestDidStart();

    /**
     * Notifies that server request finished.
     */
    void onServerRequestDidFinish();

    /**
     * Notifies that speed test could not be started.
     *
     * @param reason Reason for not starting the test.
     */
    void onSpeedTestNotStarted(final SpeedTestListener.SkipReason reason);
}
