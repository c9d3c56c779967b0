/*
 * Logs under the tag "k" when the Google API client built in LocationUtils.requestLocationEnable
 * connects or is suspended.
 */
package app.ui.misc;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationConnectionLogger implements GoogleApiClient.ConnectionCallbacks {
	@Override
	public void onConnected(final Bundle bundle) {
		Log.i("k", "Location services connected.");
	}

	@Override
	public void onConnectionSuspended(final int i) {
		Log.i("k", "Location services connection suspended.");
	}
}
