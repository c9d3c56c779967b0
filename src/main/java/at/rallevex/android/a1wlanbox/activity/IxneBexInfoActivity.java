/*
 * Shows the IxneBex consent screen and closes it once the user decides. Each decision is recorded
 * by passing the WLANManager private shared preferences, a key and true to c0.a. Agreeing records
 * three keys and starts IxneBexManager with the session's subscriber id. Dismissing records only
 * sdk_info_never_show_again. Skip and back both call c0.h before leaving. The permission callback
 * handles request code 1234 and can ask once more for permissions that are still missing, using
 * permissionsRequestedAgain to stop there.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import com.ixvoza.ixnebex.IxneBexContext;

import d.y.c0;

import app.session.model.SessionModel;
import app.ui.misc.IxneBexManager;

public class IxneBexInfoActivity extends AppCompatActivity {

    /**
     * Set just before the single repeat request, so a second denial finishes the screen instead of
     * asking again; every new instance starts with false.
     */
    private boolean permissionsRequestedAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixnebex_info);
        // Attaches the four click handlers through IxneBexInfoActivity_ViewBinding, so it must run
        // after setContentView, once the layout's button ids exist.
        ButterKnife.bind(this);
    }

    public void onAgreeClicked() {
        //permanently remember approval
        c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "sdk_opt_in", true);
        c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "sdk_info_never_show_again", true);
        c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "sdk_personalized", true);

        // Without an accessDto the SDK receives an empty string, which avoids calling
        // getSubscriberId on null.
        if (SessionModel.getInstance().accessDto == null) {
            IxneBexManager.getInstance().startWithNumber(this,"");
        } else {
            IxneBexManager.getInstance().startWithNumber(this, SessionModel.getInstance().accessDto.getSubscriberId());
        }

        finish();
    }

    public void onDismissClicked() {
        c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "sdk_info_never_show_again", true);
        finish();
    }

    public void onSkipClicked() {
        c0.h(this);
        finish();
    }

    public void onDetailsLinkClicked() {
        startActivity(new Intent(this, IxneBexSettingsDetailsActivity.class));
    }

    @Override
    public void onBackPressed() {
        c0.h(this);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On the first denial, only the permissions the SDK still lacks are requested once more. The screen
        // finishes once nothing is missing, everything was granted or they were denied again.
        if(requestCode == 1234 ) {
            // The first denied entry decides: the loop returns on it, so results [GRANTED, DENIED]
            // reach the denial branch at the second element.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    String[] missingPermissions = IxneBexContext.Permissions.getRequiredPermissionsNotGranted();
                    if (missingPermissions == null || missingPermissions.length == 0 || permissionsRequestedAgain) {
                        finish();
                    } else {
                        permissionsRequestedAgain = true;
                        // Reusing code 1234 sends the answer back into this method, where the flag
                        // now forces finish on any further denial.
                        ActivityCompat.requestPermissions(this, missingPermissions, 1234);
                    }
                    // leave here
                    return;
                }
            }
            // all granted
            finish();
        }
    }

}
