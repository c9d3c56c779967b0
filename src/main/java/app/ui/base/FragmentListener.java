/*
 * Contract the hosting activity implements so BaseFragment.navigateTo can display a fragment and
 * report fragment changes.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;

public interface FragmentListener
{
    void showAppFragment(BaseFragment fragment);

    /**
     * Same as showAppFragment.
     */
    default void showAppFragment2(BaseFragment fragment) {
        showAppFragment(fragment);
    }

    void onFragmentChanged(Fragment fragment, boolean isInitialFragment);
}
