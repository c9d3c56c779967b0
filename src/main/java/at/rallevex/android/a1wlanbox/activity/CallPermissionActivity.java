/*
 * Asks for READ_PHONE_STATE. Opening the screen clears HeimoApp.needsCallPermission and passes the
 * current time to c0.a. The grant button either runs the system request or, after a refusal,
 * offers the app settings. The screen finishes once the request is answered, the user skips, or
 * the dialog is cancelled.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import app.ui.misc.LocationUtils;

import java.util.Date;
import androidx.core.app.ActivityCompat;

public class CallPermissionActivity  extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_permission);
        ButterKnife.bind(this);
        // Cleared every time the screen opens, whether or not the permission is later granted.
        HeimoApp.needsCallPermission = false;

        Date currentDate = new Date();
        c0.a(getSharedPreferences("WLANManager", Context.MODE_PRIVATE), "sdk_permission_calls", currentDate.getTime());
    }

    @SuppressWarnings("unused")
    public void onGrantPermissionClicked() {
        // When shouldShowRequestPermissionRationale returns true, the user is sent to the app
        // settings. Otherwise the system request runs with code 1234.
        boolean shouldAskGranPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
        if (shouldAskGranPermission) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Manuelle Berechtigung erforderlich");
            alertDialogBuilder.setMessage("Da Sie die Berechtigung für \"Anrufe Verwalten\" abgelehnt haben, ist eine manuelle Freigabe erforderlich.");
            alertDialogBuilder.setPositiveButton("Einstellungen öffnen", (dialog, which) -> {
                        // The positive button leaves this activity open underneath the settings
                        // screen; only the negative one finishes it.
                        LocationUtils.openAppSettings(this);
                    });
            alertDialogBuilder.setNegativeButton("Abbrechen", (dialog, which) -> {
                        finish();
                    });

            alertDialogBuilder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1234);
        }

    }

    @SuppressWarnings("unused")
    public void onSkipClicked() {

        // Finishes without asking, and the flag cleared in onCreate stays false.
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1234) {
            // An empty result, as when the request is interrupted, leaves the activity open.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                }else {
                    // Right after a refusal, a false rationale means the system will not show the
                    // request again, so only the settings screen can grant the permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        LocationUtils.openAppSettings(this);
                    }
                    // A denial finishes the activity whether or not the settings screen was
                    // opened.
                    finish();
                }
            }
        }
    }

}
