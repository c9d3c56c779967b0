/*
 * Holds an opt-in record: a scope, a status, a resolved flag and three feature flags y1 to y3,
 * stamped with the clock time at creation. toJson and fromJson convert it to and from a compact
 * JSONObject whose keys come from the instance key fields. describe renders a brace-delimited text
 * dump that subclasses extend through appendDetails. equals and hashCode identify a state by
 * timestamp and scope only.
 */
package com.tm.optin;

import app.util.DateFormatter;
import app.location.Clock;
import app.monitor.MonitorController;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OptInState {
    public long timestamp;
    public OptStatus status;
    public boolean resolved;
    public boolean y2Enabled, y1Enabled, y3Enabled;
    public String tag;
    public OptScope scope;
    /**
     * These JSON key names are per-instance and mutable, so the writer and the reader must use the
     * same values or fields will not be found; the scope key "t" is fixed and is not among them.
     */
    public String timestampKey, y1Key, y2Key, y3Key, statusKey, resolvedKey;

    public enum OptScope { NONE, USER_ONLY, GROUP }
    public enum OptStatus { OFF_MANUAL, OFF_REMOTE, ON, UPDATED }

    public OptInState() {
        timestamp = 0;
        status = OptStatus.OFF_MANUAL;
        resolved = false;
        y2Enabled = y1Enabled = y3Enabled = false;
        tag = "";
        scope = OptScope.NONE;
        timestampKey = "ts";
        y2Key = "y2";
        y1Key = "y1";
        y3Key = "y3";
        statusKey = "s";
        resolvedKey = "res";
        // This overwrites the zero set above, so a new instance carries the current clock value
        // until fromJson replaces it with a stored timestamp.
        timestamp = Clock.now();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Enums are stored by ordinal, so reordering the OptScope or OptStatus constants
            // changes the meaning of JSON that was already stored.
            json.put("t", scope.ordinal());
            json.put(timestampKey, timestamp);
            json.put(statusKey, status.ordinal());
            // Flags are written only when true, so a missing key means false to a reader that
            // starts from the constructor defaults.
            if (resolved) {
                json.put(resolvedKey, 1);
            }
            if (y2Enabled) {
                json.put(y2Key, 1);
            }
            if (y1Enabled) {
                json.put(y1Key, 1);
            }
            if (y3Enabled) {
                json.put(y3Key, 1);
            }
        } catch (JSONException e) {
            MonitorController.reportException(e);
        }
        return json;
    }

    public final String describe() {
        final StringBuilder result = new StringBuilder(1024);
        result.append("{");
        result.append("v{").append(3).append("}");
        // new Date interprets timestamp as milliseconds since the epoch.
        result.append("acTs{").append(DateFormatter.format(new Date(timestamp))).append("}");
        result.append("type{").append(scope.ordinal()).append("}");
        result.append("y1En{").append((y1Enabled) ? 1 : 0).append("}");
        result.append("y2En{").append((y2Enabled) ? 1 : 0).append("}");
        result.append("y3En{").append((y3Enabled) ? 1 : 0).append("}");
        result.append("state{").append(status.ordinal()).append("}");
        result.append("res{").append((resolved) ? 1 : 0).append("}");
        // Subclass output goes after the common fields and before the closing brace, e.g.
        // {v{3}acTs{...}type{1}y1En{1}y2En{0}y3En{0}state{2}res{0}<details>}.
        appendDetails(result);
        result.append("}");
        return result.toString();
    }

    public abstract void appendDetails(StringBuilder result);


    @Override
    public boolean equals(final Object obj) {
        // Only timestamp and scope are compared, so two states that differ only in status or flags
        // are equal.
        if (obj instanceof OptInState) {
            final OptInState other = (OptInState)obj;
            return other.timestamp == timestamp &&
                    other.scope == scope;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = scope.hashCode();
        // The timestamp's 64 bits are folded into 32. For timestamp 0x100000002 the XOR with 0x1
        // gives 0x100000003, which the cast cuts to 3, so result = 31 * scope.hashCode() + 3. This
        // stays consistent with equals because it uses the same two fields.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public void fromJson(JSONObject json) {
        try {

            // Each field is overwritten only when its key is present, and absent keys keep their
            // current values; parse into a fresh instance to get false for flags that toJson
            // omitted.
            if (json.has("t")) {
                // values()[n] needs n to be within the enum's range. Any other value raises
                // ArrayIndexOutOfBoundsException, which is not a JSONException and so reaches the
                // caller.
                scope = OptScope.values()[json.getInt("t")];
            }
            if (json.has(timestampKey)) {
                timestamp = json.getLong(timestampKey);
            }
            if (json.has(y2Key)) {
                // Any value other than 1 reads as false.
                y2Enabled = json.getInt(y2Key) == 1;
            }
            if (json.has(y1Key)) {
                y1Enabled = json.getInt(y1Key) == 1;
            }
            if (json.has(y3Key)) {
                y3Enabled = json.getInt(y3Key) == 1;
            }
            if (json.has(statusKey)) {
                status = OptStatus.values()[json.getInt(statusKey)];
            }
            if (json.has(resolvedKey)) {
                resolved = json.getInt(resolvedKey) == 1;
            }
        }
        catch (JSONException e) {
            MonitorController.reportException(e);
        }
    }
}
