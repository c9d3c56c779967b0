package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertController;

import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.b.k.k_2;

import app.ui.base.BaseFragment;
import app.ui.misc.LocationUtils;

/**
 * Tab that asks for the location permissions and then for location mode. It requires only
 * SecurityLevel.LEVEL_0.
 */
public class LocationPermissionTabFragment extends BaseFragment {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_permission_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings("unused")
    public void onLocationClicked() {
        // The order matters: the result handler inspects only the first entry, which is coarse
        // location.
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[2] = Manifest.permission.ACCESS_WIFI_STATE;

        // 1234 must match the request code checked in the permission result handler below.
        a(permissions, 1234);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);

        if(requestCode == 1234) {
            if (permissions.length > 0) {

                // An empty result array is ignored. When the permission is granted and location
                // mode is off, the user is asked to enable it under code 1235.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!LocationUtils.isLocationModeOn(m())) {
                        LocationUtils.requestLocationEnable(f(), 1235);
                    }
                }else {
                    // The settings dialog appears unless d.h.d.a.a returns true for both fine and
                    // coarse location.
                    boolean allPermissionsGranted = d.h.d.a.a(f(), Manifest.permission.ACCESS_FINE_LOCATION) && d.h.d.a.a(f(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if(!allPermissionsGranted) {
                        k_2.a alertDialogBuilder = new k_2.a(m());
                        AlertController.b dialogParams = alertDialogBuilder.a;

                        dialogParams.f = "Manuelle Berechtigung erforderlich";
                        dialogParams.h = "Da Sie die Berechtigung für \"Standortfreigabe\" abgelehnt haben, ist eine manuelle Freigabe erforderlich.";
                        dialogParams.i = "Einstellungen öffnen";
                        dialogParams.k = (dialog, which) -> {

                                    LocationUtils.openAppSettings(m());
                                };
                        dialogParams.l = "Abbrechen";
                        // Cancel has an empty handler, so the button does nothing beyond closing
                        // the dialog.
                        dialogParams.n = (dialog, which) -> {
                                };

                        alertDialogBuilder.b();
                    }
                }
            }
        }
    }
}
