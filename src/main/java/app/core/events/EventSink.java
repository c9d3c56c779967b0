package app.core.events;

import com.tm.heartbeat.HeartBeatReceiver;
import com.tm.state.StateMachine;
import com.tm.telemetry.OptInManager;

import telemetry.util.TelemetryUtils;

/**
 * Drives the SDK's state machine:
 * UNKNOWN/INACTIVE/HEARTBEAT --ACTIVATE--> STARTING --MONITOR_STARTED--> ACTIVE (ACTIVATE only once
 * the user opted in),
 * any running state --DEACTIVATE--> INACTIVE, UNKNOWN/INACTIVE --HEARTBEAT--> HEARTBEAT.
 * The controller passed in is registered as the first listener.
 */
public class EventSink {

    public final StateMachine machine;
    public final StateMachine.StateNode initial;

    public EventSink(StateMachine.Listener controller) {
        StateMachine.Builder builder = new StateMachine.Builder(StateMachine.State.UNKNOWN, controller)
                .addTransition(StateMachine.State.UNKNOWN, StateMachine.Event.ACTIVATE, StateMachine.State.STARTING)
                .addTransition(StateMachine.State.UNKNOWN, StateMachine.Event.DEACTIVATE, StateMachine.State.INACTIVE)
                .addTransition(StateMachine.State.UNKNOWN, StateMachine.Event.HEARTBEAT, StateMachine.State.HEARTBEAT)
                .addTransition(StateMachine.State.STARTING, StateMachine.Event.MONITOR_STARTED, StateMachine.State.ACTIVE)
                .addTransition(StateMachine.State.STARTING, StateMachine.Event.DEACTIVATE, StateMachine.State.INACTIVE)
                .addTransition(StateMachine.State.ACTIVE, StateMachine.Event.DEACTIVATE, StateMachine.State.INACTIVE)
                .addTransition(StateMachine.State.INACTIVE, StateMachine.Event.ACTIVATE, StateMachine.State.STARTING)
                .addTransition(StateMachine.State.INACTIVE, StateMachine.Event.HEARTBEAT, StateMachine.State.HEARTBEAT)
                .addTransition(StateMachine.State.HEARTBEAT, StateMachine.Event.ACTIVATE, StateMachine.State.STARTING)
                .addTransition(StateMachine.State.HEARTBEAT, StateMachine.Event.DEACTIVATE, StateMachine.State.INACTIVE);
        machine = new StateMachine();
        initial = builder.initial;
        machine.current = initial;
        if (builder.listener != null) {
            machine.listeners.add(builder.listener);
        }
    }

    public void dispatch(StateMachine.Event event) {
        if (event == StateMachine.Event.ACTIVATE && !OptInManager.isOptedIn()) {
            return;
        }
        machine.handleEvent(event);
    }

    public StateMachine.State getState() {
        return machine.current.state;
    }

    /** Back to UNKNOWN without callbacks, so the next dispatch starts from scratch. */
    public synchronized void reset() {
        synchronized (machine) {
            machine.current = initial;
        }
    }

    public void register(StateMachine.Listener listener) {
        if (listener != null && !machine.listeners.contains(listener)) {
            machine.listeners.add(listener);
        }
    }

    public void unregister(StateMachine.Listener listener) {
        machine.listeners.remove(listener);
    }

    /** A heartbeat alarm fired: (re)enter the heartbeat state unless monitoring runs. */
    public void onHeartbeat() {
        StateMachine.State state = getState();
        if (state != StateMachine.State.ACTIVE && state != StateMachine.State.STARTING) {
            dispatch(StateMachine.Event.HEARTBEAT);
        }
    }

    /**
     * Moves to the state the stored settings ask for: monitoring when the user opted in and no
     * remote heartbeat activation is stored, the heartbeat state when one is, otherwise inactive.
     */
    public void dispatchUpdate() {
        boolean heartbeat = HeartBeatReceiver.isActivationCode(TelemetryUtils.getActivationCode());
        StateMachine.State state = getState();
        if (heartbeat) {
            if (state != StateMachine.State.HEARTBEAT) {
                if (state == StateMachine.State.ACTIVE || state == StateMachine.State.STARTING) {
                    dispatch(StateMachine.Event.DEACTIVATE);
                }
                dispatch(StateMachine.Event.HEARTBEAT);
            }
        } else if (OptInManager.isOptedIn()) {
            if (state != StateMachine.State.ACTIVE && state != StateMachine.State.STARTING) {
                dispatch(StateMachine.Event.ACTIVATE);
            }
        } else if (state != StateMachine.State.INACTIVE) {
            dispatch(StateMachine.Event.DEACTIVATE);
        }
    }
}
