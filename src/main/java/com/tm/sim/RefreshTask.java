package com.tm.sim;

/**
 * Task to refresh the dual SIM information
 */

public class RefreshTask implements Runnable {

    public final DualSimInfo parent;

    public RefreshTask(DualSimInfo parent) {

        this.parent = parent;
    }

    @Override
    public void run() {

        // Runs a single refresh and does not schedule itself again.
        parent.refresh();
    }
}
