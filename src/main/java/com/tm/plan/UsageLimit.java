/*
 * Holds settings shared by data and voice allowances, such as SIM slot, roaming scope, period and
 * warning flags, while subclasses supply the limit check and reset.
 */
package com.tm.plan;

import java.util.Calendar;
import java.util.Random;

public abstract class UsageLimit {

	public enum Roaming {
		TOTAL,
		NON_ROAMING,
		ROAMING,
		HOME,
		WORK
	}

	public enum Period {
		NUMBER_OF_DAYS,
		MONTH,
		WEEK,
		DISABLED
	}

	public enum Kind {
		DATA,
		VOICE
	}

	public abstract boolean isLimitReached();

	public abstract void reset();

	public Kind type;

	public int simSlot;

	public Roaming roaming;

	public Period period;

	public int periodDays;

	public int resetDay;

	public long seed;

	public boolean warned;

	public boolean exceeded;

	public long periodStart;

	public UsageLimit(final Kind n_type) {
		this.type = n_type;

		simSlot = -1;
		roaming = Roaming.NON_ROAMING;
		period = Period.MONTH;
		resetDay = -1;
		warned = false;
		exceeded = false;
		seed = new Random().nextLong();
	}

	/**
	 * Returns the last millisecond of the period starting at periodStart, in the default time
	 * zone. MONTH from 15 March ends 14 April 23:59:59.999, and WEEK adds six days. Every other
	 * period, DISABLED included, adds periodDays minus one.
	 */
	public long getPeriodEnd() {
		Calendar ret = Calendar.getInstance();
		ret.setTimeInMillis(periodStart);
		if (period == Period.MONTH) {
			ret.add(Calendar.MONTH, 1);
			ret.add(Calendar.DAY_OF_YEAR, -1);
		} else if (period == Period.WEEK) {
			ret.add(Calendar.DAY_OF_YEAR, 7 - 1);
		} else {
			ret.add(Calendar.DAY_OF_YEAR, periodDays - 1);
		}
		ret.set(Calendar.HOUR_OF_DAY, 23);
		ret.set(Calendar.MINUTE, 59);
		ret.set(Calendar.SECOND, 59);
		ret.set(Calendar.MILLISECOND, 999);
		return ret.getTimeInMillis();
	}

	public int getSimSlot() {
		return simSlot;
	}


}
