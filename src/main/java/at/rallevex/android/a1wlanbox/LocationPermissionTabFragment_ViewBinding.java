package at.rallevex.android.a1wlanbox;

import android.view.View;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

public class LocationPermissionTabFragment_ViewBinding implements Unbinder {
    public LocationPermissionTabFragment_ViewBinding(final LocationPermissionTabFragment target, View source) {
        // Clicks on locationPermissionTabGrantPermission go to onLocationClicked. The description
        // string names the handler method in binding error messages.
        c0.a(c_2.a(source, R.id.locationPermissionTabGrantPermission, "method 'onLocationClicked'"),
                new b() {
                    @Override
                    public void a(View v) {
                        target.onLocationClicked();
                    }
                });
    }
}
