/*
 * Base activity for Wi-Fi screens: it holds the shared session, scan-state and monitor singletons,
 * hosts fragments in main_frame_layout, and turns Wi-Fi changes into error screens. Each onResume
 * subscribes to the monitor's access check, whose results land in the static currentWifiState, and
 * registers wifiStateReceiver; onPause undoes both, so the two calls must stay paired. Error
 * screens start with request code 1, and onActivityResult finishes this activity unless they
 * return RESULT_OK. showAppFragment checks the session's security level before onFragmentChanged
 * swaps a fragment in, and onActivityResult also parses Wi-Fi QR codes from scans started by
 * startQrScan.
 */
package app.wifi.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsTracker;
import app.backend.BackendRepository;
import app.backend.BackendService;
import app.hilink.request.HiLinkManager;
import app.session.model.SessionModel;
import app.session.model.WifiInfoHolder;
import app.session.model.WifiScanState;
import app.ui.base.BaseFragment;
import app.ui.base.FragmentListener;
import app.ui.dialog.ConfirmDialog;
import app.wifi.monitor.WifiService;
import app.wifi.qrcode.WifiNetworkConfig;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.features.errors.ErrorActivity;
import at.rallevex.android.a1wlanbox.features.errors.InfoFragment;
import at.rallevex.android.a1wlanbox.features.errors.SecurityLevelErrorFragment;
import at.rallevex.android.a1wlanbox.features.services.qr.ScannedQrCodeActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import rx.Subscription;
import rx.functions.Action1;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public abstract class BaseWifiActivity extends AppCompatActivity implements FragmentListener
{
	public final String logTag = BaseWifiActivity.class.getSimpleName();
	/**
	 * Static, so shared by every instance and subclass: it counts broadcasts reaching any
	 * wifiStateReceiver in the process, and the receiver ignores only the first one ever counted.
	 */
	public static int receiverCount;
	/**
	 * Wi-Fi state extra of the previous handled broadcast; -1 means none yet, so the first handled
	 * broadcast on an unchanged network opens no screen.
	 */
	public static int lastWifiState = -1;
    /**
     * Static: written from the launching intent's "wifi_state" extra in onCreate and by the
     * access-check subscription; null makes isSessionMissing report true.
     */
    public static WifiState currentWifiState;

    public WifiService connectivityMonitor;
	public SessionModel sessionData;
	public WifiScanState configStore;
	public Subscription wifiSubscription;
	public AnalyticsTracker analyticsTracker;

	public abstract void initViews();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.configStore = WifiScanState.getInstance( );
		this.sessionData = SessionModel.getInstance();
		this.connectivityMonitor = WifiService.getInstance( getApplicationContext() );

		// getSerializableExtra gives null when the extra is absent, which overwrites the shared
		// state for all instances and marks the session missing until the subscription reports.
		currentWifiState = ( WifiState ) getIntent().getSerializableExtra( "wifi_state" );
		analyticsTracker = AnalyticsTracker.getInstance( getApplication() );

		Window window = getWindow();
		window.setNavigationBarColor( getResources().getColor( R.color.a1_black ) );

		// initViews runs last, so subclasses can rely on the singletons and the tracker being set.
		this.initViews();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Released in the reverse order of onResume; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so onResume must have
		// run first.
		this.unsubscribeWifiState();
		this.unregisterReceiver( this.wifiStateReceiver );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.subscribeWifiState();
		// WIFI_STATE_CHANGED_ACTION is sticky, so registering delivers the current state at once;
		// on later resumes that delivery is handled, but an unchanged state opens nothing.
		final IntentFilter intentFilter = new IntentFilter( WifiManager.WIFI_STATE_CHANGED_ACTION );
		this.registerReceiver( this.wifiStateReceiver, intentFilter );
	}

	public Fragment currentFragment()
	{
		// Null while main_frame_layout holds no fragment, which onFragmentChanged treats as
		// showing the first screen.
		return getSupportFragmentManager().findFragmentById( R.id.main_frame_layout );
	}

	/**
	 * Checks wifi state on INIT or after re-open the app (currentWifiState is not set then)
	 * on RESUME check wifi state validity again
	 */
	public void subscribeWifiState()
	{
		// The second argument is 1 when a session exists and 0 when isSessionMissing is true, e.g.
		// after returning from background; each emitted state goes to updateWifiState and errors
		// are only logged.
		wifiSubscription =
				connectivityMonitor.checkAccess( sessionData.accessDto, !isSessionMissing() ? 1 : 0 )
						.subscribe( this::updateWifiState, wifiStateErrorHandler() );
	}

	public void unsubscribeWifiState()
	{
		// Throws NullPointerException if subscribeWifiState never ran, so this must only follow
		// onResume.
		wifiSubscription.unsubscribe();
	}

	public void openErrorScreen(ConnectionStatus status, WifiState wifiState )
	{
		Intent intent = new Intent( this, ErrorActivity.class );
		// A non-null status wins: the wifiState argument is then dropped and ErrorActivity gets
		// only "modem_validation".
		if (status != null)
		{
			intent.putExtra( "modem_validation", status );
		}
		else
		{
			intent.putExtra( "wifi_state", wifiState );
		}

		// Request code 1 makes onActivityResult finish this activity unless the error screen
		// returns RESULT_OK.
		startActivityForResult( intent, 1 );
	}

	public void openErrorScreenWithText( ConnectionStatus status, WifiState wifiState, String errorText )
	{
		Intent intent = new Intent( this, ErrorActivity.class );
		if (status != null)
		{
			intent.putExtra( "modem_validation", status );
		}
		else
		{
			intent.putExtra( "wifi_state", wifiState );
		}
		// Added in both cases, unlike the status or state choice above.
		intent.putExtra( "error_text", errorText );

		startActivityForResult( intent, 1 );
	}

	public void showErrorIfWifiOn(ConnectionStatus status )
	{
		// With Wi-Fi off the status is dropped and no screen opens.
		if (connectivityMonitor.isWifiEnabled())
		{
			openErrorScreen( status, null );
		}
	}

	public void openErrorScreenForText(ConnectionStatus status, String text )
	{
		if (connectivityMonitor.isWifiEnabled())
		{
			openErrorScreenWithText( status, null, text );
		}
	}

	public void updateWifiState( WifiState wifiState )
	{
		// Writes the static field, so every BaseWifiActivity instance sees the new state.
		currentWifiState = wifiState;
	}

	public void openBackendError( int backendErrorCode )
	{
		Intent intent = new Intent( this, BackendErrorActivity.class );
		intent.putExtra( "backend_error_code", backendErrorCode );
		// Started without a result, so unlike the error screens it never finishes this activity.
		startActivity( intent );
	}

	public Action1<Throwable> wifiStateErrorHandler()
	{
		return new Action1()
		{
			@Override
			public void call( final Object error )
			{
				// Only logs; an Rx subscription ends after an error, so currentWifiState keeps its
				// last value until the next onResume subscribes again.
				Log.e( getClass().getSimpleName(), "error on observing wifi state!", ( Throwable ) error );
			}
		};
	}

	public void trackScreen( String screenName )
	{
		this.analyticsTracker.trackScreen( screenName );
		Log.i( getClass().getSimpleName(), "track screen: " + screenName );
	}

	public void trackEvent( String category, String action, String label )
	{
		this.analyticsTracker.trackLocalEvent( category, action, label );
		Log.i( getClass().getSimpleName(), "track event: " + category + " / " + action + " / " + label );
	}

	@Override
	public void onFragmentChanged( Fragment fragment, boolean addToBackStack )
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		Fragment currentFragment = this.currentFragment();
		// Three cases: back stack requested with a fragment showing slides and records the swap so
		// Back returns to it; no back stack fades; back stack requested on an empty frame gets
		// neither animation nor a back-stack entry, so Back cannot pop to an empty frame.
		if (addToBackStack && currentFragment != null)
		{
			fragmentTransaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left,
					R.anim.slide_in_left, R.anim.slide_out_right );

			// Throws IllegalStateException when this transaction may not be added to the back
			// stack.
			fragmentTransaction.addToBackStack( null );
		}
		else if (!addToBackStack)
		{
			// Fade instead of slide when not added to the back stack
			fragmentTransaction.setCustomAnimations( R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out );
		}

		fragmentTransaction.replace( R.id.main_frame_layout, fragment );

		// commitAllowingStateLoss does not throw after onSaveInstanceState, but the swap may be
		// lost if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void showAppFragment( BaseFragment fragment )
	{
		// Defaults to adding the fragment to the back stack.
		this.showAppFragment( fragment, true );
	}

    public void showAppFragment( BaseFragment fragment, boolean addToBackStack )
	{
		final SecurityLevel requiredSecurityLevel = fragment.getRequiredSecurityLevel();
		// Levels compare by enum declaration order: a fragment whose required level is declared
		// after the session's level is refused.
		if (this.sessionData.getSecurityLevel().ordinal() < requiredSecurityLevel.ordinal())
		{
			// At LEVEL_1 a refused DevicesFragment gets InfoFragment, faded in and kept off the
			// back stack, instead of the security error screen.
			if (fragment instanceof DevicesFragment && this.sessionData.getSecurityLevel() == SecurityLevel.LEVEL_1)
			{
				onFragmentChanged( new InfoFragment(), false );
			}
			else
			{
				this.showSecurityLevelError( fragment.getRequiredSecurityLevel() );
			}
		}
		else
		{
			onFragmentChanged( fragment, addToBackStack );
		}
	}

	public final void showSecurityLevelError( SecurityLevel requiredSecurityLevel )
	{
		SecurityLevelErrorFragment securityLevelErrorFragment = new SecurityLevelErrorFragment();
		Bundle args = new Bundle();
		args.putSerializable( "required_security_level", requiredSecurityLevel );
		securityLevelErrorFragment.setArguments( args );
		// This goes back through showAppFragment. SecurityLevelErrorFragment's required level
		// must therefore not exceed the session's, or the calls would never end.
		showAppFragment( securityLevelErrorFragment );
	}

	/* shows the error screen when the wifi state or the connected network changes */
	public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// Defaults to WIFI_STATE_UNKNOWN, which matches neither ENABLED nor DISABLED below and
			// so opens nothing on an unchanged network.
			final int wifiStateExtra = intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN );

			BaseWifiActivity.receiverCount++;
			// Broadcasts are handled only while a session exists and is not registered, yet
			// receiverCount counts every one of them.
			if (sessionData != null && !sessionData.registered)
			{
				if (BaseWifiActivity.receiverCount != 1)
				{
					try
					{
						// Refreshes connection info before the BSSID is read; failures are only
						// printed and handling goes on.
						BaseWifiActivity.this.connectivityMonitor.updateConnectionInfo();
					} catch (UnsupportedEncodingException | NoSuchAlgorithmException e)
					{
						e.printStackTrace();
					}
					final WifiService connectivityMonitor = WifiService.getInstance( context );
					final String currentBssid = connectivityMonitor.getCurrentBssid();
					// errorMessage holds the BSSID stored at the end of the previous handled
					// broadcast.
					final String lastBssid = BaseWifiActivity.this.sessionData.errorMessage;

					// Same network, or none recorded yet: only a change of Wi-Fi state matters.
					// E.g. lastWifiState DISABLED and extra ENABLED opens CONNECTED_CORRECT, while
					// ENABLING or DISABLING open nothing.
					if (TextUtils.isEmpty( lastBssid ) || TextUtils.isEmpty( BaseWifiActivity.this.sessionData.errorMessage )
							|| currentBssid.equals( BaseWifiActivity.this.sessionData.errorMessage ))
					{
						if (BaseWifiActivity.lastWifiState != -1 && BaseWifiActivity.lastWifiState != wifiStateExtra)
						{
							if (wifiStateExtra == WifiManager.WIFI_STATE_ENABLED)
							{
								BaseWifiActivity.this.openErrorScreen( null, WifiState.CONNECTED_CORRECT );
							}
							else if (wifiStateExtra == WifiManager.WIFI_STATE_DISABLED)
							{
								BaseWifiActivity.this.openErrorScreen( null, WifiState.DISABLED );
							}
						}
					}
					else
					{
						// Network changed: last "aa:bb" with current "" reports DISABLED; any
						// other change, including a switch between two BSSIDs, reports
						// CONNECTED_CORRECT.
						if (!lastBssid.isEmpty() && currentBssid.isEmpty())
						{
							BaseWifiActivity.this.openErrorScreen( null, WifiState.DISABLED );
						}
						else
						{
							BaseWifiActivity.this.openErrorScreen( null, WifiState.CONNECTED_CORRECT );
						}
					}

					// Both are recorded whichever branch ran, so the next broadcast compares
					// against this one.
					BaseWifiActivity.this.sessionData.errorMessage = currentBssid;
					BaseWifiActivity.lastWifiState = wifiStateExtra;
				}
			}
		}
	};

	public boolean isSessionMissing()
	{
		HeimoApp application = ( HeimoApp ) getApplication();
		final boolean sessionMissing = application.hasReturnedFromBackground() || currentWifiState == null;
		return sessionMissing;
	}

	/* restart the app session from scratch */
	public void restartSession()
	{
		Crashlytics.log( Log.INFO, "", "restart app session from scratch" );

		// Both backend cookie stores are emptied so no cookie of the old session is sent again.
		BackendService.getInstance().connector.cookieManager.getCookieStore().removeAll();
		BackendRepository.getInstance().backendClient.cookieManager.getCookieStore().removeAll();

		// Level and registration are reset on the shared session object before the reference is
		// dropped; the reverse order would dereference null. Afterwards wifiStateReceiver's null
		// check makes it skip this instance.
		this.sessionData.setSecurityLevel( SecurityLevel.LEVEL_0 );
		this.sessionData.registered = false;
		this.sessionData = null;
		this.configStore = null;
		WifiInfoHolder.instance = null;
		HiLinkManager.instance = null;

		// Pops every back-stack entry synchronously before the activity is left.
		getSupportFragmentManager().popBackStackImmediate( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );

		Intent intent = new Intent( this, SplashActivity.class );
		intent.putExtra( "load_data_action", LoadDataAction.INITIALIZE_MODEM_CONNECTION );
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing SplashActivity in the task,
		// and finish then removes this one.
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		this.startActivity( intent );
		this.finish();
	}

	public void startQrScan()
	{
		IntentIntegrator scanInit = new IntentIntegrator( this );
		scanInit.initiateScan();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if (requestCode == 1)
		{
			if (resultCode != RESULT_OK)
			{
				// not ok -> close this screen
				this.finish();
			}
		}
		else if (requestCode == 49374)
		{
			WifiNetworkConfig wifiConfig = null;
			// Results under request code 49374 are parsed by IntentIntegrator; a null result or
			// null contents open nothing.
			IntentResult scanResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, data );
			if (scanResult != null && scanResult.getContents() != null)
			{
				Log.i( this.logTag, "QR scan result received" );
				String resultString = scanResult.getContents();
				if (resultString != null && resultString.startsWith( "WIFI" ))
				{
					// '.' does not match line breaks, so they are removed first, or the patterns
					// below would stop at the first one. Each field is cut from after the last
					// "X:" to the next ';'. "WIFI:S:Home;T:WPA;P:secret;;" gives ssid "Home", mode
					// "WPA" and password "secret". A missing password is empty; another missing key
					// leaves the text before the first ';', e.g. "WIFI:S:Home".
					resultString = resultString.replaceAll( "\n", "" );
					wifiConfig = new WifiNetworkConfig();
					wifiConfig.ssid = resultString.replaceAll( ".*S:|;.*", "" );
					wifiConfig.password = resultString.contains( "P:" ) ? resultString.replaceAll( ".*P:|;.*", "" ) : "";

					String sourceSecurityMode = resultString.replaceAll( ".*T:|;.*", "" );

					// default, optionally try to find out the correct security mode
					wifiConfig.securityMode = WifiSecurityMode.NONE;
					// Compares the T: value with each mode's display name ignoring case, so "wpa"
					// and "WPA" pick the same mode; an unknown value keeps NONE.
					for (WifiSecurityMode mode : WifiSecurityMode.values())
					{
						if (mode.getDisplayName().equalsIgnoreCase( sourceSecurityMode ))
						{
							wifiConfig.securityMode = mode;
							break;
						}
					}

					wifiConfig.hidden = !new Boolean( resultString.replaceAll( ".*H:|;.*", "" ) ).booleanValue();
				}

				// wifiConfig stays null when the contents do not start with "WIFI", which shows
				// the not-a-Wi-Fi-code dialog instead.
				if (wifiConfig != null)
				{
					Log.i( this.logTag, "WIFi ssid: " + wifiConfig.ssid + ", secmode: " + wifiConfig.securityMode );
					// ScannedQrCodeActivity receives the config only through
					// sessionData.qrCodeData; the intent carries no extras.
					this.sessionData.qrCodeData = wifiConfig;
					Intent intent = new Intent( this, ScannedQrCodeActivity.class );
					this.startActivity( intent );
				}
				else
				{
					ConfirmDialog confirmDialog = new ConfirmDialog( this );
					AlertDialog.Builder builder = new AlertDialog.Builder( confirmDialog.context );
					builder.setMessage( R.string.scanned_wifi_no_wifi_qrcode_message )
							.setPositiveButton( "OK", confirmDialog::onPositiveClick )
							.setCancelable( false )
							.create().show();
				}
			}
		}
	}

	public void openAppSettings()
	{
		Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts( "package", getPackageName(), null );
		intent.setData( uri );
		// Request code 1010 matches neither branch of onActivityResult here, so returning from
		// settings triggers nothing in this class.
		startActivityForResult( intent, 1010 );
	}

	public void confirmLeaveHeatmap( boolean showConfirmDialog )
	{
		// true asks first: Leave opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and Cancel only
		// closes the dialog; false finishes this activity without asking.
		if (showConfirmDialog)
		{
			DialogInterface.OnClickListener cancelClickListener = ( dialog, which ) -> {
			};
			DialogInterface.OnClickListener okClickListener = ( dialog, which ) -> {
				Intent intent = new Intent( this, MainActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				this.startActivity( intent );
			};

			AlertDialog.Builder builder = new AlertDialog.Builder( this )
					.setTitle( this.getString( R.string.heatmap_navigation_dialog_title ) )
					.setMessage( R.string.heatmap_navigation_dialog_text )
					.setPositiveButton( R.string.leave, okClickListener )
					.setNegativeButton( R.string.cancel, cancelClickListener )
					.setCancelable( true );
			builder.create().show();
		}
		else
		{
			this.finish();
		}
	}

	public void setCurrentWifiState( WifiState wifiState )
	{
		// Same effect as updateWifiState: writes the static state shared by all instances.
		currentWifiState = wifiState;
	}
}
