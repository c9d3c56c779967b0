/*
 * Base for Wi-Fi screens that need location. checkLocationPermission checks the three permissions
 * and location services, then either calls the subclass's onLocationReady or shows a confirm
 * dialog through locationCallbacks. Dialog answers come back to onResult keyed by 9912 (request
 * permissions), 9913 (open app settings) or 9914 (enable location). The system results from those
 * steps re-enter checkLocationPermission, so the flow repeats until location is ready or
 * onPermissionDenied is called. findBestChannel is a separate helper that picks a channel from
 * ratings.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.ChannelRatingDTO;

import app.wifi.base.BaseWifiActivity;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;
import app.ui.misc.LocationUtils;

import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public abstract class AbstractLocationBaseActivity extends BaseWifiActivity implements ResultListener {
    public static final String TAG = AbstractLocationBaseActivity.class.getSimpleName();

    /**
     * Not assigned here, so a subclass must set it before checkLocationPermission runs, because
     * every branch except a ready location calls showConfirm on it.
     */
    public ConfirmDialog locationCallbacks;

    public void checkLocationPermission() {

        CheckPermissionResult permissionState = CheckPermissionResult.GRANTED;

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)) {

            // Anything not granted counts as DENIED here. Before the first request the rationale
            // check is false as well, so a permanent denial is only recognised once the request
            // returns in onRequestPermissionsResult.
            permissionState = CheckPermissionResult.DENIED;
        }

        switch (permissionState) {
            case GRANTED:
                // Permissions alone are not enough: when location services are off, the 9914
                // dialog asks the user to enable them first.
                if (LocationUtils.isLocationServiceAvailable(this)) {
                    onLocationReady();
                } else {
                    locationCallbacks.showConfirm(9914,
                            R.string.dialog_title_activate_location,
                            R.string.connection_enable_location,
                            R.string.activate,
                            R.string.cancel);
                }
                break;
            case DENIED:
                locationCallbacks.showConfirm(9912,
                        R.string.dialog_title_permission,
                        R.string.connection_permission_location,
                        R.string.next,
                        R.string.cancel);
                break;
            case NEVER_ASK_AGAIN:
                locationCallbacks.showConfirm(9913,
                        R.string.dialog_title_permission,
                        R.string.connection_permission_location_not_granted,
                        R.string.open_app_settings,
                        R.string.cancel);
                break;
        }
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE},
                9912);
    }

    @Override
    public void onResult(int result, boolean actionConfirmed) {
        // Each code matches the dialog id passed to showConfirm, and in all three cases a
        // cancelled dialog ends in onPermissionDenied.
        if (result == 9912) {
            if (actionConfirmed) {
                requestLocationPermission();
            } else {
                onPermissionDenied();
            }
        } else if (result == 9913) {
            if (actionConfirmed) {
                openAppSettings();
            } else {
                onPermissionDenied();
            }
        } else if (result == 9914) {
            if (actionConfirmed) {
                // 9914 also serves as the activity request code, so returning from that screen
                // lands in onActivityResult and re-runs the whole check.
                LocationUtils.requestLocationEnable(this, 9914);
            } else {
                onPermissionDenied();
            }
        }
    }

    /**
     * Called when all three permissions are granted and location services are available.
     */
    public abstract void onLocationReady();

    /**
     * Called when a dialog is cancelled, or when a permission request ends without a grant and
     * without the settings offer.
     */
    public abstract void onPermissionDenied();

    /**
     * @param scanResults channel ratings to search
     * @return channel with the highest rating
     */
    public int findBestChannel(List<ChannelRatingDTO> scanResults) {
        // Starting at 0 with a strict comparison means an empty list, or one whose ratings are all
        // 0 or lower, returns channel 0, and ties keep the earlier channel. Example: ratings
        // 1:0.5, 6:0.8, 11:0.8 give channel 6.
        double bestChannelRating = 0;
        int bestChannel = 0;

        for (ChannelRatingDTO results : scanResults) {
            if (bestChannelRating < results.getRating()) {
                bestChannelRating = results.getRating();
                bestChannel = results.getChannel();

                Log.i(TAG, "found higher rating ... channel " + bestChannel + " has rating " + bestChannelRating);
            }
        }

        Log.i(TAG, "channel with highest rating(" + bestChannelRating + ") is " + bestChannel);

        return bestChannel;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is ignored, so if location is still off the check shows the 9914 dialog
        // again.
        if (requestCode == 9914) {
            checkLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 9912) {
            // Only the first grant result (coarse location) is tested, because
            // checkLocationPermission then re-checks all three permissions itself.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else if (grantResults.length > 0
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The request can no longer be shown, so offer the app settings instead.
                locationCallbacks.showConfirm(9913,
                        R.string.dialog_title_permission,
                        R.string.connection_permission_location_not_granted,
                        R.string.open_app_settings,
                        R.string.cancel);
            } else {
                // An empty result array skips both grant branches and also ends here.
                onPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public enum CheckPermissionResult {GRANTED, DENIED, NEVER_ASK_AGAIN}
}
