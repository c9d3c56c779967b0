package at.rallevex.android.a1wlanbox.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import d.b.k.k_2;
import d.b.k.l_2;
import d.y.c0;

import app.ui.misc.LocationUtils;

import java.util.Date;

/**
 * Asks for READ_PHONE_STATE. Opening it clears HeimoApp.needsCallPermission and records when it
 * was shown.
 */
public class CallPermissionActivity  extends l_2{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_permission);
        ButterKnife.bind(this);
        HeimoApp.needsCallPermission = false;

        Date currentDate = new Date();
        // Stores the current time in epoch milliseconds under "sdk_permission_calls" in the
        // "WLANManager" preferences.
        c0.a(getSharedPreferences("WLANManager", Context.MODE_PRIVATE), "sdk_permission_calls", currentDate.getTime());
    }

    @SuppressWarnings("unused")
    public void onGrantPermissionClicked() {
        // When d.h.d.a.a returns true, the user is sent to the app settings. Otherwise the system
        // request runs with code 1234.
        boolean shouldAskGranPermission = d.h.d.a.a(this, Manifest.permission.READ_PHONE_STATE);
        if (shouldAskGranPermission) {
            k_2.a alertDialogBuilder = new k_2.a(this);
            AlertController.b dialogParams = alertDialogBuilder.a;

            dialogParams.f = "Manuelle Berechtigung erforderlich";
            dialogParams.h = "Da Sie die Berechtigung für \"Anrufe Verwalten\" abgelehnt haben, ist eine manuelle Freigabe erforderlich.";
            dialogParams.i = "Einstellungen öffnen";
            dialogParams.k = (dialog, which) -> {
                        LocationUtils.openAppSettings(this);
                    };
            dialogParams.l = "Abbrechen";
            dialogParams.n = (dialog, which) -> {
                        // Cancelling the settings dialog closes this screen.
                        finish();
                    };

            alertDialogBuilder.b();
        } else {
            d.h.d.a.a(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1234);
        }

    }

    @SuppressWarnings("unused")
    public void onSkipClicked() {

        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1234) {
            // Either outcome closes the screen. An empty result array leaves it open.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                }else {
                    finish();
                }
            }
        }
    }

}
