package app.speedtest.support;

import org.json.JSONObject;

/**
 * Data-usage notice shown before a speed test, as sent with the speed test server config
 * (speedtest_data_notif): the entry chosen for the SIM's country code.
 */
public class Disclaimer {
    /** Country code the entry is for, 0 for the default entry. */
    public int mcc;
    /** Notice text; empty when there is none. */
    public String text = "";
    /** The entry as received, null when none was chosen. */
    public JSONObject entry;

    /** Takes the values of the chosen entry; null leaves the notice empty. */
    public void load(JSONObject selected) {
        entry = selected;
        if (selected == null) {
            mcc = 0;
            text = "";
            return;
        }
        mcc = selected.optInt("mcc", 0);
        text = selected.optString("text", selected.optString("txt", ""));
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
