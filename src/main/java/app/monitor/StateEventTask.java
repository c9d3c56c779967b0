/*
 * Runs on the thread it is posted to and turns one state into a listener call: ACTIVE to
 * onStarted, INACTIVE to onStopped, HEARTBEAT to an error of DEACTIVATED_REMOTELY.
 */
package app.monitor;

import com.tm.state.StateMachine;
import com.ixvoza.ixnebex.IxneBexStateListener;

/**
 * Runnable task
 */
public class StateEventTask implements Runnable
{
	public final StateMachine.State          event;
	public final PerformStateAdapter owner;

	public StateEventTask(PerformStateAdapter owner, StateMachine.State event)
	{
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run()
	{
		switch (this.event)
		{
		case ACTIVE:
			this.owner.listener.onStarted();
			break;
		case INACTIVE:
			this.owner.listener.onStopped();
			break;
		case HEARTBEAT:
			this.owner.listener.onError(IxneBexStateListener.Error.DEACTIVATED_REMOTELY);
			break;
		// Any other state, STARTING included, produces no call.
		default:
			break;
		}
	}
}
