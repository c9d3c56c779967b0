package app.core;

import app.speedtest.support.NetworkSnapshot;

import java.util.List;

/**
 * Encodes the networks a speed test ran on for its result.
 */
public final class SnapshotEncoder {

    private SnapshotEncoder() {
    }

    /**
     * The snapshots in order, joined with "|" (each as onWifi#name#networkType); a snapshot equal
     * to the one before it is written once. "" for none.
     */
    public static String encode(List<NetworkSnapshot> snapshots) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        if (snapshots != null) {
            for (NetworkSnapshot snapshot : snapshots) {
                if (snapshot == null) {
                    continue;
                }
                String text = snapshot.toString();
                if (!text.equals(last)) {
                    if (sb.length() > 0) {
                        sb.append("|");
                    }
                    sb.append(text);
                    last = text;
                }
            }
        }
        return sb.toString();
    }
}
