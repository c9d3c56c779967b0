package app.autotest;

import app.util.DateFormatter;

/**
 * Both row formats put the base fields first, then one field per tag, then signal level, network
 * type and the two byte counters.
 */
public class TrafficRecord extends AutoTestRecord {

	/**
	 * One empty tag by default, so a row always has at least one tag field, even if empty.
	 */
	public String[] tags = new String[]{""};

	public int signalLevel = -1;

	public int networkType2 = -1;

	public long rxBytes = -1;
	public long txBytes = -1;

	public TrafficRecord(AutoTask task) {
		super(task);
	}

	@Override
	public void captureState(AutoTask task) {
		super.captureState(task);
	}

	@Override
	public String toCsvRow() {
		StringBuilder b = serialize(";", true, false);
		for (String tag : tags) {
			b.append(";").append(tag);
		}
		b.append(";").append(signalLevel);
		b.append(";").append(networkType2);
		// The two byte counters are separate ";" fields, like the rest of the row.
		b.append(";").append(rxBytes).append(";").append(txBytes);
		return b.toString();
	}

	@Override
	public String toCompactString() {
		StringBuilder b = serialize("|", false, true);
		for (String tag : tags) {
			b.append("|").append(tag);
		}
		b.append("|").append(signalLevel);
		b.append("|").append(networkType2);
		// The byte counters go through DateFormatter.format here, while the CSV row writes them
		// raw.
		b.append("|").append(DateFormatter.format(rxBytes)).append("|").append(DateFormatter.format(txBytes));
		return b.toString();
	}
}
