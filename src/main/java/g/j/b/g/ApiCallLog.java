package g.j.b.g;

import app.logging.ApiLogger;

/**
 * Timing of public SDK calls, recorded in the API log.
 */
public final class ApiCallLog {

    private ApiCallLog() {
    }

    /** Start time of a call, on the elapsed clock. */
    public static long start() {
        return ApiLogger.getElapsedRealtime();
    }

    /** Logs the call name of component, taking from start to end (elapsed clock). */
    public static void log(String component, String name, long start, long end) {
        ApiLogger.logApiCall(component, name, start, end);
    }
}
