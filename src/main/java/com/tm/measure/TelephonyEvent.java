/*
 * Records one telephony event, with its type, epoch-millisecond timestamp, optional value and
 * linked CallTicket, and renders it as a JSON array of single-key objects.
 */
package com.tm.measure;

import app.monitor.MonitorController;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephonyEvent {

    public long timestamp = 0;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
    public EventType type = EventType.UNDEFINED;
    public String value;
    public CallTicket call;

    public enum EventType {
        CALL_STATE_CHANGED, CALL_RIL_ALERT, CALL_RIL_CONNECT, APC_INVOKE_CALL_START, APC_INVOKE_CALL_END, UNDEFINED
    }

    public TelephonyEvent(EventType eventType, long time, CallTicket ticket) {
        timestamp = time;
        type = eventType;
        value = null;
        call = ticket;
    }

    public TelephonyEvent(EventType eventType, long time, String ev_val, CallTicket ticket) {
        timestamp = time;
        type = eventType;
        value = ev_val;
        call = ticket;
    }

    public String toString() {
        try {
            JSONArray ja = new JSONArray();
            // Entries follow a fixed order (v, t_epoch, t_human, event, optional event_val,
            // call_id), each in its own object, e.g. [{"v":1},{"t_epoch":"1000"},...].
            ja.put(new JSONObject().put("v", 1));
            ja.put(new JSONObject().put("t_epoch", String.valueOf(timestamp)));
            ja.put(new JSONObject().put("t_human", timeFormat.format(timestamp)));
            ja.put(new JSONObject().put("event", type.toString()));
            // A null or empty value omits the event_val entry entirely.
            if (value != null && value.length() > 0) {
                ja.put(new JSONObject().put("event_val", value));
            }
            if (call != null) {
                ja.put(new JSONObject().put("call_id", call.taskInitTime));
            } else {
                // Without a call ticket, call_id is the string "-1".
                ja.put(new JSONObject().put("call_id", "-1"));
            }
            return ja.toString();
        } catch (JSONException e) {
            // When building the JSON fails, the exception is reported and an empty string is
            // returned instead.
            MonitorController.reportException(e);
        }
        return "";
    }


}
