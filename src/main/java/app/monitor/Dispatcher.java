/*
 * Fans events out to listener lists held in static fields, one list per event kind: lifecycle
 * start and stop, network type, call start and end, data rates, cell changes and tickets. Each
 * notify method locks the list it reads, skips it when it is empty, and calls one callback on
 * every listener in insertion order while still holding the lock. A slow listener therefore delays
 * the ones after it and blocks other threads that touch the same list. Because the lists are
 * static, every Dispatcher instance shares them.
 */
package app.monitor;

import app.call.CallListener;
import app.events.IncidentTicket;
import app.events.TicketCallback;
import app.monitor2.NetworkTypeListener;
import app.traffic.background.RateListener;
import com.tm.plan.UsageLimit;
import com.tm.state.model.NetworkType;
import com.tm.telemetry.OptInManager;

import java.util.ArrayList;

/**
 * Central broadcast hub that fans-out state changes to interested components.  The dispatcher keeps
 * synchronized lists of listeners for different event types (service state, call, data, cell, …)
 * and provides convenience methods that iterate the collections under lock and invoke the
 * corresponding callbacks.
 */
public class Dispatcher
{
	/**
	 * Static and final, so these lists are shared by every instance and last for the process; each
	 * list is also the lock object its notify methods synchronize on.
	 */
	public static final ArrayList<ServiceLifecycle> lifecycleListeners = new ArrayList<ServiceLifecycle>();
	public static final ArrayList<NetworkTypeListener> statusListeners = new ArrayList<>();
	public static final ArrayList<CallListener> callListeners = new ArrayList<>();
	public static final ArrayList<RateListener> dataListeners = new ArrayList<RateListener>();
	public static final ArrayList<StatsSink> cellListeners = new ArrayList<StatsSink>();
	public static final ArrayList<TicketCallback> eventListeners = new ArrayList<>();

	/**
	 * Adds the sink under the list's lock only when no equal sink is present, so registering the
	 * same sink twice does not produce duplicate callbacks.
	 */
	public void addCellListener(StatsSink listener)
	{
		synchronized (cellListeners)
		{
			if (!cellListeners.contains(listener))
			{
				cellListeners.add(listener);
			}
		}
	}

	public void notifyStart()
	{
		synchronized (lifecycleListeners)
		{
			if (!lifecycleListeners.isEmpty())
			{
				for (ServiceLifecycle serviceListener : lifecycleListeners)
				{
					serviceListener.start();
				}
			}
		}
	}

	public void notifyStop()
	{
		synchronized (lifecycleListeners)
		{
			if (!lifecycleListeners.isEmpty())
			{
				for (ServiceLifecycle serviceListener : lifecycleListeners)
				{
					serviceListener.stop();
				}
			}
		}
	}

	public void notifyServiceState(NetworkType connectionStatus)
	{
		synchronized (statusListeners)
		{
			if (!statusListeners.isEmpty())
			{
				for (NetworkTypeListener netListener : statusListeners)
				{
					netListener.onNetworkTypeChanged(connectionStatus);
				}
			}
		}
	}

	public void notifyCallStart(UsageLimit limit)
	{
		synchronized (callListeners)
		{
			if (!callListeners.isEmpty())
			{
				for (CallListener callListener : callListeners)
					callListener.onCallStart(limit);
			}
		}
	}

	public void notifyCallEnd(UsageLimit info)
	{
		synchronized (callListeners)
		{
			if (!callListeners.isEmpty())
			{
				for (CallListener callListener : callListeners)
					callListener.onCallEnd(info);
			}
		}
	}

	/**
	 * Forwards the value to onRxRate of every data listener; notifyTimeTick below walks the same
	 * list but calls onTxRate.
	 */
	public void notifyElapsed(long elapsed)
	{
		synchronized (dataListeners)
		{
			if (!dataListeners.isEmpty())
			{
				for (RateListener rateListener : dataListeners)
				{
					rateListener.onRxRate(elapsed);
				}
			}
		}
	}

	public void notifyTimeTick(long tickMs)
	{
		synchronized (dataListeners)
		{
			if (!dataListeners.isEmpty())
			{
				for (RateListener rateListener : dataListeners)
				{
					rateListener.onTxRate(tickMs);
				}
			}
		}
	}

	/**
	 * Each registered sink is cast to OptInManager before onStatusEvent is called, so this method
	 * requires every sink in cellListeners to be an OptInManager.
	 */
	public void notifyCellChanged(int cellId)
	{
		synchronized (cellListeners)
		{
			if (!cellListeners.isEmpty())
			{
				for (StatsSink cellListener : cellListeners)
				{
					((OptInManager) cellListener).onStatusEvent(cellId);
				}
			}
		}
	}

	public void notifyCellSignal(int cellSignal, int cellId)
	{
		synchronized (cellListeners)
		{
			if (!cellListeners.isEmpty())
				for (StatsSink cellListener : cellListeners)
					((OptInManager) cellListener).onVersionCheck(cellSignal, cellId);
		}
	}

	public void notifyEvent(IncidentTicket event)
	{
		synchronized (eventListeners)
		{
			if (!eventListeners.isEmpty())
				for (TicketCallback eventListener : eventListeners)
					eventListener.onTicketReady(event);
		}
	}
}
