/*
 * Runs tasks on an Android Handler and returns each wrapped task so the caller can cancel it.
 * One-shot tasks become HandlerTask and repeating ones become PeriodicTask, and both are posted
 * with postDelayed. A task reaches the handler only if paused was false when it was scheduled.
 * Once paused is set, the task is returned but never posted, so it never runs.
 */
package app.scheduler2;

import android.os.Handler;

import app.monitor.MonitorController;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {

    public static final class PeriodicTask extends HandlerTask {

        public final long period;
        public final TimeUnit unit;

        public PeriodicTask(Handler handler, Runnable task, long period, TimeUnit unit) {
            super(handler, task);
            this.period = period;
            this.unit = unit;
        }

        @Override
        public void run() {
            super.run();

            // The repost happens after super.run, which catches any Throwable, so a failing task
            // keeps repeating until it is cancelled or the queue is cleared.
            if (!cancelled) {
                handler.postDelayed(this, unit.toMillis(period));
            }
        }
    }

    public static class HandlerTask implements Cancelable, Runnable {
        public final Handler handler;
        public final Runnable task;
        /**
         * Checked inside run as well, so a run that is already dequeued still skips the task after
         * cancel.
         */
        public boolean cancelled = false;

        public HandlerTask(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        public void cancel() {
            cancelled = true;
            // Removes only this wrapper's pending posts; a periodic task that is mid-run is
            // stopped from reposting by the flag.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            try {
                task.run();
            } catch (Throwable throwable) {
                // Reported and swallowed so one failure does not propagate into the handler
                // thread.
                MonitorController.reportThrowable(throwable);
            }
        }
    }

    public final Handler handler;
    public boolean paused = false;

    public HandlerScheduler(Handler handler) {
        if (handler == null) {
            throw new NullPointerException("handler == null");
        }
        this.handler = handler;
    }

    @Override
    public Cancelable schedule(Runnable task, long delay, TimeUnit timeUnit) {
        if (task == null) {
            throw new NullPointerException("run == null");
        }
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }

        final HandlerTask handlerTask = new HandlerTask(handler, task);
        final long delayMs = timeUnit.toMillis(delay);
        // A paused scheduler drops the task; resuming later does not post it.
        if (!paused)
            handler.postDelayed(handlerTask, delayMs);
        return handlerTask;
    }

    @Override
    public Cancelable schedulePeriodically(Runnable task, long period, TimeUnit timeUnit) {
        if (task == null) {
            throw new NullPointerException("run == null");
        }
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }

        PeriodicTask periodicTask = new PeriodicTask(handler, task, period, timeUnit);
        // The first run comes after one full period, not immediately; for example, 2 hours gives
        // runs at 2 h, 4 h and so on.
        final long delayMs = timeUnit.toMillis(period);
        if (!paused)
            handler.postDelayed(periodicTask, delayMs);
        return periodicTask;
    }
}
