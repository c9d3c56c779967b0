package at.rallevex.android.a1wlanbox.features.services.measure;

import app.ui.base.BaseFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

/**
 * Fragment whose only member of its own is the required security level; the rest of its behavior
 * comes from BaseFragment.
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
