/*
 * Models an opt-in state with group scope that carries an optional format id. The id is written
 * into dump details and into JSON under "fmtId" only when it is non-empty, and it is read back
 * from JSON when that key exists.
 */
package app.config;

import android.text.TextUtils;

import app.monitor.MonitorController;
import com.tm.optin.OptInState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An opt-in mode with group scope, optionally identified by a format identifier.
 */
public class GroupMode extends OptInState {

    /** Format identifier. */
    public String formatId = "";

    public GroupMode() {
        super();

        // Set after super() so the group scope replaces whatever the base constructor assigned.
        scope = OptScope.GROUP;
    }

    @Override
    public final void appendDetails(StringBuilder build) {
        if (build == null) {
            return;
        }

        if (!TextUtils.isEmpty(formatId)) {
            build.append("fmtId{").append(formatId).append("}");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // An empty id is left out, so fromJson on this output keeps the default empty string.
            if (!TextUtils.isEmpty(formatId)) {
                jsonObject.put("fmtId", formatId);
            }
        } catch (JSONException e) {
            MonitorController.reportException(e);

        }
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);

        try {
            if (jsonObject.has("fmtId")) {
                formatId = jsonObject.getString("fmtId");
            }
        } catch (JSONException e) {
            // If reading fails, the error is reported and formatId keeps its previous value.
            MonitorController.reportException(e);

        }
    }

}
