/*
 * Runnable that refreshes the CellTrafficCache it was built with each time it runs.
 */
package app.usage;

public class RefreshTask implements Runnable {
    public final CellTrafficCache tracker;

    public RefreshTask(CellTrafficCache tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        CellTrafficCache.refresh(this.tracker);
    }
}
