/*
 * Holds one record with timestamp, type, direction and value, where identity in equals and
 * hashCode rests on timestamp, type and direction only.
 */
package app.monitor;

/**
 * Call detail record: timestamp, type, direction and value.
 */
public final class CdrRecord
{
	/**
	 * hash composition
	 */
	public long        timestamp;
	public int         type;
	public int         direction;

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public CdrRecord() {
	}

	public CdrRecord(int type, int direction) {
		this.type = type;
		this.direction = direction;
	}

	/**
	 * The value of the record
	 */
	public int         value;

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		final CdrRecord baseRecord = (CdrRecord) o;
		// value is not compared, so records that differ only in value are equal and share a hash
		// bucket.
		return timestamp == baseRecord.timestamp &&
				type == baseRecord.type &&
				direction == baseRecord.direction;

	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit timestamp into 32 bits by XOR of its two halves, then mixes in type and
		// direction with the factor 31, using the same fields equals compares.
		int result = (int) (timestamp ^ (timestamp >>> 32));
		result = 31 * result + type;
		result = 31 * result + direction;
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();
		buffer.append("CDRData{");
		buffer.append("ts=").append(timestamp);
		buffer.append(", type=").append(type);
		buffer.append(", dir=").append(direction);
		buffer.append(", value=").append(value);
		buffer.append("}");
		return buffer.toString();
	}

}
