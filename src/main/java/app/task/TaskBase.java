/*
 * Base for task JSON parsing that reads only the "type" string, which is empty when absent.
 */
package app.task;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskBase
{
	public String type;

	public TaskBase(JSONObject json) throws JSONException
	{
		type = (json.has("type")) ? json.getString("type") : "";
	}
}
