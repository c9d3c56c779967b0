package app.traffic.background;

/**
 * Byte counters for one uid. Importance is -1 for entries not taken from a running process.
 */
public class AppTraffic
{
	public AppTraffic(long ts, int uid, int importance, long rxBytes, long txBytes)
	{
		this.uid = uid;
		this.importance = importance;
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
	}

	public int uid;
	public int importance;

	public long rxBytes;
	public long txBytes;
}
