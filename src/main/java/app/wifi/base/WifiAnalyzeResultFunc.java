/*
 * Stateless RxJava two-argument function used through its single INSTANCE: casts its arguments to
 * Boolean and Long, passes them to WifiAnalyzeActivity.keepScanResult and returns the Boolean
 * unchanged.
 */
package app.wifi.base;

import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;

import rx.functions.Func2;

public final class WifiAnalyzeResultFunc implements Func2
{
	public static final WifiAnalyzeResultFunc INSTANCE = new WifiAnalyzeResultFunc();

	private WifiAnalyzeResultFunc()
	{
	}

	@Override
	public final Object call( Object first, Object second )
	{
		final Boolean success = ( Boolean ) first;
		WifiAnalyzeActivity.keepScanResult( success, ( Long ) second );
		return success;
	}
}
