package sdk.telephony;

import android.content.Context;
import android.location.LocationManager;

/**
 * Holds the LocationManager of the context; it is fetched on first use of getLocationManager() (null without a context).
 */
public class LocationManagerSource {
    public Context context;
    public LocationManager locationManager;

    public LocationManagerSource(final Context context) {
        this.context = context;
    }

    public LocationManager getLocationManager() {
        if (locationManager == null && context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /** True when the provider exists and is enabled; false without a LocationManager. */
    public boolean isProviderEnabled(final String provider) {
        try {
            return getLocationManager() != null && locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers the listener for updates of the provider on the calling thread's looper; does
     * nothing without a LocationManager. Throws SecurityException without location permission.
     */
    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(final String provider, final long minTimeMs, final float minDistance,
                                       final android.location.LocationListener listener) {
        if (getLocationManager() != null) {
            locationManager.requestLocationUpdates(provider, minTimeMs, minDistance, listener);
        }
    }

    /** Removes the listener's updates. */
    public void removeUpdates(final android.location.LocationListener listener) {
        if (getLocationManager() != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
