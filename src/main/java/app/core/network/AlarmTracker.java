package app.core.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

/**
 * Short on-demand location fixes. handle(mode) starts updates from the providers of the mode
 * (1 GPS, 2 network, 3 both; others none), complete() stops them; the newest fix is kept in
 * lastLocation.
 */
public class AlarmTracker implements LocationListener {

    public static final int MODE_GPS = 1;
    public static final int MODE_NETWORK = 2;
    public static final int MODE_ALL = 3;

    public volatile Location lastLocation;
    public boolean running = false;

    @SuppressLint("MissingPermission")
    public synchronized void handle(int mode) {
        if (running || !MonitorController.canReadLocation()) {
            return;
        }
        Context context = DeviceInfo.getContext();
        LocationManager manager = context != null ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
        if (manager == null) {
            return;
        }
        try {
            if ((mode & MODE_GPS) != 0 && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
                running = true;
            }
            if ((mode & MODE_NETWORK) != 0 && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
                running = true;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public synchronized void complete() {
        if (!running) {
            return;
        }
        running = false;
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

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && (lastLocation == null || location.getTime() >= lastLocation.getTime())) {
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
}
