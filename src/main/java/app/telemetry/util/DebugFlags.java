package app.telemetry.util;

/**
 * Process-wide debug switches of the measurement SDK. Off by default; when on, the speed test
 * keeps its step log (SpeedTestHandler.log).
 */
public final class DebugFlags {

    /** Enables the debug logging of the speed test steps. */
    public static volatile boolean debugEnabled = false;

    private DebugFlags() {
    }
}
