/*
 * Lists the network services and routes each row tap: the speed test row first asks the backend
 * whether this device is supported, the environment, heatmap and measure rows open their fragments
 * directly, and the QR row starts a barcode scan. The speed test row's subtitle is filled from the
 * last result stored in the "WLANManager" preferences. The backend reply comes back through the
 * BackendCallback methods at the end, which open the speed test, explain that the device is
 * unsupported, or report an error. The showLoading call made on the click is matched by
 * hideLoading in those callbacks or in onResume.
 */
package at.rallevex.android.a1wlanbox.features.services;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.features.services.environment.SelectWifiFrequencyBandFragment;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapIntroFragment;
import at.rallevex.android.a1wlanbox.features.services.measure.WifiMeasureFragment;
import at.rallevex.android.a1wlanbox.features.services.speedtest.FramedSpeedtestFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.base.FragmentListener;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.ui.dialog.ConfirmDialog;

import com.crashlytics.android.answers.Answers;
import com.google.zxing.integration.android.IntentIntegrator;
import com.crashlytics.android.answers.CustomEvent;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class NetworkServicesFragment extends BaseFragment implements BackendCallback {

    /**
     * Bound by NetworkServicesFragment_ViewBinding; only this row is kept, because its subtitle is
     * set here.
     */
    public ListRowView lrvSpeedtest;

    /**
     * Obtained in onCreateView, so the speed test click depends on the view having been created
     * first.
     */
    public BackendRepository presenter;

    /**
     * Asks the backend whether this OS release and model support the speed test. The reply arrives
     * through this fragment's onSuccess, onErrorCode or onFailure. onSuccess hides the loading
     * indicator only when the device is not supported; otherwise onResume does once the user returns.
     */
    public void onSpeedtestListRowViewItemClicked() {
        final BackendCallback callback = this;
        showLoading();

        final String release = Build.VERSION.RELEASE;
        final String model = Build.MODEL;
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can show dialogs and fragments; the subscription is kept in the
        // repository's collection.
        presenter.subscriptions.add(presenter.backendService.api.getMobileDeviceSupported("android", release, model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> presenter.handleMobileDeviceSupportResponse(callback, response),
                        error -> presenter.handleMobileDeviceSupportFailure(callback, error)));
    }

    public void onEnvironmentListRowViewItemClicked() {
        final SelectWifiFrequencyBandFragment frequencyBandFragment = new SelectWifiFrequencyBandFragment();
        final Bundle args = new Bundle();
        // The chosen fragment receives "environment" under the key "feature" through its
        // arguments.
        args.putString("feature", "environment");
        frequencyBandFragment.setArguments(args);
        navigateTo(frequencyBandFragment);
    }

    public void onHeatmapListRowViewItemClicked() {
        navigateTo(new HeatmapIntroFragment());
    }

    public void onMeasureListRowViewItemClicked() {
        final WifiMeasureFragment wifiMeasureFragment = new WifiMeasureFragment();
        navigateTo(wifiMeasureFragment);
    }

    public void onQrListRowViewItemClicked() {
        trackScreen("QR scannen");
        // The scan is started on the activity, so its result is delivered to the activity rather
        // than to this fragment.
        new IntentIntegrator(getActivity()).initiateScan();
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Services");
        View view = inflater.inflate(R.layout.fragment_network_services, container, false);
        ButterKnife.bind(this, view);

        presenter = BackendRepository.getInstance();

        // Each of the four values falls back to "---" when nothing is stored.
        String speedTestDate = getContext().getSharedPreferences("WLANManager", Context.MODE_PRIVATE).getString("speed_test_date", "---");
        String speedTestPing = getContext().getSharedPreferences("WLANManager", Context.MODE_PRIVATE).getString("speed_test_ping", "---");
        String speedTestDown = getContext().getSharedPreferences("WLANManager", Context.MODE_PRIVATE).getString("speed_test_down", "---");
        String speedTestUp = getContext().getSharedPreferences("WLANManager", Context.MODE_PRIVATE).getString("speed_test_up", "---");
        String noMeasurementsText = getString(R.string.speedtest_no_measurements_available);

        // Only the date decides the branch: with no stored date the no-measurements text is shown
        // even if ping or speeds exist; otherwise the subtitle template is passed to c0.a with
        // date, ping, down and up in that order.
        String subtitle = !speedTestDate.equals("---") ? c0.a(getString(R.string.services_lrv_speedtest_subtitle), speedTestDate, speedTestPing, speedTestDown, speedTestUp) : noMeasurementsText;
        lrvSpeedtest.setSubtitle(subtitle);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the indicator left by a speed test check once the user comes back, for example
        // from the speed test screen.
        hideLoading();
    }

    // region Callback methods
    @Override
    public void onSuccess(Object body, BackendResponseType backendResponseType) {
        // Replies of any other type, and null bodies, are ignored and leave the loading indicator
        // showing.
        if (backendResponseType == BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT &&
                body != null) {

            // The body is unboxed as a boolean, so a reply of this type must carry a Boolean.
            if ((boolean) body) {
                // Logs the result as a custom analytics event, then opens the speed test through
                // the hosting activity, which must implement FragmentListener; the loading
                // indicator stays until onResume.
                Answers tracker = Answers.getInstance();
                CustomEvent event = new CustomEvent("Speedtest Device");
                event.putCustomAttribute("supported", "true");
                tracker.logCustom(event);

                ((FragmentListener) getActivity()).showAppFragment(new FramedSpeedtestFragment());
            } else {
                Answers tracker = Answers.getInstance();
                CustomEvent event = new CustomEvent("Speedtest Device");
                event.putCustomAttribute("supported", "false");
                tracker.logCustom(event);

                // The listener does nothing, so closing the dialog only dismisses it.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), (requestCode, which) -> {
                });
                confirmDialog.showMessage(17, R.string.hint, R.string.dialog_text_speedtest_device_not_supported, R.string.ok);
                hideLoading();

            }

        }
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType backendResponseType) {
        showBackendError(errorCode);
        hideLoading();
    }

    @Override
    public void onFailure(Throwable throwable, BackendResponseType backendResponseType) {
        // Covers a request that failed outright, as opposed to the server answering with an error
        // code, which onErrorCode handles.
        hideLoading();
        new ConfirmDialog(getContext())
                .showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
    }
    // endregion

}
