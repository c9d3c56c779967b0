/*
 * Shared base for app screens: onCreate caches the app-wide singletons, and onAttach keeps the
 * host context plus, if the host implements ContentLoadListener, a loading callback. navigateTo
 * compares the session's SecurityLevel with the target's requirement and then hands the target to
 * the hosting FragmentListener activity, opens the login activity, or redirects to a
 * SecurityLevelErrorFragment. onActivityResult resumes a navigation stored in pendingFragment,
 * restartAppSession drops session state and relaunches the splash activity, and the tracking
 * helpers forward to AnalyticsTracker and log.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.features.errors.SecurityLevelErrorFragment;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.analytics.AnalyticsTracker;
import app.backend.BackendRepository;
import app.backend.BackendService;
import app.hilink.request.HiLinkManager;
import app.session.model.SessionModel;
import app.session.model.WifiInfoHolder;
import app.session.model.WifiScanState;
import com.crashlytics.android.Crashlytics;

@SuppressWarnings("ConstantConditions")
public abstract class BaseFragment extends Fragment
{
    /**
     * Evaluated per instance, so it names the concrete subclass; NullFragmentListener logs under
     * this tag.
     */
    public final String logTag = getClass().getSimpleName();

    public Context context;

    public AnalyticsTracker analyticsTracker;

    public WifiScanState appSettings;
    public BackendService connectionManager;
    public BackendRepository deviceManager;
    public ContentLoadListener loadListener;
    /**
     * Target replayed by onActivityResult for request code 4433; it must be set before that result
     * arrives, since navigateTo dereferences it.
     */
    public BaseFragment pendingFragment;
    public SessionModel sessionManager;
    public HiLinkManager modelManager;

    /**
     * @return required Security Access Level for this fragment
     */
    public abstract SecurityLevel getRequiredSecurityLevel();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sessionManager = SessionModel.getInstance();
        appSettings = WifiScanState.getInstance();
        deviceManager = BackendRepository.getInstance();
        modelManager = HiLinkManager.getInstance();
        connectionManager = BackendService.getInstance();
        // The tracker is created once from the application by AnalyticsTracker.getInstance and
        // then shared by every fragment.
        analyticsTracker = AnalyticsTracker.getInstance(getActivity().getApplication());
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;

        // Only a host implementing ContentLoadListener gets loading callbacks; otherwise
        // loadListener stays null and showLoading and hideLoading do nothing.
        if (context instanceof ContentLoadListener)
        {
            loadListener = (ContentLoadListener) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // on request code 4433, navigate to the previously pending fragment
        if (requestCode == 4433)
        {
            navigateTo(pendingFragment);
        }
    }

    /**
     * This function is called from any containing fragment to navigate to another desired fragment,
     * but does a SecurityLevel check first.
     *
     * @param fragment the fragment to navigate to
     */
    public void navigateTo(BaseFragment fragment)
    {
        // Compares declaration order of the SecurityLevel constants: the target is blocked only
        // when the session's level is declared before the required one, and equal levels pass.
        if (sessionManager.getSecurityLevel().ordinal() < fragment.getRequiredSecurityLevel().ordinal())
        {
            // A LEVEL_3 requirement is answered by sending the user to SecurityLoginActivity
            // instead of the error screen.
            if (fragment.getRequiredSecurityLevel().equals(SecurityLevel.LEVEL_3))
            {
                openLoginScreen();
            }
            else
            {
                SecurityLevel requiredLevel = fragment.getRequiredSecurityLevel();

                SecurityLevelErrorFragment securityLevelErrorFragment = new SecurityLevelErrorFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("required_security_level", requiredLevel);
                securityLevelErrorFragment.setArguments(bundle);

                // The error fragment goes through navigateTo again, so its own required level is
                // checked against the session too.
                navigateTo(securityLevelErrorFragment);
            }
        }
        else
        {
            // The cast throws if the hosting activity does not implement FragmentListener; the
            // null check only covers a fragment with no activity.
            FragmentListener listener = ((FragmentListener) getActivity());
            if (listener != null)
                listener.showAppFragment(fragment);
        }
    }

    public void openLoginScreen()
    {
        Intent securityLoginActivityIntent = new Intent(getContext(), SecurityLoginActivity.class);

        startActivity(securityLoginActivityIntent);
    }

    /**
     * Used from subclasses of this Base Class to show a very generic backend error code for uncontrolled exceptions coming from a Service Request.
     *
     * @param backendErrorCode New backend error code to display.
     */
    public void showBackendError(int backendErrorCode)
    {
        Intent backendErrorActivityIntent = new Intent(context, BackendErrorActivity.class);
        backendErrorActivityIntent.putExtra("backend_error_code", backendErrorCode);
        startActivity(backendErrorActivityIntent);
    }

    public void restartAppSession()
    {
        Crashlytics.log(Log.INFO, "", "restart app session from scratch");

        // reset SecurityLevel of SessionModel to initial state, LEVEL_0
        sessionManager.setSecurityLevel(SecurityLevel.LEVEL_0);
        // drop references to the session state
        sessionManager = null;
        appSettings = null;

        // reset cached singletons
        WifiInfoHolder.instance = null;
        HiLinkManager.instance = null;

        // clear back stack and restart application from scratch
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Runs queued transactions first, so popping with a null name and POP_BACK_STACK_INCLUSIVE
        // removes every back stack entry, including those just queued.
        fragmentManager.executePendingTransactions();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // create and show SplashActivity again, with clean stack
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("load_data_action", LoadDataAction.INITIALIZE_MODEM_CONNECTION);
        // CLEAR_TOP removes activities stacked above an existing SplashActivity instance in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // After this call sessionManager and appSettings are null, so this fragment must not
        // navigate again; finishing its activity ends it.
        getActivity().finish();
    }

    public void trackScreen(String screenName)
    {
        // Screens go to the local tracker; AnalyticsTracker skips the hit when that tracker is
        // null, but the log line is still written.
        analyticsTracker.trackScreen(screenName);
        Log.i(getClass().getSimpleName(), "track screen: " + screenName);
    }

    public void trackEvent(String eventCategory, String eventAction, String eventLabel)
    {
        // Events also go to the local tracker only, never the global one.
        analyticsTracker.trackLocalEvent(eventCategory, eventAction, eventLabel);
        Log.i(getClass().getSimpleName(), "track event: " + eventCategory + " / " + eventAction + " / " + eventLabel);
    }

    public void showLoading()
    {
        if (loadListener != null)
        {
            loadListener.onLoadingChanged(true);
        }
    }

    public void hideLoading()
    {
        if (loadListener != null)
        {
            loadListener.onLoadingChanged(false);
        }
    }

    /**
     * Implemented by the hosting activity to show or hide a loading indicator; it is picked up in
     * onAttach.
     */
    public interface ContentLoadListener
    {
        void onLoadingChanged(boolean active);
    }
}
