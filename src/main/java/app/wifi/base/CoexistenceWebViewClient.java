package app.wifi.base;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.rallevex.android.a1wlanbox.activity.CoexistenceSettingActivity;

import d.y.c0;

import g.c.a.a;

import java.util.concurrent.TimeUnit;

import n.e_2;

/**
 * Runs after every finished page load, so the hiding script and the delayed load repeat each time.
 */
public class CoexistenceWebViewClient extends WebViewClient
{
	public final CoexistenceSettingActivity activity;

	public CoexistenceWebViewClient(CoexistenceSettingActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished( WebView view, String url )
	{
		c0.a( this, view );
		// Remove all unnecessary GUI elements around the web page
		StringBuilder cleanJS = new StringBuilder();
		cleanJS.append( "javascript:(" ).append( "function() {" );
		
		// getElementById returns null for a missing id and that line then throws, so the lines
		// after it are not applied.
		cleanJS.append( "document.getElementById('blueBarBox').style.visibility = 'hidden'; " );
		cleanJS.append( "document.getElementById('uiPageTitleBox').style.visibility = 'hidden'; " );
		cleanJS.append( "document.getElementById('tabMenu').style.visibility = 'hidden'; " );
		cleanJS.append( "document.getElementById('contentBox').style.margin = '0'; " );
		cleanJS.append( "document.getElementById('contentBox').style.padding = '8px';" );
		cleanJS.append( "" );
		cleanJS.append( "})()" );
		
		c0.a( view );
		view.loadUrl( cleanJS.toString() );

		// Wait one second before loading the activity's url into the settings view
		long delay = 1000L;
		// Errors in the delayed load are only logged.
		e_2.b( delay, TimeUnit.MILLISECONDS )
				.b( n.u.a.d() )
				.a( n.o.b.a.a() )
				.a( aLong -> {
					c0.a( activity.wvSettingsGui );
					activity.wvSettingsGui.loadUrl( activity.coexistenceBridgeScript );
				}, throwable -> {
					a.a( Log.INFO, "cl-CoexistenceSettings", throwable.getMessage() );
				} );
	}

}
