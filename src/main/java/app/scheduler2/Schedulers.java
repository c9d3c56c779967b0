package app.scheduler2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Schedulers {
    /**
     * Prevents instantiation.
     */
    public Schedulers() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Filled lazily by the getters under the class lock. Read them through the getters so that
     * each is constructed once.
     */
    public static Scheduler mainThread;
    public static Scheduler computation;
    public static Scheduler io;

    /**
     * Returns a lazy Scheduler instance which uses the Looper on the main UI thread.
     *
     * @return the lazy Scheduler instance which uses the Looper on the main UI thread
     */
    public static Scheduler getMainThread() {
        synchronized (Schedulers.class) {
            if (mainThread == null) {
                Looper looper = Looper.getMainLooper();
                mainThread = new HandlerScheduler(new Handler(looper));
            }
        }
        return mainThread;
    }

    /**
     * Returns a lazy Scheduler instance which uses its own Looper on a background thread.
     *
     * @return the lazy Scheduler instance which uses its own Looper on a background thread
     */
    public static Scheduler getComputation() {
        synchronized (Schedulers.class) {
            if (computation == null) {
                // Constructing a ThreadHandler starts the thread and blocks until its Looper is
                // ready.
                computation = new HandlerScheduler(new ThreadHandler("NPComputationThread"));
            }
        }
        return computation;
    }

    /**
     * Returns a lazy Scheduler instance which uses its own Looper on a background thread.
     *
     * @return the lazy Scheduler instance which uses its own Looper on a background thread
     */
    public static Scheduler getIo() {
        synchronized (Schedulers.class) {
            if (io == null) {
                io = new HandlerScheduler(new ThreadHandler("NPIOThread"));
            }
        }
        return io;
    }

    /**
     * Clears the flag on computation and io, and drops a pause still waiting on their threads, so
     * it cannot pause them again afterwards. Tasks dropped by pause are not re-posted and must be
     * scheduled again.
     */
    public static void resume() {
        synchronized (Schedulers.class) {
            ((HandlerScheduler) getComputation()).handler.removeCallbacksAndMessages(computation);
            ((HandlerScheduler) getIo()).handler.removeCallbacksAndMessages(io);
            ((HandlerScheduler) getComputation()).paused = false;
            ((HandlerScheduler) getIo()).paused = false;
        }
    }

    /**
     * The main-thread scheduler is left running. The flag change and purge are posted, so they
     * happen on each scheduler's own thread.
     */
    public static void pause() {
        synchronized (Schedulers.class) {
            HandlerScheduler scheduler = (HandlerScheduler) getComputation();
            scheduler.handler.postAtTime(new CancelRunnable(scheduler), scheduler, SystemClock.uptimeMillis());

            HandlerScheduler scheduler2 = (HandlerScheduler) getIo();
            scheduler2.handler.postAtTime(new CancelRunnable(scheduler2), scheduler2, SystemClock.uptimeMillis());
        }
    }
}
