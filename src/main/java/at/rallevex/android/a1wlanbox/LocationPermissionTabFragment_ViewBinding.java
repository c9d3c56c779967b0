/*
 * Connects the fragment's grant-permission button to onLocationClicked when ButterKnife.bind runs
 * on the fragment's view.
 */
package at.rallevex.android.a1wlanbox;

import android.view.View;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationPermissionTabFragment_ViewBinding implements Unbinder {
    public LocationPermissionTabFragment_ViewBinding(final LocationPermissionTabFragment target, View source) {
        // findRequiredView throws if the layout lacks the view, naming the method in its message.
        // The debouncing listener ignores a click that follows too quickly on another.
        c0.a(Utils.findRequiredView(source, R.id.locationPermissionTabGrantPermission, "method 'onLocationClicked'"),
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onLocationClicked();
                    }
                });
    }

    @Override
    public void unbind() {
    }
}
