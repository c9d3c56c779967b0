/*
 * A HandlerThread that releases the given semaphore once its Looper is ready, so a thread blocked
 * on acquire can then safely obtain that Looper.
 */
package app.scheduler2;

import android.os.HandlerThread;

import java.util.concurrent.Semaphore;

/**
 * Provides a simple HandlerThread which signals its startup.
 */
public final class LooperThread extends HandlerThread {

    public final Semaphore started;

    public LooperThread(String name, int priority, Semaphore started) {
        super(name, priority);
        this.started = started;
    }

    @Override
    public void onLooperPrepared() {
        started.release();
    }
}
