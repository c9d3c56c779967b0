package app.scheduler2;

import java.util.concurrent.TimeUnit;

/**
 * The periodic variant uses one value as both the initial delay and the interval, so there is no
 * immediate first run.
 */
public abstract class Scheduler {
    /**
     * Schedules a task for execution on the scheduler without delay.
     *
     * @param run the task to perform
     * @return the Cancelable instance to cancel execution of the task
     */
    public Cancelable schedule(Runnable run) {
        // Delegates with zero delay; null checks on run are left to the subclass.
        return schedule(run, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedule a task for execution on the scheduler after a delay.
     *
     * @param run       the task to perform
     * @param delayTime the delay amount
     * @param unit      the delay's time unit
     * @return the Cancelable instance to cancel execution of the task
     */
    public abstract Cancelable schedule(Runnable run, long delayTime, TimeUnit unit);

    /**
     * Schedule a task for periodic execution on the scheduler  after a delay.
     *
     * @param run        the task to perform
     * @param delayTime the delay and period amount
     * @param unit       the delay's time unit
     * @return the Cancelable instance to cancel execution of the task
     */
    public abstract Cancelable schedulePeriodically(Runnable run, long delayTime, TimeUnit unit);

    /** Runs the task on the scheduler without delay (same as schedule(run)). */
    public void execute(Runnable run) {
        schedule(run);
    }

    /** Posts the task to the scheduler without delay (same as schedule(run)). */
    public Cancelable post(Runnable run) {
        return schedule(run);
    }

    /** Submits the task for execution without delay (same as schedule(run)). */
    public Cancelable submit(Runnable run) {
        return schedule(run);
    }
}
