/*
 * Keeps the current day's scheduled tasks in memory and picks an active task and a fallback task
 * for the current time and location. refresh loads the day's tasks from storage, then
 * selectActiveTasks scans them, starting autotest sequences and sending time events as it goes.
 * The ...At lookups and appendActiveTasks read the state this leaves behind. loadTasks and
 * saveTask only write to storage.
 */
package app.task;

import android.location.Location;

import com.tm.measure.TaskSequenceReceiver;
import com.tm.events.EventMessage;

import app.autotest.AutoTestConfig;
import app.location.Clock;
import app.location.LocationHelper;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskManager
{
	public ScheduledTask activeTask = null;
	public ScheduledTask activeFallbackTask = null;

	public long dayStart;

	public final ArrayList<ScheduledTask> tasks = new ArrayList<ScheduledTask>();
	
	public List<ScheduledTask> tasksActiveAt(long ts)
	{
		List<ScheduledTask> activeTasks = new ArrayList<ScheduledTask>();
		if (!tasks.isEmpty())
		{
			for (ScheduledTask task : tasks)
			{
				// The window is half-open: a task with startMs 1000 and endMs 2000 is active at
				// 1000 and 1999 but not at 2000.
				if (task != null && task.startMs <= ts && ts < task.endMs)
				{
					activeTasks.add(task);
				}
			}
		}
		return activeTasks;
	}
	
	public ScheduledTask activeTaskAt(long ts)
	{
		final ScheduledTask t = activeTask;
		if (t != null && t.startMs <= ts && ts < t.endMs)
		{
			return t;
		}
		else
		{
			return null;
		}
	}

	public ScheduledTask activeFallbackTaskAt(long ts)
	{
		final ScheduledTask t = activeFallbackTask;
		if (t != null && t.startMs <= ts && ts < t.endMs)
		{
			return t;
		}
		else
		{
			return null;
		}
	}	

	/**
	 * Get the currently active tasks and select the active task.
	 */
	public void refresh()
	{
		long now = Clock.now();
		dayStart = TimeUtils.startOfDay(now);
		// Loads one day, from dayStart to dayStart + 86400000 ms (24 hours). An empty result keeps
		// the previous list instead of clearing it.
		List<ScheduledTask> tasks = MonitorController.instance.storage.getTasksBetween(dayStart, dayStart
			+ 86400000L);
		if (tasks.size() > 0)
		{
			this.tasks.clear();
			this.tasks.addAll(tasks);
		}

		Location bestLast = LocationHelper.getBestLastKnownLocation();
		if (bestLast != null)
		{
			selectActiveTasks(now, bestLast.getLatitude(), bestLast.getLongitude());
		}
		else
		{
			selectActiveTasks(now, null, null);
		}
		MonitorController.instance.storage.storeDayStart(dayStart);
	}

	public static void loadTasks(JSONArray arr)
	{
		try
		{
			// Each element has its own try, so one bad entry is reported and skipped while the
			// rest are still stored.
			for (int i = 0, length = arr.length(); i < length; i++)
			{
				JSONObject json = null;
				try
				{
					json = arr.getJSONObject(i);
					String type = json.has("type") ? json.getString("type") : "";
					if ("notification".equals(type))
					{
						continue;
					}
					String name = json.has("name") ? json.getString("name") : "";
					String id = json.has("id") ? json.getString("id") : "";
					long start = json.has("start_long") ? json.getLong("start_long") : 0;
					// Converts the duration from minutes to milliseconds: start 1000 with dur_min
					// 10 stores an end of 1000 + 600000 = 601000, with an unused count of 0.
					long dur = (json.has("dur_min") ? json.getLong("dur_min") : 0) * 60 * 1000;
					MonitorController.instance.storage.storeTask(type, name, id, start, start+dur, json.toString(),0);
				}
				catch (Exception e)
				{
					MonitorController.reportException(e);
				}

			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	public void selectActiveTasks(long ts, Double lat, Double lon)
	{
		// Later tasks override earlier matches, so for each pick the last matching task in list
		// order wins.
		ScheduledTask match = null;
		ScheduledTask fallbackMatch = null;

		if (tasks == null) return;
		
		int length = tasks.size();
		for (int i = 0; i < length; i++)
		{
			ScheduledTask task = tasks.get(i);
			if (task != null)
			{
				// rat type "m" selects the active task, "w" the fallback task, anything else both
				if (task.hasArea && task.startMs <= ts	&& ts <= task.endMs	&& lat != null && lon != null)
				{
					double centerDiffLat = Math.abs(task.centerLat - lat);
					double centerDiffLon = Math.abs(task.centerLon - lon);
					if (centerDiffLat <= task.radiusLat && centerDiffLon <= task.radiusLon)
					{
						if (!"m".equals(task.ratType))
						{
							if ("w".equals(task.ratType))
							{
								fallbackMatch = task;
							}
							else
							{
								match = fallbackMatch = task;
							}
						}
						else
						{
							match = task;
						}
					}
				}
				else if (!task.hasArea && task.startMs <= ts && ts <= task.endMs)
				{
					if (!"m".equals(task.ratType))
					{
						if ("w".equals(task.ratType))
						{
							fallbackMatch = task;
						}
						else
						{
							match = fallbackMatch = task;
						}
					}
					else
					{
						match = task;
					}
				}
				
				// Runs on every iteration once any match exists, so the current match is checked
				// again for each later task.
				if (null != match)
				{
					// check if the task is an autotest task
					if (match.type.equals("autotest_task"))
					{
						final AutoTestTask autoTask = new AutoTestTask(match.json);
						final MeasurementManager session = MonitorController.instance.session;
						if (null != session && null != session.autoTestRunner
							&& autoTask.autoConfig != null)
						{
							final TaskSequenceReceiver r = session.autoTestRunner.runner;
							final AutoTestConfig runnerConfig = (r == null) ? null : r.config;
							// A sequence starts only when none is configured or this configId is
							// greater than the running one: with running id 7, id 8 starts and id
							// 7 does not.
							if (null == runnerConfig
								|| autoTask.autoConfig.configId > runnerConfig.configId)
							{
								MonitorController.instance.session.autoTestRunner.startSequence(
									autoTask.autoConfig, false);
							}
						}	
					}
				}
					
				// check if the task is an event task
				if (task.type.equals("event_task") && task.hasTaskRule && task.taskRule.type.equals(String.valueOf(EventMessage.EventType.TIME_EVENT.ordinal())))
				{
					EventMessage eventMessage = new EventMessage(EventMessage.EventType.TIME_EVENT);
					MonitorController.instance.sendEvent(eventMessage);
				}
			}
		}
		// Both picks are overwritten even when nothing matched, so a scan with no match clears
		// them.
		activeTask = match;
		activeFallbackTask = fallbackMatch;
	}

	/**
	 * Appends a summary of the active tasks to the given message.
	 * @param msg StringBuilder to which the task details must be added.
	 */
	public void appendActiveTasks(StringBuilder msg)
	{
		try
		{
			// Output looks like runTasks{v{2}e0{id|0}e1{id|3}}, with each task's list index and
			// unused count; nothing is appended when no task is active.
			List<ScheduledTask> tasks = tasksActiveAt(Clock.now());
			if (!tasks.isEmpty())
			{
				msg.append("runTasks{");
				msg.append("v{2}");
				for (int i = 0; i < tasks.size(); ++i)
				{
					final ScheduledTask t = tasks.get(i);
					if (t != null)
					{
						msg.append("e");
						msg.append(i);
						msg.append("{");
						msg.append(t.id);
						msg.append("|");
						msg.append(String.valueOf(t.unusedCount));
						msg.append("}");
					}
				}
				msg.append("}");
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	public void saveTask(ScheduledTask task)
	{
		// Uses the same storage call as loadTasks, but with the task's own endMs and current
		// unusedCount.
		MonitorController.instance.storage.storeTask(task.type, task.name, task.id, task.startMs, task.endMs, task.json.toString(), task.unusedCount);
	}
}
