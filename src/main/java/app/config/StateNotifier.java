package app.config;

import telemetry.util.TelemetryUtils;
import com.tm.telemetry.EventCategory;
import com.tm.optin.OptInState;
import com.ixvoza.ixnebex.IxneBexStateListener;

/**
 * Notifies observers (with a listener) on a status update.
 */
public class StateNotifier implements Runnable {

    /** The mode whose status is reported */
    public final OptInState mode;

    /** Listener to be notified */
    public final IxneBexStateListener listener;

    /**
     * The manager argument is not kept.
     */
    public StateNotifier(PersonalizationManager manager, final OptInState _mode, final IxneBexStateListener _listener) {
        mode = _mode;
        listener = _listener;
    }

    @Override
    public void run() {
        // Statuses other than these four notify nothing. The listener must be non-null, which
        // onModeChanged guarantees before posting this.
        switch (mode.status) {
            case OFF_MANUAL:
            case OFF_REMOTE:
                TelemetryUtils.logEvent(EventCategory.LIFECYCLE, "Personalization disabled");
                // Each of the two switched-off statuses reports onPaused(). ON reports onResumed()
                // and UPDATED reports onFinished().
                listener.onPaused();
                break;
            case ON:
            case UPDATED:
                if (mode.status == OptInState.OptStatus.ON) {
                    TelemetryUtils.logEvent(EventCategory.LIFECYCLE, "Personalization enabled");
                    listener.onResumed();
                } else {
                    TelemetryUtils.logEvent(EventCategory.LIFECYCLE, "Personalization updated");
                    listener.onFinished();
                }
                break;
        }
    }
}
