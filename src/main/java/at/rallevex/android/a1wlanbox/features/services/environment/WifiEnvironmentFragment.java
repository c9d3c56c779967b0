/*
 * Shows a Wi-Fi channel survey screen. It runs a repeating scan through WifiService, fills one
 * shared OptimalChannelDTO with nearby and connected networks, and draws the result in a
 * WifiChannelChart. The scan is started from onLocationReady and from several result and data
 * callbacks. When the load curve switch is on, the filled DTO is posted through BackendRepository
 * with this fragment as callback. onSuccess then picks the highest-rated channel and feeds it back
 * to the chart and the channel labels; own SSIDs requested in onViewCreated arrive there too.
 * onCreateView must run first, since it creates the session, service, subscription list and DTO
 * that every later callback uses.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.ChannelRatingDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceSsidDTO;
import at.rallevex.android.a1wlanbox.common.dto.OldDeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimalChannelDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.hilink.request.HiLinkManager;
import e.a.a.a.j.wifi.presenter.WifiSettingsPresenter;
import e.a.a.a.j.wifi.presenter.WifiSettingsView;
import app.wifi.monitor.WifiService;
import at.rallevex.android.a1wlanbox.features.base.AbstractLocationBaseFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import app.ui.listeners.GestureHintAnimatorListener;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import app.session.model.SessionModel;
import app.wifi.chart.WifiChannelChart;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;
import at.rallevex.android.a1wlanbox.view.VerticalTextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.CombinedChart;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;

import retrofit2.Response;

import rx.internal.util.ScalarSynchronousObservable;
import androidx.core.content.ContextCompat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.crashlytics.android.Crashlytics;

public class WifiEnvironmentFragment extends AbstractLocationBaseFragment implements BackendCallback, ResultListener, WifiSettingsView {
	public static final String TAG = WifiEnvironmentFragment.class.getSimpleName();

	public Toolbar toolbar;
	public ConstraintLayout svResult;
	public ConstraintLayout clLoading;
	public ImageView ivCircleLoading;
	public TextView tvLoadingInfo;
	public LinearLayout llChart;
	public CombinedChart combinedChart;

	public ConstraintLayout clEnvironmentLoadCurve;
	public ConstraintLayout clEnvironmentShowOwnWifis;

	public TextView tvCurChannel;
	public TextView tvOptimalChannel;

	public VerticalTextView tvRightYAxisLabel;
	public ImageView ivGestureHint;

	public SwitchCompat swLoadCurve;

	public SwitchCompat swShowOwnWifis;

	public View lvSeparator2;

	public View switchLoadCurveOverlay;
	public View showOwnWifisOverlay;

	public Context appContext;
	/**
	 * Request body reused across scans: each scan overwrites its other-Wi-Fi list, connected
	 * Wi-Fi, permission and exclude flags, and device data, and the same instance is posted to the
	 * backend and handed to the chart.
	 */
	public OptimalChannelDTO optimalChannel;
	public SessionModel sessionModel;
	public WifiChannelChart chartRenderer;
	public WifiService wifiService;
	public BackendRepository backendRepository;
	public WifiSettingsPresenter presenter;
	public SubscriptionList subscriptions;

	/**
	 * Best channel from the latest optimization reply; it stays 0 until onSuccess handles a
	 * POST_OPTIMIZE_WIFI reply, so labels and chart show 0 before that.
	 */
	public int optimalChannelNumber;
	/**
	 * Set only from the "frequency_band" argument in onCreateView; onViewCreated and analyze
	 * dereference it, so the fragment needs that argument to be present.
	 */
	public FrequencyBand frequencyBand;
	/**
	 * Own SSIDs from the GET_SSIDS reply; null until that reply arrives, which the show-own-Wi-Fis
	 * switch uses to decide whether to show the loading state.
	 */
	public List<DeviceSsidDTO> ssids;

	@Override
	public void onLocationReady() {
		// refresh gui and start analyze
		analyze(true);
	}

	@Override
	public void onLocationDenied() {
		// Location denial closes the hosting activity rather than leaving the screen without a
		// scan.
		getActivity().finish();
	}

	/**
	 * Returns to the loading screen with the toolbar hidden; the result and chart views are
	 * swapped out only when the chart is visible, otherwise visibility is left alone and only the
	 * loading alpha and animations are reset.
	 */
	public final void showAnalyzeGui() {
		toolbar.setVisibility(View.GONE);
		if (llChart.getVisibility() == View.VISIBLE) {
			svResult.setVisibility(View.GONE);
			clLoading.setVisibility(View.VISIBLE);
			llChart.setVisibility(View.GONE);
		}
		Log.i(TAG, "showAnalyzeGUI: animating analyze...");
		clLoading.setAlpha(1);
		c0.c(ivCircleLoading, null);
		c0.a((AnimatorListenerAdapter) null, tvLoadingInfo);
	}

	/**
	 * Swaps the loading screen for the results: the end listener hides the loading views and shows
	 * result, chart and toolbar before fading them in. Two seconds later the gesture hint
	 * animation starts on the main thread; the timer is kept in subscriptions so onPause can
	 * cancel it.
	 */
	public final void showResultsAnimation() {
		trackScreen("WLAN Umgebung");
		// alpha animation from the loading screen to the chart layout
		c0.b(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ivCircleLoading.clearAnimation();
				ivCircleLoading.setAlpha(0f);
				tvLoadingInfo.setAlpha(0f);
				clLoading.setVisibility(View.GONE);

				svResult.setVisibility(View.VISIBLE);
				llChart.setVisibility(View.VISIBLE);
				toolbar.setVisibility(View.VISIBLE);

				// fade in chart and result
				c0.a((AnimatorListenerAdapter) null, llChart, svResult);
			}
		}, clLoading, ivCircleLoading);

		subscriptions.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				count -> {
					c0.b(new GestureHintAnimatorListener(WifiEnvironmentFragment.this), ivGestureHint);
				},
				throwable -> {
					Crashlytics.log(4, "cl-CoexistenceSettings", throwable.getMessage());
				}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled here; request 9950 below is checked regardless of the result
		// code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 11) {
				// With no stored value the "---" default splits into one token, which is then
				// shown as the channel.
				String result = appContext.getSharedPreferences("WLANManager", Context.MODE_PRIVATE)
					.getString("optimize_result", "---");

				// get channel from optimize result
				String[] splittedResult = result.split(" ");
				// The channel is the last space-separated word, e.g. "Kanal 6" gives "6", and
				// "automatisch" is shown as 0; split returns an empty array only for a string made
				// of spaces, which this check skips.
				if (splittedResult.length > 0) {
					String channel = splittedResult[splittedResult.length - 1];
					if (TextUtils.equals(channel, "automatisch")) {
						// automatic channel selection
						channel = "0";
					}

					tvCurChannel.setText(channel);
				}

			} else if (requestCode == 12) {
				// Request 12 chains into request 11: the optimal channel is passed as the
				// "channel" extra, and the OK result of that request lands in the branch above.
				Intent changeChannelIntent = new Intent(appContext, WifiChangeChannelFragment.class);
				changeChannelIntent.putExtra("channel", optimalChannelNumber);
				startActivityForResult(changeChannelIntent, 11, null);
			}
		}

		if (requestCode == 9950) {
			checkLocationPermission();
		}
	}

	/**
	 * Cancels presenter requests and stops the running analyze chain. The field gets a new
	 * instance only when subscriptions.hasSubscriptions() is true.
	 */
	@Override
	public void onPause() {
		super.onPause();
		presenter.cancelRequests();

		if (subscriptions != null && subscriptions.hasSubscriptions()) {
			subscriptions.unsubscribe();
			// An unsubscribed SubscriptionList unsubscribes anything added later, so without a new
			// list the analyze chain started again on resume would stop at once.
			subscriptions = new SubscriptionList();
		}
	}

	/**
	 * After about half a second, shows the loading screen, then scans right away and again every
	 * 30 seconds. Each scan fills optimalChannel and hands its success flag to the final handler.
	 * The chain is added to whatever subscriptions holds at call time, so onPause() can stop it.
	 */
	public final void analyze(boolean storePermission) {
		// wait for half a second
		subscriptions.add(Observable.timer(500, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			// build analyze gui
			.flatMap((Func1<Long, Observable<Boolean>>) elapsedTime -> {
				// This runs on the main thread because observeOn comes before flatMap, so touching
				// views here is allowed.
				WifiEnvironmentFragment.this.showAnalyzeGui();

				// start analyze and repeat it every 30 seconds
				return Observable.interval(0, 30000, TimeUnit.MILLISECONDS, Schedulers.computation())
					// execute analyze command
					.flatMap((Func1<Long, Observable<Boolean>>) aVoid -> {
						// Each 30-second tick starts a scan; the step below runs whether the scan
						// succeeded or not, refreshes the DTO and only passes the flag on.
						return wifiService.startAnalyze()
							.flatMap((Func1<Boolean, Observable<Boolean>>) success -> {
								// analyze started or failed
								// get final results
								try {
									wifiService.loadResults();
									Log.i(TAG, "track start analyzing - frequency:" + sessionModel.wifiInfo.getFrequency());
									// If hashing fails this line is skipped, so the DTO keeps its
									// previous other-Wi-Fi list while the success flag is still
									// emitted.
									optimalChannel.setOtherWifi(wifiService.getOtherWifis(frequencyBand));
								} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
									Log.e(TAG, "Hashing BSSID failed!", e);
									Crashlytics.logException(e);
								}

								optimalChannel.setConnectedWifi(sessionModel.wifiInfo);
								optimalChannel.setStorePermissions(storePermission);
								optimalChannel.setExcludeChannels(!c0.e(appContext));

								// Wraps the flag back into an observable so the outer flatMap can
								// merge it into the stream the final handler receives.
								return ScalarSynchronousObservable.create(success);
							});
					});
			})
			.subscribe(success -> {
				// this is the final result after startAnalyze finishes with results
				if (success) {
					// A false flag is dropped here, so nothing is drawn until a scan reports
					// success.
					try {
						wifiService.loadResults();
					} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
						Log.e(TAG, "Hashing BSSID failed!", e);
						Crashlytics.logException(e);
					}

					// Device data is built only above LEVEL_1: with a HiLink session only type and
					// versions are copied from HiLinkManager's cached data, otherwise the
					// backend's modem data is used, and both are reduced to the five OldDeviceDTO
					// fields the optimize request carries.
					if (SessionModel.getInstance().getSecurityLevel().ordinal() > SecurityLevel.LEVEL_1.ordinal()) {
						DeviceDTO deviceData = new DeviceDTO();
						if (sessionModel.hilink) {
							// get modem data from hilink manger
							HiLinkData hiLinkData = HiLinkManager.getInstance().hiLinkData;
							deviceData.setDeviceType(hiLinkData.getDeviceName());
							deviceData.setSoftwareVersion(hiLinkData.getSoftwareVersion());
							deviceData.setHardwareVersion(hiLinkData.getHardwareVersion());
						} else {
							// get modem data from backend
							deviceData = backendRepository.modemData.getDevice();
						}

						// add required modem data to optional channel (optimize call)
						OldDeviceDTO oldDeviceDTO = new OldDeviceDTO();
						oldDeviceDTO.setCpeId(deviceData.getCpeId());
						oldDeviceDTO.setDeviceType(deviceData.getDeviceType());
						oldDeviceDTO.setDisplayName(deviceData.getDisplayName());
						oldDeviceDTO.setHardwareVersion(deviceData.getHardwareVersion());
						oldDeviceDTO.setSoftwareVersion(deviceData.getSoftwareVersion());
						optimalChannel.setDeviceData(oldDeviceDTO);

						tvCurChannel.setText(String.valueOf(sessionModel.wifiInfo.getChannel()));
						// optimalChannelNumber is still 0 here until an optimization reply has
						// been handled.
						tvOptimalChannel.setText(String.valueOf(optimalChannelNumber));
					}

					// The renderer is created on the first successful scan or optimization reply,
					// whichever comes first, and reused after that; onSuccess makes the same
					// check.
					if (chartRenderer == null) {
						combinedChart.fitScreen();
						chartRenderer = new WifiChannelChart(appContext, combinedChart, c0.e(appContext), frequencyBand, ssids);
					}

					chartRenderer.update(null, optimalChannel, optimalChannelNumber);

					// Separator and right y-axis label show only for 2.4 GHz; INVISIBLE rather
					// than GONE keeps their space in the layout.
					int channelLabelVisibility = frequencyBand.equals(FrequencyBand.FB_24_GHZ) ? View.VISIBLE : View.INVISIBLE;
					lvSeparator2.setVisibility(channelLabelVisibility);
					tvRightYAxisLabel.setVisibility(channelLabelVisibility);

					// The results animation runs only while the chart is still hidden, so later
					// scans redraw without replaying it.
					if (llChart.getVisibility() == View.GONE) {
						showResultsAnimation();
					}

					// With the load curve switch on, every successful scan posts the DTO again;
					// this fragment is the callback, and onSuccess handles the POST_OPTIMIZE_WIFI
					// reply.
					if (swLoadCurve.isChecked()) {
						backendRepository.postOptimalChannel(this, optimalChannel);
					}
				}
			}, throwable -> {
				Crashlytics.log(4, "cl-Wifi", throwable.getMessage());
			}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loading screen is set up before the permission check, so an analyze started
		// afterwards finds it in place.
		showAnalyzeGui();
		checkLocationPermission();
	}

	public void onGestureHintClicked() {
		// The hint is set to GONE only after the animation passed to c0.b ends.
		c0.b(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ivGestureHint.setVisibility(View.GONE);
			}
		}, ivGestureHint);
	}

	@Override
	public SecurityLevel getRequiredSecurityLevel() {
		// This screen's required level for the base class; finer checks in onCreateView,
		// onViewCreated and analyze compare against LEVEL_1 and LEVEL_2.
		return SecurityLevel.LEVEL_1;
	}

	/**
	 * Shown when the overlay of a disabled switch is tapped; the dialog offers only an Ok button
	 * that dismisses it.
	 */
	public final void showNetworkWarning(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogInterface.OnClickListener listener = (dialog, which) -> {
			dialog.dismiss();
		};
		builder.setPositiveButton("Ok", listener);
		builder.setMessage("Für diese Funktion müssen Sie mit einem ExampleNet WLAN verbunden sein.");
		builder.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackEvent("WLAN Umgebung", "aufrufen", "");
		View view = inflater.inflate(R.layout.fragment_wifi_environment, container, false);

		// Views must be bound before the toolbar and switches below are touched.
		ButterKnife.bind(this, view);

		appContext = requireContext();

		// The dialog reports back to onResult, which handles request codes 23, 24 and 35.
		permissionDialog = new ConfirmDialog(appContext, this);

		// initialize backend repository
		backendRepository = BackendRepository.getInstance();

		presenter = new WifiSettingsPresenter(this);

		sessionModel = SessionModel.getInstance();
		wifiService = WifiService.getInstance(appContext);
		// The subscription list and the DTO are created only here, so analyze and the backend
		// callbacks must not run before onCreateView.
		subscriptions = new SubscriptionList();
		optimalChannel = new OptimalChannelDTO();

		// configure toolbar
		toolbar.setTitleTextColor(ContextCompat.getColor(appContext, R.color.a1_white));
		toolbar.setTitle("");
		AppCompatActivity appBase = (AppCompatActivity) getActivity();
		g.a.a.a.Toolbars.setUp(appBase, this.toolbar, true, true);
		Drawable homeIcon = ContextCompat.getDrawable(appContext, R.drawable.toolbar_ic_arrow_left_white);
		appBase.getSupportActionBar().setHomeAsUpIndicator(homeIcon);

		// load curve switch
		swLoadCurve.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				backendRepository.postOptimalChannel(this, optimalChannel);
			} else {
				if (chartRenderer != null) {
					chartRenderer.showOptimization = false;
					chartRenderer.refreshChart();
				}
			}
		});

		// disable switches if not at least level_2
		if (sessionModel.getSecurityLevel().ordinal() < SecurityLevel.LEVEL_2.ordinal()) {
			swLoadCurve.setEnabled(false);
			swShowOwnWifis.setEnabled(false);

			showOwnWifisOverlay.setVisibility(View.VISIBLE);
			switchLoadCurveOverlay.setVisibility(View.VISIBLE);

			c0.a(showOwnWifisOverlay, v -> {
				if (!swShowOwnWifis.isEnabled()) {
					showNetworkWarning(v.getContext());
				}
			});

			c0.a(switchLoadCurveOverlay, v -> {
				if (!swLoadCurve.isEnabled()) {
					showNetworkWarning(v.getContext());
				}
			});
		} else {
			swShowOwnWifis.setEnabled(true);
			swLoadCurve.setEnabled(true);
			showOwnWifisOverlay.setVisibility(View.GONE);
			switchLoadCurveOverlay.setVisibility(View.GONE);
		}

		swShowOwnWifis.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// A null list means the GET_SSIDS reply has not arrived yet; its handler in
				// onSuccess hides the loading state and adds the SSIDs if the switch is still on.
				if (ssids == null) {
					// ssids are not loaded yet
					showLoading();
				} else {
					if (chartRenderer != null) {
						// add ssids directly to curve
						chartRenderer.knownSsids = ssids;
						chartRenderer.refreshChart();
					}
				}
			} else {
				if (chartRenderer != null) {
					chartRenderer.knownSsids = null;
					chartRenderer.refreshChart();
				}
			}
		});

		// read frequency band from arguments
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("frequency_band")) {
				// Only the value "5" selects 5 GHz and any other string gives 2.4 GHz, while a
				// missing key or missing arguments leave frequencyBand null.
				frequencyBand = arguments.getString("frequency_band").equals("5") ? FrequencyBand.FB_50_GHZ : FrequencyBand.FB_24_GHZ;
			}
		}

		return view;
	}

	@Override
	public void onHiLinkError(HiLinkResponseType type, String message) {
		Crashlytics.log(4, "cl-Backend - " + message, WifiEnvironmentFragment.class.getSimpleName() + " - HiLink call failed for '" + type.toString() + "'");
	}

	@Override
	public void onHiLinkFailure(HiLinkResponseType type, HiLinkException responseException) {
		Crashlytics.logException(responseException);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The load curve row is shown only for 2.4 GHz; INVISIBLE keeps its space in the layout.
		int loadCurveVisibility = frequencyBand.equals(FrequencyBand.FB_24_GHZ) ? View.VISIBLE : View.INVISIBLE;
		clEnvironmentLoadCurve.setVisibility(loadCurveVisibility);
		// Own SSIDs are requested only above LEVEL_1. The subscription is held by the repository
		// rather than by this fragment, so onPause does not cancel it.
		boolean hasSsidsManagementPermission = sessionModel.securityLevel.ordinal() > SecurityLevel.LEVEL_1.ordinal();

		if (hasSsidsManagementPermission) {
			// load own ssids from backend
			BackendRepository repository = this.backendRepository;
			repository.subscriptions.add(repository.apiClient.api.getSsids()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Action1<Response<List<DeviceSsidDTO>>>) response -> {
					repository.handleSsidsResponse(this, response);
				}, throwable -> {
					Crashlytics.log(4, "cl-Wifi", throwable.getMessage());
				}));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// RESULT_OK is set before finishing so the calling activity sees a normal return.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
		}
		return false;
	}

	@Override
	public void onResult(int requestCode, boolean permissed) {
		super.onResult(requestCode, permissed);
		// Code 23 is the store-permission answer: accepting saves "store_permission_analyze" and
		// analyzes with storePermission true, declining analyzes with false; codes 24 and 35 close
		// the activity.
		switch (requestCode) {
			case 23:
				if (permissed) {
					SharedPreferences pref = context.getSharedPreferences("WLANManager", Context.MODE_PRIVATE);
					c0.a(pref, "store_permission_analyze", true);

					analyze(true);
				} else {
					analyze(false);
				}
				break;

			case 24:
			case 35:
				getActivity().finish();
				break;

			default:

				break;
		}
	}

	@Override
	public void onDataLoaded(HiLinkData hiLinkData) {
		// A null result is ignored; any loaded data starts the analysis.
		if (hiLinkData != null) {
			analyze(true);
		}
	}

	@Override
	public void onSuccess(Object response, BackendResponseType type) {

		if (type == BackendResponseType.POST_OPTIMIZE_WIFI) {
			if (response instanceof OptimizationResultDTO) {
				OptimizationResultDTO optimizationResultDTO = (OptimizationResultDTO) response;

				// Keeps the channel with the strictly highest rating for the session's band, so
				// ties keep the earlier channel, and an empty list or ratings no higher than 0
				// give channel 0; e.g. ratings 6:0.4, 1:0.7, 11:0.7 give channel 1.
				int optimalChannel = 0;
				double highestRating = 0.0;
				// determine best channel
				for (ChannelRatingDTO channelRatingDTO : optimizationResultDTO.getOptimization().get(sessionModel.getFrequencyBand())) {
					if (highestRating < channelRatingDTO.getRating()) {
						highestRating = channelRatingDTO.getRating();
						optimalChannel = channelRatingDTO.getChannel();
						Log.i(TAG, "found higher rating ... channel " + optimalChannel + " has rating " + highestRating);
					}
				}

				Log.i(TAG, "channel with highest rating(" + highestRating + ") is " + optimalChannel);
				this.optimalChannelNumber = optimalChannel;
				tvCurChannel.setText(String.valueOf(sessionModel.wifiInfo.getChannel()));
				tvOptimalChannel.setText(String.valueOf(this.optimalChannelNumber));

				if (chartRenderer == null) {
					combinedChart.fitScreen();
					chartRenderer = new WifiChannelChart(appContext, combinedChart, c0.e(appContext), frequencyBand, ssids);
				}

				// The chart gets the raw reply, the scan DTO and the chosen channel as its
				// selection before redrawing.
				chartRenderer.optimizationResult = optimizationResultDTO;
				chartRenderer.optimalChannel = this.optimalChannel;
				chartRenderer.selectedChannel = this.optimalChannelNumber;
				chartRenderer.refreshChart();

				// This uses the session's band, while the scan handler uses frequencyBand.
				int rightYAxisVisibility = sessionModel.is24GHz() ? View.VISIBLE : View.INVISIBLE;
				tvRightYAxisLabel.setVisibility(rightYAxisVisibility);

				// show charts
				if (llChart.getVisibility() == View.GONE) {
					showResultsAnimation();
				}

				// enable load curve
				chartRenderer.showOptimization = true;
				chartRenderer.refreshChart();
			}

			// Repository subscriptions are cleared after every optimize reply, also when its body
			// is not an OptimizationResultDTO.
			backendRepository.clearSubscriptions();
		} else if (type == BackendResponseType.GET_DEVICE_DATA && response instanceof ModemData) {
			// data load completed, try optimize
			analyze(true);
		} else if (type == BackendResponseType.GET_SSIDS) {
			if (response != null) {
				hideLoading();
				// The GET_SSIDS reply is cast unchecked to a list of DeviceSsidDTO; a null reply
				// leaves the loading state showing.
				ssids = (List<DeviceSsidDTO>) response;

				if (swShowOwnWifis.isChecked()) {
					if (chartRenderer != null) {
						// add ssids directly to curve
						chartRenderer.knownSsids = ssids;
						chartRenderer.refreshChart();
					}
				}
			}
		} else {
			Log.e(TAG, "unexpected response type(" + type.name() + ") at this position");
		}
	}

	@Override
	public void onErrorCode(int code, BackendResponseType type) {
		if (type == BackendResponseType.POST_OPTIMIZE_WIFI) {
			String message = "Backend call failed for '" + type.toString() + "'. Response code: " + code;

			Log.w(TAG, message);
		}
		// Every error code goes to Crashlytics and to showBackendError; only optimize failures are
		// also written to logcat.
		Crashlytics.log(4, "cl-Backend - " + code, WifiEnvironmentFragment.class.getSimpleName() + " - Backend call failed for '" + type.toString() + "'");

		showBackendError(code);
	}

	@Override
	public void onFailure(Throwable t, BackendResponseType type) {
		if (type == BackendResponseType.POST_OPTIMIZE_WIFI) {
			String message = "Error on backend request '" + type.toString() + "'";

			if (t != null) {
				Log.e(TAG, message, t);
			} else {
				Log.w(TAG, message);
			}
		}
		Crashlytics.logException(t);
		// showBackendError gets 0 here because a failure carries no response code.
		showBackendError(0);
	}
}
