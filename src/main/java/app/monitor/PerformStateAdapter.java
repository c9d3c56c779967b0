/*
 * Relays each entered state to the listener by posting a StateEventTask to the main thread, and
 * drops its registration from the sink on any entered state other than STARTING or on an invalid
 * transition.
 */
package app.monitor;

import app.core.events.EventSink;
import app.scheduler2.Schedulers;
import com.tm.state.StateMachine;
import com.ixvoza.ixnebex.IxneBexStateListener;

/**
 * Forwards state machine events to a IxneBexStateListener.
 */
public class PerformStateAdapter
		implements StateMachine.Listener
{
	public final IxneBexStateListener listener;
	public final EventSink               sink;

	public PerformStateAdapter(EventSink sink, IxneBexStateListener listener)
	{
		this.sink = sink;
		this.listener = listener;
	}

	@Override
	public void onStateEntered(StateMachine.State state)
	{
		Schedulers.getMainThread().post(new StateEventTask(this, state));
		// The task is posted before unregistering, so the state that ends registration still
		// reaches the listener.
		if (state != StateMachine.State.STARTING)
			this.sink.unregister(this);
	}

	@Override
	public void onStateExited(StateMachine.State state)
	{
		// ignored.
	}

	@Override
	public void onInvalidTransition()
	{
		this.sink.unregister(this);
	}
}
