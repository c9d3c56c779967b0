/*
 * Runnable that the controller runs on the computation scheduler on entering STARTING. It builds
 * the measurement session, registers its listeners, runs its app-update step, and then dispatches
 * MONITOR_STARTED.
 */
package app.monitor;

import com.tm.state.StateMachine;

public class SessionStarter implements Runnable {
    public final MonitorController monitor;

    public SessionStarter(MonitorController controller) {
        this.monitor = controller;
    }

    @Override
    public void run() {
        this.monitor.session = new MeasurementManager(this.monitor);
        this.monitor.session.registerListeners();
        this.monitor.session.onAppUpdated();
        this.monitor.eventDispatcher.dispatch(StateMachine.Event.MONITOR_STARTED);
    }
}
