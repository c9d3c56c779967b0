package app.monitor;

import app.location.Clock;

/**
 * Severity of the network trouble seen in a session: 0 while all is well, higher values after
 * failed probes (a failed connection test scores 40). Going back in service resets it to 0.
 */
public class Severity {

    /** Current level, 0 when no trouble is known. */
    public int level = 0;
    /** Highest level seen since the session started. */
    public int maxLevel = 0;
    /** Time of the last change of level (Clock.now), 0 before the first change. */
    public long changedAt = 0L;

    public synchronized void updateSeverity(int newLevel) {
        if (newLevel != level) {
            level = newLevel;
            changedAt = Clock.now();
        }
        if (newLevel > maxLevel) {
            maxLevel = newLevel;
        }
    }
}
