package g.j.b.g;

import app.logging.ApiLogger;

/**
 * Timing of public SDK calls, recorded in the API log.
 */
public final class c_2 {

    private c_2() {
    }

    /** Start time of a call, on the elapsed clock. */
    public static long a() {
        return ApiLogger.getElapsedRealtime();
    }

    /** Logs the call name of component, taking from start to end (elapsed clock). */
    public static void a(String component, String name, long start, long end) {
        ApiLogger.logApiCall(component, name, start, end);
    }
}
