package at.rallevex.android.a1wlanbox.features.services.measure;

import app.ui.base.BaseFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

/**
 * Fragment with no members of its own; all its behavior comes from BaseFragment.
 */
public class SelectWifiFragment extends BaseFragment {

    /**
     * Same level as the measuring screen it belongs to.
     */
    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_1;
    }
}
