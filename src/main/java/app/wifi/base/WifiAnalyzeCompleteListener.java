/*
 * When the animation it is attached to ends, stops the loading circle and then either opens the
 * coexistence pre-info once or records a successful event and shows the result.
 */
package app.wifi.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;

import app.session.model.WifiScanState;

import d.y.c0;

import java.util.HashSet;
import java.util.Set;

public class WifiAnalyzeCompleteListener extends AnimatorListenerAdapter
{
	public final WifiAnalyzeActivity activity;
	public final boolean finishOnSuccess;

	public WifiAnalyzeCompleteListener( WifiAnalyzeActivity activity, boolean finishOnSuccess )
	{
		super();
		this.activity = activity;
		this.finishOnSuccess = finishOnSuccess;
	}

	@Override
	public void onAnimationEnd( Animator animation )
	{
		super.onAnimationEnd( animation );
		this.activity.ivCircleLoading.clearAnimation();

		// check if the modem config lists the coexistence feature
		boolean isCoexistenceSupported = false;
		try
		{
			// A ConfigException or a null config leaves coexistence unsupported; support needs
			// "DISABLE_WLAN24_COEXISTENCE" in the feature set.
			final DeviceConfigDTO deviceConfig = c0.b( activity.getBaseContext(), WifiScanState.getInstance().password );
			final Set<String> deviceFeatureList = (deviceConfig != null ? deviceConfig.getFeatures() : new HashSet<>());
			if ( deviceFeatureList != null && deviceFeatureList.contains( "DISABLE_WLAN24_COEXISTENCE" ) )
			{
				isCoexistenceSupported = true;
			}
		}
		catch ( ConfigException e )
		{
			// no config -> no coexistence setting
		}

		// 2.4GHz band? -> open the coexistence info once
		String requiredGhzBand = ( c0.c( this.activity.connectionInfo.wifiInfo.getFrequency() ) == FrequencyBand.FB_50_GHZ ) ? "5" : "2,4";
		// activity.started lets the pre-info open only once per activity: the first qualifying end
		// sets it and calls openChannelPreInfo, later ends go straight to the result.
		if ( requiredGhzBand.equals("2,4") && isCoexistenceSupported && !this.activity.started )
		{
			this.activity.started = true;
			this.activity.openChannelPreInfo();
		}
		else
		{
			this.activity.trackEvent( "Wlan optimieren Android", "Successful", this.activity.configStore.ssid );
			// finishOnSuccess from the constructor is handed through unchanged to showResult.
			this.activity.showResult( this.finishOnSuccess );
		}
	}
}
