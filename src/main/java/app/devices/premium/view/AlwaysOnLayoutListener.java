/*
 * Waits for the fragment's forced-disconnect layout to be laid out, records its measured height as
 * the expanded height with zero as the collapsed height, then applies the saved always-on state.
 */
package app.devices.premium.view;

import android.view.ViewTreeObserver;

import at.rallevex.android.a1wlanbox.features.devices.services.premium.AlwaysOnFragment;

public class AlwaysOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AlwaysOnFragment fragment;

    public AlwaysOnLayoutListener(AlwaysOnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, so later layout passes do not run this again.
        fragment.clForcedDisconnectLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        fragment.expandedHeight = fragment.clForcedDisconnectLayout.getHeight();
        fragment.collapsedHeight = 0;

        if (fragment.savedAlwaysOn) {
            fragment.activateAlwaysOn();
        } else {
            fragment.deactivateAlwaysOn();
        }
    }
}
