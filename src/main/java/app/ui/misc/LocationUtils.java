/*
 * Static helpers for checking and enabling device location. They offer a version-gated check of
 * the secure LOCATION_MODE setting, an intent that opens this app's details screen in system
 * settings, and a Play services flow that asks the user to turn location on. requestLocationEnable
 * builds a GoogleApiClient and checks the settings for one default LocationRequest. When the
 * status says a resolution is required, it starts the system dialog, whose result comes back to
 * the activity under the caller's requestCode.
 */
package app.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
	/**
	 * Checks whether location is available; below API 23 it is always assumed to be.
	 */
	public static boolean isLocationServiceAvailable(final Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
			return true;
		return isLocationModeOn(context);
	}

	/**
	 * Opening the app details settings
	 */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static boolean isLocationModeOn(final Context context) {
		try {
			// Every mode other than OFF counts as on; a missing setting is logged and treated as
			// off.
			return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
		} catch (final Settings.SettingNotFoundException e) {
			Log.w(context.getClass().getSimpleName(), "isWifiEnvironmentScanPossible: ", e);
			return false;
		}
	}

	public static void requestLocationEnable(final Activity activity, final int requestCode) {
		final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
		builder.addApi(LocationServices.API);
		final LocationConnectionLogger connectionLogger = new LocationConnectionLogger();
		builder.addConnectionCallbacks(connectionLogger);
		// A connection failure that has a resolution is resolved with the fixed request code 9000,
		// not the caller's requestCode; without a resolution, only the error code is logged.
		final GoogleApiClient.OnConnectionFailedListener failedListener = connectionResult -> {
			if (connectionResult.hasResolution()) {
				try {
					if (connectionResult.hasResolution())
						activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 9000, null, 0, 0, 0);
				} catch (final IntentSender.SendIntentException e) {
					Log.w("e.a.a.a.k.k", "requestEnableLocation: connectionResult.startResolutionForResult failed!", e);
				}
			} else
				Log.i("e.a.a.a.k.k", "Location services connection failed with code " + connectionResult.getErrorCode());
		};
		builder.addOnConnectionFailedListener(failedListener);
		final GoogleApiClient googleApiClient = builder.build();
		googleApiClient.connect();
		final ArrayList<LocationRequest> locationRequests = new ArrayList<>();
		locationRequests.add(new LocationRequest());
		LocationServices.SettingsApi
				.checkLocationSettings(googleApiClient, new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build())
				.setResultCallback(locationSettingsResult -> {
			// The client is disconnected as soon as the settings result arrives, whatever its
			// status.
			googleApiClient.disconnect();
			// Status 0 needs no action, and status codes other than 0, 6 and 8502 fall through
			// without any action.
			switch (locationSettingsResult.getStatus().getStatusCode()) {
				case 0: // success
					break;
				case 6: // resolution required
					try {
						locationSettingsResult.getStatus().startResolutionForResult(activity, requestCode);
					} catch (final IntentSender.SendIntentException e) {
						//ignore
					}
					break;
				case 8502: // settings change unavailable
					Log.i(TAG, "onResult: settings change unavailable");
					break;
			}
		});
		if (googleApiClient.isConnected())
			googleApiClient.disconnect();
	}

	private static final String TAG = "k";
}
