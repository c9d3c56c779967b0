/*
 * Holds the seconds spent in each of four service states for one day. QosTracker fills them in the
 * order in service, emergency only, out of service and power off. toString prints them as
 * "FS=...s; LS=...s; NS=...s; PowerOff=...s".
 */
package app.qos;

public class StateDurations {
	public int fsSeconds;
	public int lsSeconds;
	public int nsSeconds;
	public int powerOffSeconds;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("FS=").append(fsSeconds).append("s; ");
		sb.append("LS=").append(lsSeconds).append("s; ");
		sb.append("NS=").append(nsSeconds).append("s; ");
		sb.append("PowerOff=").append(powerOffSeconds).append("s");
		return sb.toString();
	}

	public StateDurations() {
		this(0, 0, 0, 0);
	}

	public StateDurations(final int fsSeconds, final int lsSeconds, final int nsSeconds, final int powerOffSeconds) {
		super();
		this.fsSeconds = fsSeconds;
		this.lsSeconds = lsSeconds;
		this.nsSeconds = nsSeconds;
		this.powerOffSeconds = powerOffSeconds;
	}
}
