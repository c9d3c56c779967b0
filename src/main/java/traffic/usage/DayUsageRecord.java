/*
 * Holds one period's traffic counters split into total, roaming, non-roaming, work, home and
 * spent-out, each starting as an empty TrafficCounters.
 */
package traffic.usage;

import app.usage.TrafficCounters;

public class DayUsageRecord {
	public long timestamp = 0L;
	/**
	 * Defaults to 1; neither constructor shown changes it.
	 */
	public long span = 1;
	public TrafficCounters total = new TrafficCounters();
	public TrafficCounters roaming = new TrafficCounters();
	public TrafficCounters nonRoaming = new TrafficCounters();
	public TrafficCounters work = new TrafficCounters();
	public TrafficCounters home = new TrafficCounters();
	public TrafficCounters spentOut = new TrafficCounters();

	public DayUsageRecord() {
	}

	public TrafficCounters getHome() {
		return home;
	}

	public TrafficCounters getWork() {
		return work;
	}

	/**
	 * Only the timestamp is stored; span keeps its default of 1.
	 */
	public DayUsageRecord(long timestamp, long span) {
		this.timestamp = timestamp;
	}
}
