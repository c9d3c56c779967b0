/*
 * When the animation ends, switches WifiAnalyzeActivity into its error display: loading circle
 * stopped, error text in gray at size 16, Retry and Cancel buttons enabled and shown, error sign
 * and "?" in place of the recommended channel, then the SSID text refreshed.
 */
package app.wifi.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.WifiAnalyzeActivity;

import androidx.core.content.ContextCompat;
import d.y.c0;

public class WifiAnalyzeErrorListener extends AnimatorListenerAdapter
{
	public final WifiAnalyzeActivity activity;

	public WifiAnalyzeErrorListener( WifiAnalyzeActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd( Animator animation )
	{
		super.onAnimationEnd( animation );
		this.activity.ivCircleLoading.clearAnimation();
		this.activity.tvChannelInfo.setText( this.activity.getString( R.string.wifi_analyze_error ) );
		this.activity.styleChannelInfo( null, ContextCompat.getColor( this.activity, R.color.a1_gray ), 16.0f );
		this.activity.btnPositive.setEnabled( true );
		this.activity.btnPositive.setText( this.activity.getString( R.string.retry ) );
		this.activity.btnPositive.setVisibility( View.VISIBLE );
		this.activity.btnNegative.setEnabled( true );
		this.activity.btnNegative.setText( this.activity.getString( R.string.cancel ) );
		this.activity.btnNegative.setVisibility( View.VISIBLE );
		this.activity.ivOptimalChannelSign.setImageDrawable( ContextCompat.getDrawable( this.activity, R.drawable.wifi_analyze_sign_error ) );
		this.activity.tvOptimalChannelNumber.setText( "?" );
		this.activity.tvRecChannel.setText( this.activity.getString( R.string.wifi_analyze_rec_channel_error ) );

		this.activity.updateSsidText();

		// The array lists every view changed above except ivOptimalChannelSign and
		// ivCircleLoading, passed with a null listener.
		c0.a(
				( AnimatorListenerAdapter ) null,
				new View[]{
						this.activity.rlOptimalChannel,
						this.activity.tvRecChannel,
						this.activity.tvCurSsid,
						this.activity.llButtonBar,
						this.activity.btnPositive,
						this.activity.btnNegative,
						this.activity.tvChannelInfo
				}
		);
	}

}
