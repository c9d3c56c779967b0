package app.call;

import com.tm.plan.UsageLimit;

/**
 * Told by app.monitor.Dispatcher when a call starts and when it ends, with the limit the call
 * counts against.
 */
public interface CallListener {

	void onCallStart(UsageLimit limit);

	void onCallEnd(UsageLimit limit);
}
