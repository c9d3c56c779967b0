/*
 * Parses a task's JSON into its time window, identity, an optional rule and action, and an
 * optional rectangular area. It keeps the raw JSON so TaskManager can store it and build an
 * AutoTestTask from it.
 */
package app.task;

import app.monitor.MonitorController;

import org.json.JSONObject;

public class ScheduledTask
{
	public String type;
	public String name;
	public String id;
	public long startMs;
	public long endMs;
	public boolean hasTaskRule;
	public TaskRule taskRule;
	public boolean hasTaskAction;
	public NotificationTask taskAction;
	public int intervalMs;
	public boolean hasTxInterval;
	public JSONObject json;
	public String ratType;
	public boolean hasArea;
	public double centerLat;
	public double centerLon;
	public double radiusLat;
	public double radiusLon;
	public int unusedCount;

	public ScheduledTask(JSONObject json)
	{
		this.json = json;
		
		try
		{
			hasTxInterval = this.json.has("tx_interval_min");
			intervalMs = hasTxInterval ? this.json.getInt("tx_interval_min") : 0;
			// Converts minutes to milliseconds: tx_interval_min 5 gives 5 * 60 * 1000 = 300000.
			intervalMs = intervalMs * 60 * 1000;
			startMs = this.json.has("start_long") ? this.json.getLong("start_long") : 0;
			// End is start plus duration: start_long 1000 with dur_min 30 gives endMs 1000 +
			// 1800000 = 1801000. Without dur_min, endMs equals startMs.
			long durationMs = (this.json.has("dur_min") ? this.json.getLong("dur_min") : 0) * 60 * 1000;
			endMs = startMs + durationMs;
			ratType = (this.json.has("rattype")) ? this.json.getString("rattype") : "";
			name = (this.json.has("name")) ? this.json.getString("name") : "";
			type = (this.json.has("type")) ? this.json.getString("type") : "";
			id = (this.json.has("id")) ? this.json.getString("id") : "";
			hasTaskRule = this.json.has("task_rule");
			if (hasTaskRule)
			{				
				taskRule = new TaskRule(this.json.getJSONObject("task_rule"));
			}
			hasTaskAction = this.json.has("task_action");
			if (hasTaskAction)
			{
				taskAction = new NotificationTask(this.json.getJSONObject("task_action"));
			}
			// All four area keys must be present. Otherwise no area field is read and the task
			// counts as having no area.
			hasArea = this.json.has("center_lat") && this.json.has("center_lon") && this.json.has("radius_lat") && this.json.has("radius_lon");
			if (hasArea)
			{
				centerLat = this.json.optDouble("center_lat", -1);
				centerLon = this.json.optDouble("center_lon", -1);
				radiusLat = this.json.optDouble("radius_lat", -1);
				radiusLon = this.json.optDouble("radius_lon", -1);
			}
		}
		catch (Exception e)
		{
			// A failure stops parsing where it happened. Earlier fields keep their values, and
			// later ones stay at Java defaults, including null strings.
			MonitorController.reportException(e);
		}
	}
}
