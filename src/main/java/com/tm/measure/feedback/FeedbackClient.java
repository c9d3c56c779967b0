package com.tm.measure.feedback;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Client side of the operator feedback service (requests: app.events.RequestTask): the encoding
 * of the query.
 */
public final class FeedbackClient {

    private FeedbackClient() {
    }

    /**
     * Query string of a feedback request, as UTF-8 bytes: "lat=..&lon=.." with six decimals,
     * followed by each non-null extra parameter ("key=value", already URL-encoded) joined by '&'.
     */
    public static byte[] encodeQuery(double latitude, double longitude, String... extras) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("lat=").append(String.format(Locale.US, "%.6f", latitude));
        sb.append("&lon=").append(String.format(Locale.US, "%.6f", longitude));
        if (extras != null) {
            for (String extra : extras) {
                if (extra != null && !extra.isEmpty()) {
                    sb.append('&').append(extra);
                }
            }
        }
        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }
}
