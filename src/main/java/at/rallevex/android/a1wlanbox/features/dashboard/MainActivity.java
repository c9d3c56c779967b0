/*
 * Hosts the three bottom-navigation tabs (devices, network services, more) and lets the session's
 * security level choose the first one. Each tab change calls showTab, which clears the back stack
 * and creates the tab's fragment through showAppFragment only when no fragment with that tag
 * exists. Back and Up navigation pop the back stack first and fall back to a tab or to closing the
 * app. The activity also shows and fades out the loading overlay for its fragments, and all of its
 * speed-test callbacks are empty.
 */
package at.rallevex.android.a1wlanbox.features.dashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.ui.misc.LocationUtils;
import app.session.model.SessionModel;
import app.ui.base.BaseFragment;

import at.rallevex.android.a1wlanbox.LocationPermissionTabFragment;
import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.AbstractLocationBaseActivity;
import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;
import at.rallevex.android.a1wlanbox.features.devices.services.modem_details.SupportedModemsFragment;
import at.rallevex.android.a1wlanbox.features.errors.SecurityLevelErrorFragment;
import at.rallevex.android.a1wlanbox.features.more.MoreFragment;
import at.rallevex.android.a1wlanbox.features.services.NetworkServicesFragment;
import at.rallevex.android.a1wlanbox.features.services.measure.WifiMeasureFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixvoza.ixnebex.speedtest.SpeedTest;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;

import app.taltenex.model.result.TestResult;
import com.crashlytics.android.Crashlytics;

public class MainActivity extends AbstractLocationBaseActivity implements BaseFragment.ContentLoadListener, SpeedTestListener {

	public BottomNavigationView bottomNavigation;
	public FrameLayout flLoadingOverlay;

	/**
	 * Indexed by the tab number passed to showTab, so its order must match the numbering in
	 * currentTab.
	 */
	public String[] fragmentTags = { "DevicesFragment", "NetworkServicesFragment", "MoreFragment" };
	public int currentTab = 0; // 0: Devices; 1: Network Services; 2: More

	@Override
	public void initViews() {
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		if(sessionData != null && sessionData.getSecurityLevel() != null) {
			// Levels at or below LEVEL_1 in enum order start on the services tab, and all others
			// start on devices.
			if (sessionData.getSecurityLevel().ordinal() <= SecurityLevel.LEVEL_1.ordinal()) {
				bottomNavigation.setSelectedItemId(R.id.action_services);
				showTab(1);
			} else {
				bottomNavigation.setSelectedItemId(R.id.action_devices);
				showTab(0);
			}

			// The listener is registered after the initial selection, so only the explicit showTab
			// call above shows the first tab.
			bottomNavigation.setOnNavigationItemSelectedListener(item -> {
				if (item.getItemId() == R.id.action_devices) showTab(0);
				else if (item.getItemId() == R.id.action_services) showTab(1);
				else if (item.getItemId() == R.id.action_profile) showTab(2);
				return true;
			});
		} else {
			// Without session data or a security level, no tab is shown and the session is
			// restarted.
			restartSession();
		}

		if (SessionModel.getInstance().scanResult != null){
			// Only a WifiMeasureFragment result reopens that screen, and any other value is simply
			// discarded.
			if (SessionModel.getInstance().scanResult instanceof WifiMeasureFragment){
				showAppFragment(new WifiMeasureFragment());
			}
			// Clearing it makes the pending scan result act once only.
			SessionModel.getInstance().scanResult = null;
		}
	}

	public final void showTab(int tab) {
		String tag = fragmentTags[tab];

		// The lookup must happen before the pop, so that a fragment already shown under this tag
		// is found and not replaced.
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);

		// Pops every back-stack entry, including the first one, so switching tabs always starts
		// from the root.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// When a fragment with this tag already exists, only the back stack is cleared and
		// currentTab keeps its old value.
		if (currentFragment == null) {
			currentTab = tab;
			switch (tab) {
				case 0:
					// Devices needs both location mode on and the fine-location permission, and
					// otherwise a permission prompt fragment is shown instead.
					if (LocationUtils.isLocationModeOn(this) && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
						showAppFragment(new DevicesFragment(), false);
					} else {
						showAppFragment(new LocationPermissionTabFragment());
					}
					break;
				case 1:
					showAppFragment(new NetworkServicesFragment(), false);
					break;
				case 2:
					showAppFragment(new MoreFragment(), false);
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			// Only a successful result for request code 13 opens the supported-modems screen.
			if (requestCode == 13){
				showAppFragment(new SupportedModemsFragment());
			}
		}
	}

	/*
		Methode um den Zurück-Button zu handeln.
		- Wenn ein Fragment gelöscht wird, jenes aus dem Back-Stack nehmen.
		- Wenn der Back-Stack leer ist, die App schliessen bzw. in den Home-Screen zurück wechseln.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragMan = getSupportFragmentManager();
		Fragment frag = currentFragment();

		// At least one entry means a sub-screen is open, so back returns to the previous fragment.
		if (fragMan.getBackStackEntryCount() >= 1) {
			try {
				fragMan.popBackStack();
			} catch (IllegalStateException e) {
				// The pop can throw IllegalStateException, for example after the state has been
				// saved; it is logged and the back press is dropped.
				Crashlytics.logException(e);
			}
		} else {
			// At the root of a top-level tab or the security-level error screen, back closes every
			// activity in the task.
			if (frag instanceof DevicesFragment || frag instanceof NetworkServicesFragment || frag instanceof MoreFragment || frag instanceof SecurityLevelErrorFragment) {
				finishAffinity();
			} else {
				// Any other root fragment leads to the devices tab, which fires the navigation
				// listener and so showTab(0).
				bottomNavigation.setSelectedItemId(R.id.action_devices);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// Up behaves like back, except that at the root it rebuilds the current tab and
				// does not leave the app.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					showTab(currentTab);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	// ================================================================
	// Callbacks
	// ================================================================

	@Override
	public void onPermissionDenied() { }

	@Override
	public void onLocationReady() { }

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// The overlay appears at once but is hidden with a 300 ms fade.
		if (isLoading) {
			flLoadingOverlay.setVisibility(View.VISIBLE);
		} else {
			Transition fadeOut = new Fade(Fade.OUT);
			fadeOut.setDuration(300L);
			TransitionManager.beginDelayedTransition(flLoadingOverlay, fadeOut);
			flLoadingOverlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSpeedTestNotStarted(SkipReason reason) { }

	@Override
	public void onSpeedtestDidStart(String s) { }

	@Override
	public void onSpeedtestDidCancel(String s, CancelReason cancelReason) { }

	@Override
	public void onSpeedtestDidFinish(String s) { }

	@Override
	public void onTaskStarted(SpeedTest.TaskType taskType) { }

	@Override
	public void onTaskProgress(SpeedTest.TaskType taskType, double v, double v1) { }

	@Override
	public void onTaskFinished(SpeedTest.TaskType taskType, TestResult testResult) { }

	@Override
	public WebView getWebView() {
		return null;
	}

	@Override
	public void onServerRequestDidStart() { }

	@Override
	public void onServerRequestDidFinish() { }
}
