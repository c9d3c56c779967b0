/*
 * FragmentListener that displays nothing: showAppFragment reports a Throwable to Crashlytics and
 * logs a warning under the wrapped fragment's logTag, while onFragmentChanged ignores its call.
 */
package app.ui.base;

import android.util.Log;

import androidx.fragment.app.Fragment;
import com.crashlytics.android.Crashlytics;

public class NullFragmentListener implements FragmentListener
{
    public final BaseFragment baseFragment;

    public NullFragmentListener(BaseFragment baseFragment)
    {
        this.baseFragment = baseFragment;
    }

    @Override
    public void showAppFragment(BaseFragment fragment)
    {
        // A null fragment appears as the text "null" in the message rather than throwing.
        String exceptionMessage = "showAppFragment("
                + (fragment != null ? fragment.getClass().getSimpleName() : null)
                + ") called on uninitialized ContentManager";

        Crashlytics.logException(new Throwable(exceptionMessage));

        Log.w(baseFragment.logTag, exceptionMessage);
    }

    @Override
    public void onFragmentChanged(Fragment fragment, boolean isInitialFragment)
    {

    }
}
