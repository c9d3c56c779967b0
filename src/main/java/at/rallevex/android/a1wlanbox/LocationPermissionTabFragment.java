/*
 * Shows a tab with a button that asks for coarse location, fine location and Wi-Fi state in one
 * request. The generated binding routes the button to onLocationClicked.
 * onRequestPermissionsResult then either prompts the user to switch on location services or, after
 * a refusal, offers the app settings.
 */
package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;

import app.ui.base.BaseFragment;
import app.ui.misc.LocationUtils;
import androidx.core.app.ActivityCompat;

public class LocationPermissionTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_permission_tab, container, false);
        // Lets the generated LocationPermissionTabFragment_ViewBinding attach the click handler
        // for the grant button in the view just inflated.
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings("unused")
    public void onLocationClicked() {
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[2] = Manifest.permission.ACCESS_WIFI_STATE;

        // Request code 1234 is the only code onRequestPermissionsResult acts on; results with any
        // other code are left to the superclass.
        requestPermissions(permissions, 1234);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 1234) {
            if (permissions.length > 0) {

                // Only the first result is checked. It belongs to ACCESS_COARSE_LOCATION, the
                // first entry in the requested array, so the fine location and Wi-Fi state results
                // are not looked at.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting the permission does not turn on the device's location mode, so when
                    // it is off a request to enable it is started with code 1235.
                    if(!LocationUtils.isLocationModeOn(requireContext())) {
                        LocationUtils.requestLocationEnable(getActivity(), 1235);
                    }
                }else {
                    // The settings dialog appears unless shouldShowRequestPermissionRationale
                    // returns true for both fine and coarse location.
                    boolean allPermissionsGranted = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if(!allPermissionsGranted) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());

                        alertDialogBuilder.setTitle("Manuelle Berechtigung erforderlich");
                        alertDialogBuilder.setMessage("Da Sie die Berechtigung für \"Standortfreigabe\" abgelehnt haben, ist eine manuelle Freigabe erforderlich.");
                        alertDialogBuilder.setPositiveButton("Einstellungen öffnen", (dialog, which) -> {

                                    LocationUtils.openAppSettings(requireContext());
                                });
                        alertDialogBuilder.setNegativeButton("Abbrechen", (dialog, which) -> {
                                });

                        // Both buttons close the dialog, and only the positive one also opens the
                        // app's settings screen.
                        alertDialogBuilder.show();
                    }
                }
            }
        }
    }
}
