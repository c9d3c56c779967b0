package telemetry.util;

import android.util.Log;

import com.ixvoza.ixnebex.IxneBexStateListener;
import com.tm.state.StateMachine;

/**
 * Verbose logging of the SDK. While enabled is set, TelemetryUtils writes SDK events to logcat, and
 * the two listeners below log state-machine transitions (StateMachineLogger) and the SDK state callbacks (StateLogger).
 */
public final class VerboseLog {

    /** Verbose logging on; set at app start for debuggable builds. */
    public static volatile boolean enabled;

    private VerboseLog() {
    }

    /** Logs every state-machine transition while verbose logging is on. */
    public static class StateMachineLogger implements StateMachine.Listener {
        @Override
        public void onStateEntered(StateMachine.State state) {
            if (enabled) {
                Log.d(TelemetryUtils.LOG_TAG, "state entered: " + state);
            }
        }

        @Override
        public void onStateExited(StateMachine.State state) {
            if (enabled) {
                Log.d(TelemetryUtils.LOG_TAG, "state exited: " + state);
            }
        }

        @Override
        public void onInvalidTransition() {
            if (enabled) {
                Log.d(TelemetryUtils.LOG_TAG, "invalid state transition");
            }
        }
    }

    /** Logs the SDK state callbacks while verbose logging is on. */
    public static class StateLogger implements IxneBexStateListener {
        private static void log(String message) {
            if (enabled) {
                Log.d(TelemetryUtils.LOG_TAG, message);
            }
        }

        @Override
        public void onStarted() {
            log("onStarted");
        }

        @Override
        public void onPaused() {
            log("onPaused");
        }

        @Override
        public void onResumed() {
            log("onResumed");
        }

        @Override
        public void onStopped() {
            log("onStopped");
        }

        @Override
        public void onFinished() {
            log("onFinished");
        }

        @Override
        public void onError(IxneBexStateListener.Error error) {
            log("onError: " + error);
        }
    }
}
