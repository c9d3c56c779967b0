/*
 * Asks for coarse location, fine location and wifi state permissions, then for location mode, and
 * closes once both are in place. onLocationClicked requests the permissions under 1234. A grant
 * while location mode is off leads to an enable request under 1235, and an OK result for it closes
 * the screen. When a denial comes without a rationale due for both location permissions, a dialog
 * offers the app settings. Skip sets HeimoApp.appEnabled to false and closes.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import app.ui.misc.LocationUtils;

public class LocationActivity extends AppCompatActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled location enable request leaves the screen open for another try.
        if(resultCode == Activity.RESULT_OK && requestCode == 1235) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);
    }

    public void onLocationClicked(){
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE},
                1234);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234 && permissions.length > 0) {
            // Only grantResults[0], the coarse location entry, is checked; results like [GRANTED,
            // DENIED, GRANTED] still count as granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!LocationUtils.isLocationModeOn(this)) {
                    LocationUtils.requestLocationEnable(this, 1235);
                } else {
                    finish();
                }
            } else {
                // denied is true unless a rationale is due for both fine and coarse location.
                // Otherwise no dialog appears and the screen stays open with no message.
                boolean denied = !(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                                .ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission
                                .ACCESS_COARSE_LOCATION));
                if (denied) {
                    new AlertDialog.Builder(this)
                            .setTitle("Manuelle Berechtigung erforderlich")
                            .setMessage(
                                    "Da Sie die Berechtigung für \"Standortfreigabe\" abgelehnt haben, ist eine manuelle Freigabe erforderlich.")
                            .setPositiveButton("Einstellungen öffnen", (dialog, which) -> LocationUtils.openAppSettings(this))
                            .setNegativeButton("Abbrechen", (dialog, which) -> finish())
                            .show();
                }
            }
        }
    }

    public void onSkipClicked() {
        HeimoApp.appEnabled = false;
        finish();
    }
}
