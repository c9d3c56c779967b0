package app.wifi.base;

import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;

import n.p.p;

public final class WifiAnalyzeResultFunc implements p
{
	public static final WifiAnalyzeResultFunc INSTANCE = new WifiAnalyzeResultFunc();

	private WifiAnalyzeResultFunc()
	{
	}

	/**
	 * first must be a Boolean and second a Long, or the casts throw ClassCastException. first is
	 * returned unchanged.
	 */
	@Override
	public final Object a( Object first, Object second )
	{
		final Boolean success = ( Boolean ) first;
		WifiAnalyzeActivity.passThrough( success, ( Long ) second );
		return success;
	}
}
