/*
 * Record variant that only reuses AutoTestRecord's task-based constructor.
 */
package app.autotest;

public class PendingAutoTestRecord extends AutoTestRecord {

    public PendingAutoTestRecord(AutoTask newTask) {
        super(newTask);
    }
}
