/*
 * Reads the details of a deleted task from "_del"-suffixed keys, alongside the generic
 * scheduled-task fields.
 */
package app.task;

import app.monitor.MonitorController;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletedTask extends ScheduledTask
{
	public String deletedType;
	public String deletedName;
	public String deletedId;
	public long deletedStartMs;
	public long deletedEndMs;
	public int deletedState;
	
	public DeletedTask(JSONObject json)
	{
		super(json);

		try
		{
			// Missing keys give empty strings, zero times and state -1. A JSONException stops
			// parsing, and the fields after it keep Java defaults (null strings, 0).
			deletedType = ((json.has("type_del")) ? json.getString("type_del") : "");
			deletedName = ((json.has("name_del")) ? json.getString("name_del") : "");
			deletedId = ((json.has("id_del")) ? json.getString("id_del") : "");
			deletedStartMs = json.has("start_long_del") ? json.getLong("start_long_del") : 0;
			deletedEndMs = json.has("end_long_del") ? json.getLong("end_long_del") : 0;
			deletedState = json.has("state_del") ? json.getInt("state_del") : -1;
		}
		catch (JSONException e)
		{
			MonitorController.reportException(e);
		}
	}
	
}
