package app.monitor;

import android.content.Context;

import com.tm.state.StateMachine;

/**
 * The running SDK instance: its application context and controller. D is set once the SDK has
 * been created (IxneBexContext) and stays null before.
 */
public final class l_2 {

    public static l_2 D;

    public final Context c;
    public final MonitorController controller;

    public l_2(Context context, MonitorController controller) {
        this.c = context;
        this.controller = controller;
    }

    /** The running instance; requires D to be set. */
    public static l_2 t() {
        return D;
    }

    /** Registers a listener on the SDK's state machine. */
    public void a(StateMachine.Listener listener) {
        controller.eventDispatcher.register(listener);
    }
}
