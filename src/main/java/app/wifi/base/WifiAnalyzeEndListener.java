/*
 * When the animation ends, starts the analysis through WifiAnalyzeActivity.triggerAnalysis,
 * passing the "store_permission_analyze" flag from the private "WLANManager" preferences, false if
 * never stored.
 */
package app.wifi.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;

public class WifiAnalyzeEndListener extends AnimatorListenerAdapter
{
	public final WifiAnalyzeActivity activity;

	public WifiAnalyzeEndListener( WifiAnalyzeActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd( Animator animation )
	{
		WifiAnalyzeActivity.triggerAnalysis( this.activity,
				this.activity.getBaseContext().getSharedPreferences(
						"WLANManager",
						Context.MODE_PRIVATE ).getBoolean( "store_permission_analyze", false ) );
	}

}
