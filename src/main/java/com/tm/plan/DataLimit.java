/*
 * A data allowance kept per direction and network; a negative limit means no limit, so
 * isLimitReached stays false and getRemaining returns 0.
 */
package com.tm.plan;

public class DataLimit extends UsageLimit
{

	public enum Direction
	{
		RX, TX, SUMOF
	}

	public enum Network2
	{
		MOBILE, WIFI
	}

	public Direction direction;

	public Network2 network;

	public long limit;

	public long used;

	public DataLimit()
	{
		super(Kind.DATA);

		direction = Direction.SUMOF;
		network = Network2.MOBILE;
		limit = -1;
		used = 0;
	}

	@Override
	public boolean isLimitReached()
	{
		return limit >= 0 && used >= limit;
	}

	@Override
	public void reset()
	{
		used = 0;
	}

	public long getRemaining() {
		return Math.max(limit - used, 0);
	}
}
