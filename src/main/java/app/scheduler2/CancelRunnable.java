/*
 * Pauses a HandlerScheduler from its handler's thread: it sets paused so later schedule calls post
 * nothing, then drops every queued callback and message.
 */
package app.scheduler2;

public class CancelRunnable implements Runnable {

    public final HandlerScheduler scheduler;

    public CancelRunnable(HandlerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.paused = true;
        //stop the tasks
        scheduler.handler.removeCallbacksAndMessages(null);
    }
}
