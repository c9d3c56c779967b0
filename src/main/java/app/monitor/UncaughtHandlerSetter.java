/*
 * Runnable that installs the given crash reporter as the process-wide default uncaught-exception
 * handler when run; the controller argument is not kept.
 */
package app.monitor;

public class UncaughtHandlerSetter implements Runnable {
    public final CrashReporter handler;

    public UncaughtHandlerSetter(MonitorController controller, CrashReporter handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Thread.setDefaultUncaughtExceptionHandler(this.handler);
    }
}
