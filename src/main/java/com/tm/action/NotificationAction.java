package com.tm.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action attached to a notification task ("notif_action"): what the app does when the
 * notification is opened. Passed on as the details of a NOTIFICATION IxneBex event.
 */
public class NotificationAction implements Parcelable {
    /** Kind of action, e.g. "url" or "app". */
    public final String type;
    /** Target of the action (URL, deep link, package). */
    public final String target;
    /** The action as received. */
    public final String json;

    public NotificationAction(JSONObject action) throws JSONException {
        this.type = action.optString("type", "");
        this.target = action.has("url") ? action.getString("url") : action.optString("target", "");
        this.json = action.toString();
    }

    protected NotificationAction(Parcel in) {
        this.type = in.readString();
        this.target = in.readString();
        this.json = in.readString();
    }

    /** The action as a JSON object; empty when it cannot be parsed. */
    public JSONObject toJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(target);
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationAction> CREATOR = new Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel in) {
            return new NotificationAction(in);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };
}
