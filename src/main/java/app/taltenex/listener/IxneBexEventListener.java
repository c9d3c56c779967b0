/*
 * Declares one callback method through which listeners receive IxneBexEvent objects.
 */
package app.taltenex.listener;

import com.ixvoza.ixnebex.event.IxneBexEvent;

public interface IxneBexEventListener {
	public void onEvent(IxneBexEvent event);
}
