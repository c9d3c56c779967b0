/*
 * Marks the channel fragment as scrolling as soon as the user starts dragging its list. This
 * listener never clears the flag, so settling and idle states leave it unchanged.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.RecyclerView;

import at.rallevex.android.a1wlanbox.features.services.environment.WifiChangeChannelFragment;

public class WifiChannelScrollListener extends RecyclerView.OnScrollListener {

    public final WifiChangeChannelFragment fragment;

    public WifiChannelScrollListener(final WifiChangeChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.scrolling = true;
        }
    }
}
