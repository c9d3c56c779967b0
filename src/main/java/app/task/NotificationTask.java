/*
 * Parses a notification description: ticker, title, summary and content texts, whether a tone
 * plays, and an optional nested action object.
 */
package app.task;

import com.tm.action.NotificationAction;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTask extends TaskBase
{
	public boolean tonePresent;
	public String ticker;
	public String title;
	public String summary;
	public String content;
	public NotificationAction notifAction;

	/**
	 * Throws JSONException instead of catching it, so a failure in a nested task_action is caught
	 * and reported by ScheduledTask's constructor.
	 */
	public NotificationTask(JSONObject json) throws JSONException
	{
		super(json);

		ticker = json.has("notif_ticker_text") ? json.getString("notif_ticker_text")
			: "";
		title = json.has("notif_title") ? json.getString("notif_title") : "";
		summary = json.has("notif_summary") ? json.getString("notif_summary") : "";
		content = json.has("content") ? json.getString("content") : "";

		String actionUrl = json.has("url") ? json.getString("url") : "";

		// The tone is on only for the value 1; an absent key or any other number means off.
		tonePresent = json.has("notif_tone") && json.getInt("notif_tone") == 1;

		notifAction = json.has("notif_action") ? new NotificationAction(json.getJSONObject("notif_action"))
			: null;
	}
}
