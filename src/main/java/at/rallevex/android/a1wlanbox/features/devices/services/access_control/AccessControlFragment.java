/*
 * Edits one access-control time-schedule profile and sends it to the backend. onCreateView reads
 * the profile from sessionManager.profile and picks a mode from the key its arguments carry:
 * "data", "guest_data", "hosts_data" or "hosts_data_new". The mode sets the texts and the tracked
 * screen name, and for the two host keys it also sets hostMode. The save and delete buttons wired
 * in the view binding call saveProfile() or send the delete request. The BackendCallback methods
 * then open the result or error screen and hide the loader shown for the request.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.features.base.ResultActivity;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import app.backend.BackendCallback;
import app.backend.BackendService;
import app.ui.base.BaseFragment;
import app.ui.devices.access.AccessControlAdapter;

import java.util.Objects;
import androidx.core.content.ContextCompat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AccessControlFragment extends BaseFragment implements BackendCallback, AccessControlAdapter.ScheduleChangeListener {

    public Toolbar toolbar;
    public NonScrollListView lvTimeSchedulePlans;
    public TextView tbTitle;
    public TextView tvTitle;
    public TextView tvSave;
    public Button btnDeleteProfile;
    public TextView tvTimeWindow;
    public TextView tvInfoText;
    /**
     * Kept from onCreateView for the intents built in the callbacks and for the lock-out dialog.
     */
    public Context context3;
    /**
     * Built in onCreateView around profile.getConfig(). saveProfile() and the add button both read
     * it, so it must exist before either runs.
     */
    public AccessControlAdapter adapter;
    public ProfileDTO profile;
    /**
     * This is true only for the "hosts_data" and "hosts_data_new" arguments. In that case the save
     * click runs the lock-out check before saving.
     */
    public boolean hostMode;

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_3;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_access_control, container, false);
        ButterKnife.bind(this, view);

        //Context
        context3 = requireContext();

        //Toolbar configuration
        toolbar.setTitleTextColor(ContextCompat.getColor(context3, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity).setSupportActionBar(toolbar);
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = ContextCompat.getDrawable(context3, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);

        // Keys are tested in the order below and the first match wins. If the arguments are null
        // or carry none of the four keys, no adapter is created.
        Bundle b = this.getArguments();
        if (b != null) {
            if (b.containsKey("data")) {
                trackScreen("Mesh - WLAN-Zeitsteuerung");
                // requireNonNull throws if the caller did not store a profile in
                // sessionManager.profile before navigating here.
                profile = sessionManager.profile;
                adapter = new AccessControlAdapter(context3, Objects.requireNonNull(profile).getConfig(), this);
                tvInfoText.setText(R.string.access_control_info_text);
                lvTimeSchedulePlans.setAdapter(adapter);
                tbTitle.setText(getString(R.string.time_schedule_tb_title));
                tvTitle.setText(getString(R.string.time_schedule_inactive_title));
            } else if (b.containsKey("guest_data")) {
                trackScreen("Mesh - Gast WLAN-Zeitsteuerung");
                profile = sessionManager.profile;
                adapter = new AccessControlAdapter(context3, Objects.requireNonNull(profile).getConfig(), this);
                tvInfoText.setText(R.string.access_control_guest_info_text);
                lvTimeSchedulePlans.setAdapter(adapter);
                tbTitle.setText(getString(R.string.time_schedule_guest_tb_title));
                tvTitle.setText(getString(R.string.time_schedule_guest_inactive_title));
            } else if (b.containsKey("hosts_data")) {
                trackScreen("Mesh - Host WLAN-Zeitsteuerung");
                profile = sessionManager.profile;
                adapter = new AccessControlAdapter(context3, Objects.requireNonNull(profile).getConfig(), this);
                lvTimeSchedulePlans.setAdapter(adapter);
                tvInfoText.setText(R.string.access_control_host_info_text);
                // Passing true keeps the delete button visible; the "hosts_data_new" branch below
                // passes false and hides it.
                setHostTexts(true);
                hostMode = true;
            } else if (b.containsKey("hosts_data_new")) {
                trackScreen("Mesh - Host WLAN-Zeitsteuerung");
                profile = sessionManager.profile;
                adapter = new AccessControlAdapter(context3, Objects.requireNonNull(profile).getConfig(), this);
                lvTimeSchedulePlans.setAdapter(adapter);
                tvInfoText.setText(R.string.access_control_host_info_text);
                setHostTexts(false);
                hostMode = true;
            }
        }

        return view;
    }

    @Override
    public void onSuccess(Object currentResponse, BackendResponseType requestType) {
        trackScreen("Mesh - Zeitsteuerung erfolgreich gespeichert");
        if (requestType.equals(BackendResponseType.SET_ACCESS_CONTROL_PROFILE)
                || requestType.equals(BackendResponseType.DELETE_ACCESS_CONTROL_PROFILE)) {
            Intent intent = new Intent(context3, ResultActivity.class);
            intent.putExtra("title", getString(R.string.result_title));
            intent.putExtra("text", getString(R.string.result_text));
            startActivity(intent, (Bundle) null);
        }
        hideLoading();
    }

    @Override
    public void onFailure(Throwable e, BackendResponseType requestType) {
        // A failure opens the backend error screen, without an error code, and hides the loader.
        final Intent intent = new Intent(context3, BackendErrorActivity.class);
        startActivity(intent, (Bundle) null);
        hideLoading();
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType requestType) {
        final Intent intent = new Intent(context3, BackendErrorActivity.class);
        intent.putExtra("backend_error_code", errorCode);
        startActivity(intent, (Bundle) null);
        hideLoading();
    }

    /**
     * Builds a new ProfileDTO from the adapter's current entries plus the loaded profile's MAC and
     * profile number only, then sends it on the settings channel. The request runs on the io
     * scheduler and its response or error is delivered on the main thread to BackendService, with
     * this fragment as the callback. The subscription is added to connectionManager.subscriptions.
     * The loader is shown after subscribing and hidden again by the callbacks.
     */
    public final void saveProfile() {
        ProfileDTO changedProfile = new ProfileDTO();
        changedProfile.setConfig(adapter.profiles);
        changedProfile.setMacAddress(profile.getMacAddress());
        changedProfile.setProfileNumber(profile.getProfileNumber());
        connectionManager.subscriptions.add(connectionManager.apiClient.api
                .setAccessControlProfile(appSettings.channel, changedProfile.getProfileNumber(), changedProfile)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> BackendService.onSetProfileResponse(this, response),
                        error -> BackendService.onSetProfileError(this, error)));
        showLoading();
    }

    //Called from the lock-out dialog with the request code passed to showConfirm
    public void onLockOutConfirmed(int result, boolean confirmed) {
        // 1234 is the request code the save click passes to showConfirm. Saving happens only for
        // that code with a positive answer; otherwise nothing is sent.
        if (result == 1234 && confirmed) {
            saveProfile();
        }
    }

    /**
     * All host modes share these three texts; only the delete button's visibility depends on
     * change_optional.
     */
    public final void setHostTexts(boolean change_optional) {
        tbTitle.setText(getString(R.string.time_schedule_host_tb_title));
        tvTitle.setText(getString(R.string.time_schedule_host_active_title));
        tvTimeWindow.setText(getString(R.string.time_schedule_host_time_window));
        if (change_optional) {
            btnDeleteProfile.setVisibility(View.VISIBLE);
        } else {
            btnDeleteProfile.setVisibility(View.GONE);
        }
    }
}
