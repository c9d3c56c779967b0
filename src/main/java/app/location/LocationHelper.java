/*
 * Picks a location fix for the monitor by comparing the connection manager's cached location with
 * the newest last-known fix from each provider. getBestLastKnownLocation drives the search. It
 * uses isProviderEnabled to decide which providers' fixes count, and isBetterLocation for the
 * final choice between the cached fix and the best provider fix. getProviderCode separately maps a
 * fix's provider name to a small numeric code.
 */
package app.location;

import android.location.Location;
import android.location.LocationManager;

import app.config.FeatureFlags;
import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;
import sdk.telephony.LocationManagerSource;
import telemetry.util.TelemetryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationHelper {

    /**
     * Codes by provider name: null gives 1, network 2, gps 3, passive 4, "fused" 5, and any other
     * name 0.
     */
    public static byte getProviderCode(final Location location) {
        if (location.getProvider() == null) {
            return 1;
        }
        if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            return 2;
        }
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            return 3;
        }
        if (location.getProvider().equals(LocationManager.PASSIVE_PROVIDER)) {
            return 4;
        }
        if (location.getProvider().equals("fused")) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns null early unless location permission is granted or the wifi or cell location flag
     * is on. Otherwise it keeps the newest usable fix across all providers, and finally prefers
     * the cached connection-manager fix if isBetterLocation rates it higher. The result can still
     * be null.
     */
    public static Location getBestLastKnownLocation() {
        final boolean hasPermission = MonitorController.hasLocationPermission();
        if (hasPermission != true
                && FeatureFlags.locationWifi == false
                && FeatureFlags.locationCell == false) {
            return null;
        }

        Location location = MonitorController.instance.getConnectionManager().lastLocation;
        Location bestLocation = null;
        final LocationManagerSource lsrc = (LocationManagerSource) DeviceInfo.getLocationSource();
        if (lsrc != null) {
            final List<String> providers = lsrc.getLocationManager() != null
                    ? lsrc.locationManager.getAllProviders()
                    : new ArrayList<String>();
            for (final String provider : providers) {
                try {
                    // A provider is only queried when a location manager exists and
                    // canReadLocation allows it; otherwise its fix is treated as null.
                    final Location lastLoc = lsrc.getLocationManager() != null &&
                            MonitorController.canReadLocation()
                            ? lsrc.locationManager.getLastKnownLocation(provider)
                            : null;
                    // The fix's own provider name is checked against the enabled rules, not the
                    // name used for the loop.
                    final boolean lastLocationIsEnabled = lastLoc != null &&
                            isProviderEnabled(lastLoc.getProvider());
                    if (lastLocationIsEnabled) {
                        String message = "getLastKnownLocation[prv=" + provider + "]: "
                                + new Date(lastLoc.getTime());
                        TelemetryUtils.getClassTag(LocationHelper.class);
                        // Among usable fixes, the one with the latest time wins; ties keep the
                        // earlier one.
                        if (bestLocation == null || lastLoc.getTime() > bestLocation.getTime()) {
                            bestLocation = lastLoc;
                        }
                    } else {
                        String message = "getLastKnownLocation[prv=" + provider + "]: null";
                        TelemetryUtils.getClassTag(LocationHelper.class);
                    }
                } catch (final Exception err) {
                    MonitorController.reportException(err);
                    String message = "getLastKnownLocation[prv=" + provider + "]: " + err.toString();
                    TelemetryUtils.getClassTag(LocationHelper.class);
                }
            }
        }
        return isBetterLocation(location, bestLocation) ? location : bestLocation;
    }

    /**
     * Rules: a null or passive provider needs permission or the wifi flag; gps needs permission;
     * network needs the wifi flag; any other name, such as fused, is always enabled.
     */
    public static boolean isProviderEnabled(String provider) {
        Boolean basicPermission = MonitorController.hasLocationPermission();
        Boolean wifiPermission = FeatureFlags.locationWifi;

        return (provider == null
                || provider.equals(LocationManager.PASSIVE_PROVIDER))
                ? basicPermission || wifiPermission
                : (provider.equals(LocationManager.GPS_PROVIDER))
                ? basicPermission
                : !provider.equals(LocationManager.NETWORK_PROVIDER) || wifiPermission;
    }

    /**
     * 2 × 60 × 1000 = 120000 milliseconds, held as a double.
     */
    final static double TWO_MINUTES = 2 * 60 * 1000;

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    public static boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        // With one side null, the non-null side wins; with both null, the answer is false.
        if (location == null && currentBestLocation == null) {
            return false;
        }
        if (location != null && currentBestLocation == null) {
            return true;
        }
        if (location == null && currentBestLocation != null) {
            return false;
        }

        try {
            // Check whether the new location fix is newer or older
            final long timeDelta = location.getTime() - currentBestLocation.getTime();
            // Example: a new fix at 200000 ms against a current fix at 50000 ms gives a delta of
            // 150000, above 120000, so the new fix wins without any accuracy check.
            final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            final boolean isNewer = timeDelta > 0f;

            // More than two minutes newer: use the new location
            if (isSignificantlyNewer) {
                return true;
                // More than two minutes older: keep the current one
            } else if (isSignificantlyOlder) {
                return false;
            }

            // Check whether the new location fix is more or less accurate
            final float accuracy = location.getAccuracy();
            // An accuracy counts only when the fix has one and it is positive. When neither fix
            // has a usable accuracy, the newer fix wins; when only one has it, that fix wins.
            final boolean locationAccuracy = location.hasAccuracy() && accuracy > 0f;
            final float accuracyDelta = currentBestLocation.getAccuracy();
            final boolean currentLocationAccuracy = currentBestLocation.hasAccuracy() && accuracyDelta > 0f;

            if (!locationAccuracy && !currentLocationAccuracy) {
                return isNewer;
            } else if (locationAccuracy && !currentLocationAccuracy) {
                return true;
            } else if (!locationAccuracy && currentLocationAccuracy) {
                return false;
            }

            final int accuracyFactor = 4;
            // Only the current accuracy is divided by the factor before subtracting, and the
            // result is truncated to int. Example: 3 against a current 20 gives 3 − 5 = −2, so the
            // new fix wins. 10 against 20 gives 5, so it loses. 5.5 against 20 truncates to 0, so
            // it wins only if it is newer.
            final int accuracyRelateveDelta = (int) (accuracy - accuracyDelta / accuracyFactor);
            boolean moreAccurate = accuracyRelateveDelta < 0;
            boolean sameAccuracyAndNewer = (accuracyRelateveDelta == 0) && isNewer;

            // Determine location quality using a combination of timeliness and accuracy
            if (moreAccurate) {
                return true;
            } else if (sameAccuracyAndNewer) {
                return true;
            }
            return false;
        } catch (final Exception err) {
            MonitorController.reportException(err);
            return false;
        }
    }
}
