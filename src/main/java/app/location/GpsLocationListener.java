package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

/**
 * Receives GPS fixes while registered with the LocationManager and keeps the newest one;
 * stop unregisters it.
 */
public class GpsLocationListener implements LocationListener {

    public volatile Location lastLocation;

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void stop() {
        Context context = DeviceInfo.getContext();
        LocationManager manager = context != null ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
        if (manager != null) {
            try {
                manager.removeUpdates(this);
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }
    }
}
