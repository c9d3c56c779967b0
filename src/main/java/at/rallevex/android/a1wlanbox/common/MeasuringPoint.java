/*
 * One signal reading at a position: x and y coordinates plus a dBm value. Jackson can build it
 * through the no-argument constructor and setters, skipping unknown JSON fields. It can also
 * travel through Android Parcels, where writeToParcel and the Parcel constructor must handle the
 * fields in the same order: x, y, dbm.
 */
package at.rallevex.android.a1wlanbox.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeasuringPoint implements Parcelable {

	public double x;
	public double y;

	public int dbm;

	public static final Parcelable.Creator<MeasuringPoint> CREATOR = new Parcelable.Creator<MeasuringPoint>() {

		@Override
		public MeasuringPoint createFromParcel(Parcel in) {
			return new MeasuringPoint(in);
		}

		@Override
		public MeasuringPoint[] newArray(int size) {
			return new MeasuringPoint[size];
		}
	};

	public MeasuringPoint(double x, double y, int dbm) {
		this.x = x;
		this.y = y;
		this.dbm = dbm;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public int getDbm() {
		return dbm;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setDbm(int dbm) {
		this.dbm = dbm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(x);
		dest.writeDouble(y);
		dest.writeInt(dbm);
	}

	/**
	 * This reads in the order writeToParcel wrote. Swapping the two readDouble calls would
	 * silently transpose every point, since both fields are doubles.
	 */
	public MeasuringPoint(Parcel in) {
		x = in.readDouble();
		y = in.readDouble();
		dbm = in.readInt();
	}

	public MeasuringPoint() {
	}
}
