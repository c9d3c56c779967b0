/*
 * Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf is
 * served only in a version whose dependencies do not fit this build). The library wraps a
 * URLConnection to time it; nothing is measured here, so instrument() returns the connection
 * it was given.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the given URLConnection (or HttpURLConnection) unchanged. */
    public static Object instrument(Object wrapped) throws IOException {
        return wrapped;
    }
}
