/*
 * Builds an autotest configuration from a task's JSON on top of the generic scheduled-task fields.
 * When an "auto_cfg" object is present, the config it loads is overlaid with the task's id, start,
 * duration, area and auto-start values, and only then published in autoConfig. Otherwise
 * autoConfig stays null.
 */
package app.task;

import app.autotest.AutoTestConfig;
import app.monitor.MonitorController;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTestTask extends ScheduledTask
{
	/**
	 * Null unless "auto_cfg" was present and every step before the final assignment succeeded;
	 * TaskManager checks it for null before use.
	 */
	public AutoTestConfig autoConfig;
	
	public AutoTestTask(JSONObject json)
	{
		super(json);
		try
		{
			AutoTestConfig.ConfigLoader autoCfg = null;
			
			if (json.has("auto_cfg"))
			{
				JSONObject autoCfgJSON = json.getJSONObject("auto_cfg");
				autoCfg = new AutoTestConfig.ConfigLoader(autoCfgJSON);
			}
			
			if (null != autoCfg)
			{
				long configId = json.optLong("id", -1L);
                // Absent keys fall back to -1, so a missing id, start or duration replaces
                // whatever the loader set with -1.
                autoCfg.config.configId = configId;

                long startOffset = json.optLong("start_long", -1L);
                autoCfg.config.startTimestamp = startOffset;

                long duration = json.optLong("dur_min", -1L);
                autoCfg.config.duration = duration;

                double centerLatitude = json.optDouble("center_lat", -1.0);
                // Area values are written only when the loaded config already holds a bounding
                // area; none is created here.
                if (null != autoCfg.config.boundingArea)
                {
                    autoCfg.config.boundingArea.latCenter = centerLatitude;
                }

                double centerLongitude = json.optDouble("center_lon", -1.0);
                if (null != autoCfg.config.boundingArea)
                {
                    autoCfg.config.boundingArea.lonCenter = centerLongitude;
                }

                double deltaLatitude = json.optDouble("radius_lat", -1.0);
                if (null != autoCfg.config.boundingArea)
                {
                    autoCfg.config.boundingArea.latRadius = deltaLatitude;
                }

                double deltaLongitude = json.optDouble("radius_lon", -1.0);
                if (null != autoCfg.config.boundingArea)
                {
                    autoCfg.config.boundingArea.lonRadius = deltaLongitude;
                }
                
                boolean autoStart = json.optInt("KEY_TASKS_AUTO_START") != 0;
                autoCfg.config.autoStart = autoStart;
				
                autoConfig = autoCfg.config;
			}
			
		}
		catch (JSONException e)
		{
			MonitorController.reportException(e);
		}
	}
}
