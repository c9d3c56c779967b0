package app.monitor;

import android.content.Context;

import com.tm.state.StateMachine;

/**
 * The running SDK instance: its application context and controller. current is set once the SDK has
 * been created (IxneBexContext) and stays null before.
 */
public final class SdkInstance {

    public static SdkInstance current;

    public final Context context;
    public final MonitorController controller;

    public SdkInstance(Context context, MonitorController controller) {
        this.context = context;
        this.controller = controller;
    }

    /** The running instance; requires current to be set. */
    public static SdkInstance get() {
        return current;
    }

    /** Registers a listener on the SDK's state machine. */
    public void addStateMachineListener(StateMachine.Listener listener) {
        controller.eventDispatcher.register(listener);
    }
}
