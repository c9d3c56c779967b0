package app.monitor;

import app.monitor2.AbstractObservable;
import app.scheduler2.Cancelable;
import app.scheduler2.HandlerScheduler;
import app.scheduler2.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Network state snapshot held by the current measurement session. The class also contains a
 * notifier that delivers the current snapshot to its listeners after a short delay.
 */
public class NetState {

	static {
		new StateNotifier();
	}

	/**
	 * Callback interface for receiving network status updates.
	 */
	public interface StateListener {

		/**
		 * Invoked when the latest network state has been captured.
		 *
		 * @param state network state snapshot
		 */
		void onStateChanged(NetState state);
	}

	/**
	 * Observable registry that delivers the current state to its listeners after a 150 ms delay.
	 */
	public static class StateNotifier extends AbstractObservable<StateListener> {

		/**
		 * Static, so only the handle from the latest onFirstListener call is kept for cancelling.
		 */
		public static Cancelable listenerHandle;

		private StateNotifier() {
		}

		/**
		 * Delivers the provided snapshot to all registered listeners, ensuring the caller
		 * has exclusive access to the listener set during iteration.
		 *
		 * @param state latest state snapshot
		 */
		public final synchronized void notifyListeners(NetState state) {
			// Synchronized on the notifier, the same monitor the scheduled task takes, so that
			// nested acquisition is re-entrant.
			for (StateListener listener : getListeners()) {
				listener.onStateChanged(state);
			}
		}

		/**
		 * Invoked when the first listener subscribes. Schedules the delivery of the current
		 * state after 150 ms.
		 */
		@Override
		public void onFirstListener() {
			// Each run notifies and then calls clear() under the notifier's lock, so no listener
			// can register between delivery and clearing.
			listenerHandle = Schedulers.getMainThread().schedulePeriodically(new Runnable() {
				@Override
				public void run() {
					// With no current session, this run delivers nothing.
					NetState state = getCurrent();
					if (state != null) {
						synchronized (StateNotifier.this) {
							notifyListeners(state);
							clear();
						}
					}
				}
			}, 150, TimeUnit.MILLISECONDS);
		}

		/**
		 * Invoked when the last listener disposes. Cancels the scheduled delivery.
		 */
		@Override
		public void onLastListener() {
			((HandlerScheduler.HandlerTask) listenerHandle).cancel();
		}
	}

	/**
	 * Returns the snapshot of the current measurement session, or {@code null} when there is
	 * no session.
	 */
    public static NetState getCurrent() {
        // The session is read once into a local so the null check and the field read use the same
        // object.
        MeasurementManager session = MonitorController.instance.session;
        return session != null ? session.netState : null;
    }

}
