/*
 * Drives a fragment through the coarse-location permission and the device location-service check
 * before it hands control to onLocationReady, or to onLocationDenied when the user declines.
 * checkLocationPermission sorts the permission state into CheckPermissionResult and then shows a
 * confirm dialog through the shared permissionDialog. The dialog's answer comes back in onResult,
 * which requests the permission, opens the app-details settings screen, or asks for location to be
 * enabled. A granted permission answer (onRequestPermissionsResult) and the return from the
 * enable-location request (onActivityResult with 9917) both call checkLocationPermission again, so
 * the checks run once more from the start.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ui.misc.LocationUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;
import app.ui.base.BaseFragment;

import at.rallevex.android.a1wlanbox.R;

/**
 * Basisklasse für Fragmente, die die Standortberechtigung benötigen.
 */
public abstract class AbstractLocationBaseFragment extends BaseFragment implements ResultListener {

    // Request-Codes: 9915 Berechtigung anfragen, 9916 App-Einstellungen öffnen, 9917 Standort aktivieren
    public ConfirmDialog permissionDialog;

    /**
     * Called from checkLocationPermission only when the permission is granted and the location
     * service reports available.
     */
    public abstract void onLocationReady();

	public abstract void onLocationDenied();

    /**
     * permissionDialog must be assigned before this is called, because every branch except the
     * ready case calls showConfirm on it.
     */
    public void checkLocationPermission(){
        CheckPermissionResult state;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if(ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            state = CheckPermissionResult.GRANTED;
        } else {
            boolean showRationale  = false;

            // The rationale query exists only from API 23, so on older devices showRationale stays
            // false and the state is DENIED.
            if(Build.VERSION.SDK_INT >= 23) {
                FragmentActivity host = getActivity();

                if(host != null) {
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(host, "android.permission.ACCESS_COARSE_LOCATION");
                }
            }

            // A true rationale flag selects NEVER_ASK_AGAIN, which leads to the settings dialog
            // (9916), and false selects DENIED, which leads to the request dialog (9915).
            state = showRationale ? CheckPermissionResult.NEVER_ASK_AGAIN : CheckPermissionResult.DENIED;
        }

        // The cases match on ordinal (0 GRANTED, 1 DENIED, 2 NEVER_ASK_AGAIN), so reordering the
        // enum changes which dialog each state opens.
        switch(state.ordinal()) {
            case 0:
                if(!LocationUtils.isLocationServiceAvailable(getActivity())) {
                    this.permissionDialog.showConfirm(9917, R.string.dialog_title_activate_location, R.string.connection_enable_location, R.string.activate, R.string.cancel);
                    break;
                } else {
                    this.onLocationReady();
                    break;
                }
            case 1:
                this.permissionDialog.showConfirm(9915, R.string.dialog_title_permission, R.string.connection_permission_location, R.string.next, R.string.cancel);
                break;
            case 2:
                this.permissionDialog.showConfirm(9916, R.string.dialog_title_permission, R.string.connection_permission_location_not_granted, R.string.open_app_settings, R.string.cancel);
        }
    }

    @Override
    public void onResult(int requestCode, boolean result) {
        // "Next" on 9915 asks for the permission; onRequestPermissionsResult takes the answer.
        // Every "cancel" ends in onLocationDenied.
        if(requestCode == 9915) {
            if(result) {
                requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 9915);
            } else {
				this.onLocationDenied();
            }
        } else if(requestCode == 9916) {
            if(result) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.requireContext().getPackageName(), null));
                // onActivityResult here reacts only to 9917, so returning from the settings screen
                // with 1010 does not re-run the check in this class.
                this.startActivityForResult(intent, 1010, null);
            } else {
				this.onLocationDenied();
            }
        } else if(requestCode == 9917) {
            if(result) {
                // The outcome comes back through onActivityResult with the same 9917 code, which
                // repeats the whole check.
                LocationUtils.requestLocationEnable(getActivity(), 9917);
            } else {
				this.onLocationDenied();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 9915) {
            // An empty grantResults array, as from an interrupted request, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
				this.onLocationDenied();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9917) {
            this.checkLocationPermission();
        }
    }

    /**
     * The declaration order must stay as it is, because checkLocationPermission switches on
     * ordinal.
     */
    public enum CheckPermissionResult {
        GRANTED,
        DENIED,
        NEVER_ASK_AGAIN
    }
}
