/*
 * Holds four public int counters, each starting at zero.
 */
package app.cache;

public class IntCounters {
	public int count0 = 0;
	public int count1 = 0;
	public int count2 = 0;
	public int count3 = 0;
}
