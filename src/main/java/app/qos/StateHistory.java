/*
 * Keeps a list of timestamped state entries. serialize writes "v{1}" followed by one
 * "ss{timestamp|state}" group per entry, in list order, with each timestamp encoded by ByteCodec.
 */
package app.qos;

import telemetry.util.ByteCodec;

import java.util.ArrayList;
import java.util.List;

public class StateHistory {
	public List<StateEntry> entries = new ArrayList<>(100);
	public int entryCount = 0;

	public String serialize() {
		final StringBuilder sb = new StringBuilder("v{1}");

		for (StateEntry entry : entries) {
			sb.append("ss{");
			sb.append(ByteCodec.encode(entry.getTimestamp(), false));
			sb.append("|");
			sb.append(entry.state);
			sb.append("}");
		}

		return sb.toString();
	}

	/**
	 * An inner, non-static class, so each entry needs an enclosing StateHistory instance to be
	 * created.
	 */
	public class StateEntry {
		public long timestamp;
		public int state;

		public StateEntry(long timestamp, int state) {
			this.timestamp = timestamp;
			this.state = state;
		}

		public long getTimestamp() {
			return timestamp;
		}

	}
}
