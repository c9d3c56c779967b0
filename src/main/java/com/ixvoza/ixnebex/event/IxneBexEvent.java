/*
 * Parcelable event record carrying text fields, an enabled flag, a NotificationAction and a type,
 * so it can travel in a Parcel. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order, or every later field is read wrongly.
 */
package com.ixvoza.ixnebex.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.tm.action.NotificationAction;

public class IxneBexEvent implements Parcelable {

	public enum Type {
		NOTIFICATION, QUESTIONNAIRE
	}
	public String title;
	public String body;
	public String link;
	public String tag;
	public boolean enabled;
	public String source;
	public NotificationAction details;
	public Type eventType;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(link);
		dest.writeString(tag);
		// writeValue stores the enum with a type marker and allows null; readValue needs the
		// enum's class loader to restore it.
		dest.writeValue(eventType);
		// Stored as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
		// true.
		dest.writeByte(enabled ? (byte) 1 : (byte) 0);
		dest.writeParcelable(details, flags);
		dest.writeString(source);
	}

	public IxneBexEvent() {

	}

	public IxneBexEvent(Parcel in) {
		this.title = in.readString();
		this.body = in.readString();
		this.link = in.readString();
		this.tag = in.readString();
		this.eventType = (Type) in.readValue(Type.class.getClassLoader());
		this.enabled = in.readByte() != 0;
		this.details = in.readParcelable(NotificationAction.class.getClassLoader());
		this.source = in.readString();
	}

	public static final Parcelable.Creator<IxneBexEvent> CREATOR = new Parcelable.Creator<IxneBexEvent>() {
		@Override
		public IxneBexEvent createFromParcel(Parcel source) {
			return new IxneBexEvent(source);
		}

		@Override
		public IxneBexEvent[] newArray(int size) {
			return new IxneBexEvent[size];
		}
	};
}
