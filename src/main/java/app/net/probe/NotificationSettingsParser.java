/*
 * Looks in a JSON settings object for the notification_all, notification_wifi and
 * notification_mobile sections, reading each present section's enabled flag with 0 as the default.
 */
package app.net.probe;

import app.monitor.MonitorController;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsParser {
    // Reads the notification sections; the values read are not kept.
    public void parseSettings(JSONObject settings) {
        // A null settings object does nothing.
        if (settings != null) {
            try {
                if (settings.has("notification_all")) {
                    // getJSONObject throws JSONException when the key holds something other than
                    // an object; the catch reports it, and the remaining sections are skipped.
                    JSONObject allSection = settings.getJSONObject("notification_all");
                    if (allSection.has("enabled")) {
                        // optInt returns 0 when enabled is absent or not numeric, so it does not
                        // throw.
                        allSection.optInt("enabled", 0);
                        allSection.optInt("enabled", 0);
                    }
                    allSection.toString();
                    allSection.toString();
                }
                if (settings.has("notification_wifi")) {
                    JSONObject wifiSection = settings.getJSONObject("notification_wifi");
                    if (wifiSection.has("enabled")) {
                        wifiSection.optInt("enabled", 0);
                    }
                    wifiSection.toString();
                }
                if (settings.has("notification_mobile")) {
                    JSONObject mobileSection = settings.getJSONObject("notification_mobile");
                    if (mobileSection.has("enabled")) {
                        mobileSection.optInt("enabled", 0);
                    }
                    mobileSection.toString();
                }
            } catch (JSONException e) {
                MonitorController.reportException(e);
            }
        }
    }
}
