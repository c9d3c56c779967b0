/*
 * Measures how much the Wi-Fi environment changed between two consecutive scans. Each scan becomes
 * a map from BSSID to a ScanEntry, with the signal level stored as an absolute dBm value clamped
 * to 40–150. updateScans copies the current map into the previous one before loading the new
 * results. jeffreyDivergence compares the two maps over the union of their BSSIDs and returns an
 * averaged, scaled integer.
 */
package app.wifi;

import android.net.wifi.ScanResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanDivergence {
    public final double logOfTwo = Math.log(2);
    public HashMap<String, ScanEntry> previousScans = null;
    public HashMap<String, ScanEntry> currentScans = null;
    /**
     * The number of distinct BSSIDs in the latest scan.
     */
    public long scanCount = 0L;

    public class ScanEntry {
        public int level;
        public String bssid;

        /**
         * Placeholder for an access point missing from one scan, set at 150, the weakest end of
         * the range.
         */
        public ScanEntry(String bssid) {
            this.bssid = bssid;
            this.level = 150;
        }

        /**
         * Example: 30 is raised to 40, 200 is lowered to 150, and 65 is kept as is.
         */
        public ScanEntry(String bssid, int level) {
            this.bssid = bssid;
            if (level < 40) {
                this.level = 40;
            } else if (level > 150) {
                this.level = 150;
            } else {
                this.level = level;
            }
        }

        @Override
        public String toString() {
            // Placeholders and entries without a BSSID print as an empty string.
            if (this.bssid != null && this.level != 150) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.bssid); sb.append("#");
                sb.append(this.level); sb.append("#");
                return sb.toString();
            }
            return "";
        }
    }

    public ScanDivergence(List<ScanResult> results) {
        currentScans = new HashMap<>();
        updateScans(results);
        // Previous is cleared after the first load, so divergence stays 0 until a second
        // updateScans.
        previousScans = null;
    }

    public final void updateScans(List<ScanResult> results) {
        // A null result list leaves both maps unchanged.
        if (results == null) {
            return;
        }
        previousScans = null;
        if (currentScans == null) {
            previousScans = null;
        } else {
            previousScans = new HashMap<>();
            for (String bssid : currentScans.keySet()) {
                             ScanEntry sc = currentScans.get(bssid);
                previousScans.put(bssid, new ScanEntry(bssid,sc.level));
            }
        }
        currentScans = null;
        currentScans = new HashMap<>();
        for (ScanResult o : results) {
            // Math.abs turns −65 dBm into 65. If a BSSID appears twice in one scan, its last
            // result wins.
            currentScans.put(o.BSSID, new ScanEntry(o.BSSID, Math.abs(o.level)));
        }
        scanCount = currentScans.size();
    }

    public final long jeffreyDivergence() {
        if (currentScans == null) {
            return 0L;
        }
        if (previousScans == null) {
            return 0L;
        }
        // Generate full set of BSSIDs
        Set<String> previousBSSIDs = previousScans.keySet();
        Set<String> currentBSSIDs = currentScans.keySet();
        // Union of the BSSIDs from both scans.
        HashSet<String> knownBSSIDs = new HashSet<>();
        for (String bssid : previousBSSIDs
                ) {
            knownBSSIDs.add(bssid);
        }
        for (String bssid : currentBSSIDs
                ) {
            if (!knownBSSIDs.contains(bssid)) knownBSSIDs.add(bssid);
        }
        // Create probability vectors
        HashMap<String, ScanEntry> current = new HashMap<>(knownBSSIDs.size());
        HashMap<String, ScanEntry> old = new HashMap<>(knownBSSIDs.size());
        // For each BSSID in the union, a side that did not see it gets the 150 placeholder, so
        // both maps cover the same keys.
        for (String bssid : knownBSSIDs
                ) {
            if (currentScans.keySet().contains(bssid)) {
                current.put(bssid, new ScanEntry(bssid,currentScans.get(bssid).level));
            } else {
                current.put(bssid, new ScanEntry(bssid));
            }
            if (previousScans.keySet().contains(bssid)) {
                old.put(bssid, new ScanEntry(bssid,previousScans.get(bssid).level));
            } else {
                old.put(bssid, new ScanEntry(bssid));
            }
        }

        int divergenceElements = current.size();
        if (divergenceElements != old.size()) {
            return 0L;
        }

        // Jeffrey Divergence
        double d = 0.0d;
        // When both scans are empty, the division by zero elements gives NaN, and Math.round(NaN)
        // returns 0.
        for (String bssid : current.keySet()) {
            // Level 40 maps to 1 and the 150 placeholder to about 0.267. Example: current 40 and
            // old 150 give p = 1, q ≈ 0.267, m ≈ 0.633. The terms are 0.659 and −0.333, so this
            // BSSID adds about 0.326; equal levels add 0.
            double p = (40d / current.get(bssid).level);
            double q = (40d / old.get(bssid).level);
            double m = (p + q) / 2;
            d += (p * (Math.log(p / m) / logOfTwo)) +
                    (q * (Math.log(q / m) / logOfTwo));
        }
        d /= divergenceElements; // average over all BSSIDs

        // scale to an integer value
        String dvr = "Result of Jeffrey Divergence: " + d;
        // Example: an average of 0.326 scales to 652.
        return Math.round(d * 2000);
    }
}
