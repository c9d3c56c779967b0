package app.scheduler2;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Semaphore;

/**
 * A Handler bound to the Looper of a newly started LooperThread.
 */
public class ThreadHandler extends Handler {

    /**
     * Starts a LooperThread with a name and waits for its Looper to be prepared.
     *
     * @param name the name of the thread
     * @return the started thread
     */
    private static HandlerThread startLooperThread(String name) {
        final Semaphore started = new Semaphore(0);

        // Priority 0 is the default thread priority.
        HandlerThread lt = new LooperThread(name, 0, started);
        lt.start();
        // Uninterruptible, so the constructor never continues before the Looper exists, even if
        // the caller is interrupted.
        started.acquireUninterruptibly();

        return lt;
    }

    /**
     * Creates a Handler attached to a Looper on a Thread with a specific name.
     *
     * @param name the name of the thread
     */
    public ThreadHandler(String name) {
        super(startLooperThread(name).getLooper());
    }
}
