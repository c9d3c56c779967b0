/*
 * Parses an event task's rule: the hour-of-day window, recurrence, delay, event count and
 * interval, and the redial call duration bounds and timespan. Every absent key yields 0, and a
 * wrongly typed value throws JSONException to the constructing ScheduledTask.
 */
package app.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRule extends TaskBase
{
	public int recurrency;
	public int numOfEvents;
	public int intervalSec;
	public int redialMaxDurSec;
	public int redialMinDurSec;
	public int redialTimespanSec;
	public int timeDelayMin;
	public int hourOfDayStart;
	public int hourOfDayEnd;

	public TaskRule(JSONObject json) throws JSONException
	{
		// TaskManager compares the inherited type with the TIME_EVENT ordinal to decide whether a
		// time event fires.
		super(json);

		hourOfDayStart = json.has("hour_of_day_start") ? json.getInt("hour_of_day_start")
			: 0;
		hourOfDayEnd = json.has("hour_of_day_end") ? json.getInt("hour_of_day_end") : 0;
		recurrency = json.has("recurrency") ? json.getInt("recurrency") : 0;
		timeDelayMin = json.has("time_delay_min") ? json.getInt("time_delay_min") : 0;
		numOfEvents = json.has("num_of_events") ? json.getInt("num_of_events") : 0;
		intervalSec = json.has("interval_sec") ? json.getInt("interval_sec") : 0;
		redialMinDurSec = json.has("redial_call_min_dur_sec") ? json.getInt("redial_call_min_dur_sec")
			: 0;
		redialMaxDurSec = json.has("redial_call_max_dur_sec") ? json.getInt("redial_call_max_dur_sec")
			: 0;
		redialTimespanSec = json.has("redial_call_timespan_sec") ? json.getInt("redial_call_timespan_sec")
			: 0;
		timeDelayMin = json.has("time_delay_min") ? json.getInt("time_delay_min") : 0;
	}
}
