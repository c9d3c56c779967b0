/*
 * Turns event messages into delayed notification events for rule-driven tasks and delivers them to
 * registered listeners. Handler messages whose what is an EventMessage.EventType ordinal reach
 * handleMessage, which routes time and redial events to handlers. Those handlers look up the
 * matching active task, apply its event-count and recurrency counters kept in preferences, and
 * call scheduleEvent. scheduleEvent either delivers the event at once or sets an alarm whose
 * broadcast comes back to onReceive, which unwraps the event and notifies listeners under a
 * partial wake lock. The constructor registers the receiver and reads the task manager from
 * MonitorController.instance, so that instance must already exist.
 */
package app.monitor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;

import com.tm.events.EventMessage;
import com.tm.device.DeviceInfo;
import com.tm.action.NotificationAction;
import com.ixvoza.ixnebex.event.IxneBexEvent;

import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.location.Clock;
import app.taltenex.listener.IxneBexEventListener;
import app.task.NotificationTask;
import app.task.ScheduledTask;
import app.task.TaskManager;
import app.task.TaskRule;
import sdk.telephony.AlarmService;
import sdk.telephony.NetworkPermissionSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class EventScheduler extends BroadcastReceiver implements Handler.Callback
{
	/**
	 * Receivers of delivered events; they are iterated under the static eventLock, which all
	 * instances share.
	 */
	public final ArrayList<IxneBexEventListener> listeners = new ArrayList<>();

	public static final Object eventLock = new Object();

	/**
	 * Events that currently have an alarm set; cancelPendingEvents rebuilds a pending intent from
	 * each one in order to cancel it.
	 */
	public List<IxneBexEvent> pendingEvents = new ArrayList<>();
	public PowerManager.WakeLock	  wakeLock;
	public Handler handler;
	public TaskManager ruleEngine;
	/**
	 * Reused by scheduleEvent for each window calculation; every call first resets it to the
	 * current time.
	 */
	public Calendar c;
	
	public EventScheduler()
	{
		super();
		// The handler uses the constructing thread's looper and hands its messages to
		// handleMessage below.
		handler = new Handler(this);
		ruleEngine = MonitorController.instance.scheduledTasks;
		c = Calendar.getInstance();
		c.setTimeInMillis(Clock.currentTimeMillis());
		IntentFilter filter = new IntentFilter();
		filter.addAction(telemetry.util.ByteCodec.keyOf("TM_EVENT_DELAYED"));
		MonitorController.instance.context.registerReceiver(this, filter);
	}
	
	public final void handleTimeEvent(EventMessage event)
	{
		new StringBuilder().append("handle time event: ").append(event.type.toString()).toString();
		ScheduledTask task = findEventTask("event_task", event.typeOrdinal);
		// An unusedCount of 1 marks a task as spent, and such tasks are skipped.
		if(task != null && task.hasTaskRule && task.hasTaskAction && !(task.unusedCount == 1))
		{
			TaskRule rule = task.taskRule;
			boolean schedule = false;
			boolean isEndRepeat = false;
			// Recurrency is counted only when the event-count threshold is reached; reaching the
			// recurrency limit ends repetition instead of scheduling. With recurrency 3, the first
			// two threshold hits schedule an event and the third marks the task used without
			// scheduling.
			if(checkAndIncrementCount(task.id, rule.numOfEvents))
			{
				if(checkAndIncrementRoamingCount(task.id, rule.recurrency))
				{
					isEndRepeat = true;
				}
				schedule = !isEndRepeat;
			}
			

			if(isEndRepeat || rule.recurrency == 1)
			{
				task.unusedCount = 1;
				MonitorController.instance.scheduledTasks.saveTask(task);// mark as used!
			}
			
			if(schedule)
			{
				scheduleEvent(task, rule);
				// A positive interval re-posts this event type to the handler, replacing any
				// queued message, so the time event fires again; the 1000L keeps the product in
				// long, e.g. 3600 s becomes 3,600,000 ms.
				if(rule.intervalSec > 0)
				{
					handler.removeMessages(event.typeOrdinal);
					handler.sendEmptyMessageDelayed(event.typeOrdinal, rule.intervalSec * 1000L);
				}
			}
		}
	}
	
	public final void handleRedialEvent(EventMessage event)
	{
		new StringBuilder().append("handle redial event: ").append(event.type.toString()).toString();
		int callDur = 0; int callTimespan = 0;
		Bundle extras = event.data;
		// Without extras both values stay 0, which matches only rules whose minimum duration is 0
		// or less and whose maximum and timespan are not negative.
		if(extras != null)
		{
			callDur = extras.getInt("CALL_DUR", 0);
			callTimespan = extras.getInt("CALL_TIMESPAN", 0);
		}
		ScheduledTask task = findEventTask("event_task", event.typeOrdinal);
		if(task != null && task.hasTaskRule && task.hasTaskAction)
		{
			if(task.unusedCount == 1)
				return;
			
			TaskRule rule = task.taskRule;
			boolean isEndRepeat = false;
			// Example: with min 5 s, max 30 s and timespan 60 s, a 10 s call made within 40 s
			// matches, while a 40 s call does not.
			boolean isMatchingCriteria = (callDur >= rule.redialMinDurSec && callDur <= rule.redialMaxDurSec && callTimespan <= rule.redialTimespanSec);
			boolean schedule = false;
			if(isMatchingCriteria)
			{
				schedule = checkAndIncrementCount(task.id, rule.numOfEvents);
				if(schedule)
				{
					if(checkAndIncrementRoamingCount(task.id, rule.recurrency))
					{
						isEndRepeat = true;
					}
					schedule = !isEndRepeat;
				}
			}
			
			if(isMatchingCriteria && (isEndRepeat || rule.recurrency == 1))
			{
				task.unusedCount = 1;
				MonitorController.instance.scheduledTasks.saveTask(task);// mark as used!
			}
			
			if(isMatchingCriteria && schedule && !isEndRepeat)
			{
				scheduleEvent(task, rule);
			}
		}	
	}
	
	/**
	 * Returns the first task active now whose type equals eventTypeString and whose rule type is
	 * the decimal form of eventTypeId, e.g. 1 matches "1"; returns null when there is no task
	 * manager or no match.
	 */
	public final ScheduledTask findEventTask(String eventTypeString, int eventTypeId)
	{
		if(ruleEngine != null)
		{
			long time=Clock.currentTimeMillis();
			ScheduledTask task =null;
			List<ScheduledTask> tasks = ruleEngine.tasksActiveAt(time);
			if(!tasks.isEmpty())
			{
				for(ScheduledTask currTask : tasks)
				{
					if(currTask!=null)
					{
						if(currTask.type.equals(eventTypeString))
						{
							if(currTask.hasTaskRule)
							{
								if(currTask.taskRule.type.equals(String.valueOf(eventTypeId)))
								{
									task = currTask;
									break;
								}
							}
						}
					}
				}
			}
			return task;
		}
		return null;
	}
	
	public boolean handleMessage(Message msg)
	{
		try
		{
			// msg.what must be a valid EventType ordinal; any other value throws inside the try
			// and is reported. Event types other than redial and time are ignored.
			EventMessage event = new EventMessage(EventMessage.EventType.values()[msg.what], msg.getData());
			switch(event.type)
			{
				case REDIALING_EVENT:
					handleRedialEvent(event);
					break;
				case TIME_EVENT:
					handleTimeEvent(event);
					break;
			}
		}
		catch(Exception err)
		{
			MonitorController.reportException(err);
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if(intent != null && intent.getAction() != null)
			{
				if(intent.getAction().equals(telemetry.util.ByteCodec.keyOf("TM_EVENT_DELAYED")))
				{
					if(intent.hasExtra("TM_EVENT_DELAYED_EXTRA"))
					{
						acquireWakeLock();
						Parcelable event = null;
						try
						{
							// The event sits in a bundle nested under the same key, as built by
							// createPendingIntent; if unwrapping fails, the listeners receive
							// null.
							event = intent.getBundleExtra("TM_EVENT_DELAYED_EXTRA").getParcelable("TM_EVENT_DELAYED_EXTRA");
						}
						catch(Exception e)
						{
							e.getMessage();
						}
						notifyListeners((IxneBexEvent) event);
						try
						{
							if(wakeLock != null)
								wakeLock.release();
							wakeLock = null;
						}
						catch(Exception e)
						{
							MonitorController.reportException(e);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			MonitorController.reportException(e);
		}
	}
	
	/**
	 * create the pending intent
	 */ 
	public final PendingIntent createPendingIntent(IxneBexEvent event)
	{
		final Intent _intent = new Intent(telemetry.util.ByteCodec.keyOf("TM_EVENT_DELAYED"));
		Bundle bundleWrapper = new Bundle();
		bundleWrapper.putParcelable("TM_EVENT_DELAYED_EXTRA", event);
		_intent.putExtra("TM_EVENT_DELAYED_EXTRA", bundleWrapper);
		// The action is the same for every event and the request code follows the event source;
		// PendingIntent matching ignores extras, so cancelPendingEvents can rebuild an equal
		// intent to cancel.
		int requestCode = (event != null && event.source != null) ? event.source.hashCode() : 1;
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing intent, so a newer event
		// from the same source overwrites the payload of the older one.
		return PendingIntent.getBroadcast(MonitorController.instance.context, requestCode, _intent , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * acquire wakelock
	 */
	public final void acquireWakeLock()
	{
		try
		{
			// Any earlier lock is released first, so the field holds at most one; a partial lock
			// keeps the CPU running while listeners handle the event.
			if(wakeLock != null)
				wakeLock.release();
			wakeLock = DeviceInfo.getNetworkPermissionSource().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TMEventEngine Wakelock");
			if(wakeLock != null)
				wakeLock.acquire();  
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}
	
	/**
	 * check & increment count
	 * 
	 */
	public final boolean checkAndIncrementCount(String id, int limit)
	{
		boolean canSchedule = false;
		int count = 0;
		// Counts calls until limit is reached; a limit of 1 or less passes every call without
		// storing anything. Example with limit 3: the stored count goes 1, then 2, and the third
		// call returns true and resets it to 0.
		String event_count_key = id + "_tmEventCount";
		//get current trigger count in store
		if(limit <= 1)
		{
			return true;
		}
		else
		{
			count = PrefStore.getInt2(event_count_key, 0) + 1;
			if(count < limit)
			{
				canSchedule = false;
			}
			else
			{
				canSchedule = true;
				count = 0;
			}
		}
		
		PrefEditor prefEditor_count = new PrefEditor();
		prefEditor_count.putInt(event_count_key, count);
		prefEditor_count.editor.apply();
		return canSchedule;
	}
	
	public final boolean checkAndIncrementRoamingCount(String id, int recurrency)
	{
		boolean val = false;
		int count = 0;
		// Same counter logic as above under its own key, except that a recurrency of 1 or less
		// never reports the end; reaching recurrency returns true and resets the count to 0.
		String event_count_key = id + "_roEventCount";
		//get current trigger count in store
		if(recurrency <= 1)
		{
			return false;
		}
		else
		{
			count = PrefStore.getInt2(event_count_key, 0) + 1;
			if(count < recurrency)
			{
				val = false;
			}
			else
			{
				val = true;
				count = 0;
			}
		}
		
		PrefEditor prefEditor_count = new PrefEditor();
		prefEditor_count.putInt(event_count_key, count);
		prefEditor_count.editor.apply();
		return val;
	}
	
	public final void notifyListeners(IxneBexEvent event)
	{
		// The lock is static, so delivery is serialized across all instances, and the callbacks
		// run while it is held.
		synchronized (eventLock)
		{
			for (IxneBexEventListener eventListener : listeners)
			{
				eventListener.onEvent(event);
			}
		}
	}
	
	public final void scheduleEvent(ScheduledTask task, TaskRule rule)
	{
		IxneBexEvent event = null;
		//currently support only notification type
		//TODO: adjust when type is added
		NotificationTask action = task.taskAction;
		// Only actions of type notif produce an event; for any other action the method does
		// nothing.
		if(action != null)
		{
			if(action.type.equals("notif"))
			{
				event = new IxneBexEvent();
				event.eventType = IxneBexEvent.Type.NOTIFICATION;
				event.title = action.ticker;
				event.body = action.title;
				event.link = action.summary;
				event.tag = action.content;
				event.enabled = action.tonePresent;
				NotificationAction tmData = action.notifAction;
				if(tmData != null)
					event.details = tmData;
				event.source = task.id;
			}
		}
		
		if(event != null)
		{
			// any necessary modifications to event type based on rule type
			final int startHour = rule.hourOfDayStart;
			final int endHour = rule.hourOfDayEnd;
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
			final long currItem = Clock.currentTimeMillis();
			long delayForDay = 0;
			c.setTimeInMillis(currItem);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MINUTE, 0);
			new StringBuilder().append("current: ").append(formatter.format(c.getTime())).toString();
			
			c.set(Calendar.HOUR_OF_DAY, startHour);
			long startTime = c.getTimeInMillis();
			new StringBuilder().append("start hour: ").append(formatter.format(c.getTime())).toString();
			
			c.set(Calendar.HOUR_OF_DAY, endHour);
			long endTime = c.getTimeInMillis();
			new StringBuilder().append("end hour: ").append(formatter.format(c.getTime())).toString();
			
			// When startHour is after endHour the window wraps past midnight, and the time lies
			// outside it only between end and start; otherwise outside means after end or before
			// start. Example: window 9 to 17 at 20:30 waits until 09:00 tomorrow, which is 12.5 h.
			if(startHour > endHour ? (currItem > endTime && currItem < startTime) : (currItem > endTime || currItem < startTime))
			{
				// Before today's start, wait until that start; after the end, wait until the start
				// hour on the next day.
				if(currItem < startTime)
				{
					delayForDay = Math.abs(startTime - currItem);
				}
				else
				{
					c.set(Calendar.HOUR_OF_DAY, startHour);
					c.add(Calendar.DAY_OF_YEAR, 1);
					delayForDay = Math.abs(c.getTimeInMillis() - currItem);
				}
			}
			
			long minDelayForRule = rule.timeDelayMin;
			final long multiplier = 60 * 1000;
			// The rule's minimum delay, given in minutes, also applies: timeDelayMin 15 inside the
			// window gives max(0, 900000) = 900000 ms.
			final long max = Math.max(delayForDay, minDelayForRule * multiplier);
			new StringBuilder().append("delayForDay: ").append(delayForDay).append(" max: ").append(max).append(" rule.delay: ").append(rule.timeDelayMin).toString();
			if(max > 0)
			{
                PendingIntent pendingIntent = createPendingIntent(event);
				//schedule the event
                Clock.scheduleAlarm(pendingIntent, max);
				// Kept so cancelPendingEvents can cancel the alarms; contains relies on
				// IxneBexEvent.equals.
				if(!pendingEvents.contains(event))
				{
					pendingEvents.add(event);
				}
			}
			else
			{
				// A zero delay delivers at once; the wake lock is taken only while the display is
				// off and is released right after delivery.
				if(!MonitorController.instance.sensorData.isDisplayOn())
				{
					acquireWakeLock();
				}
				notifyListeners(event);
				try
				{
					if(wakeLock != null)
						wakeLock.release();
					wakeLock = null;
				}
				catch (Exception e)
				{
					MonitorController.reportException(e);
				}
			}
		}
	}
	
	public void cancelPendingEvents()
	{
		EventMessage.EventType[] types = EventMessage.EventType.values();
		for(EventMessage.EventType type : types)
		{
			if(handler != null && handler.hasMessages(type.ordinal()))
			{
				handler.removeMessages(type.ordinal());
				new StringBuilder().append("remove event from message queue: ").append(type.toString()).toString();
				// Alarms are cancelled here only when some event type had a queued handler
				// message; the list is emptied after the first such type, so later types only have
				// their messages removed.
				if(!(pendingEvents.isEmpty()))
				{
					for(IxneBexEvent item : pendingEvents)
					{
                        // An intent rebuilt from the event matches the one handed to the alarm, so
                        // cancelling it removes that alarm.
                        PendingIntent intent = createPendingIntent(item);
                        AlarmService alarmService = DeviceInfo.getAlarmService();
                        //cancel the pending intent for the event
                        if(intent != null && alarmService.getManager() != null)
                            alarmService.alarmManager.cancel(intent);
						new StringBuilder().append("canceled alarm for event: ").append(item.eventType.toString()).toString();
					}
					pendingEvents.clear();
				}
			}
		}
	}
}
