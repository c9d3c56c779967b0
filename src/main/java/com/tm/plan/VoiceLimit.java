/*
 * A voice allowance by call direction, defaulting to MO; a negative limit is never reached, and
 * getRemaining then returns 0.
 */
package com.tm.plan;

import app.usage.bands.CellLimits;

public class VoiceLimit extends UsageLimit
{

	public enum CallDirection
	{
		MO, MT, SUMOF
	}

	public CallDirection direction;

	public CellLimits stats;

	public long limit;

	public long used;

	public VoiceLimit()
	{
		super(Kind.VOICE);
		direction = CallDirection.MO;
		stats = new CellLimits();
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
