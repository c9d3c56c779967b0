package at.rallevex.android.a1wlanbox.features.services.measure;

import app.ui.base.BaseFragment;

/**
 * Fragment with no members of its own; all its behavior comes from BaseFragment.
 */
public class SelectWifiFragment extends BaseFragment {
}
