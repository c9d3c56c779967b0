/*
 * WebView client for CoexistenceSettingActivity: each time a page finishes loading it injects a
 * javascript: URL that hides the page's blue bar, title box and tab menu and tightens contentBox,
 * then after one second loads the activity's coexistenceBridgeScript into its wvSettingsGui view.
 * The delay runs as an RxJava timer on the io scheduler and the load is observed on the main
 * thread, where WebView calls belong; timer errors are only logged to Crashlytics.
 */
package app.wifi.base;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.rallevex.android.a1wlanbox.activity.CoexistenceSettingActivity;

import d.y.c0;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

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
		// The script is an immediately invoked function, so the javascript: URL runs it inside the
		// loaded page without navigating away.
		cleanJS.append( "javascript:(" ).append( "function() {" );
		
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
		Observable.timer( delay, TimeUnit.MILLISECONDS )
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe( aLong -> {
					c0.a( activity.wvSettingsGui );
					activity.wvSettingsGui.loadUrl( activity.coexistenceBridgeScript );
				}, throwable -> {
					Crashlytics.log( Log.INFO, "cl-CoexistenceSettings", throwable.getMessage() );
				} );
	}

}
