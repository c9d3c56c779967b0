/*
 * Edits the modem's always-on WAN setting and the hour stored with it as the disconnect prevention
 * hour. onCreateView copies both values from BackendRepository's modem data into a saved pair and
 * a working pair. The switch and the hour picker change only the working pair, and
 * updateSaveButton shows the save button while the two pairs differ. Saving needs security level
 * 3; without it, SecurityLoginActivity is opened with request code 1122. With it, the working
 * values go to BackendService.setDeviceData with this fragment as the callback, which closes the
 * screen once the reply arrives.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.premium;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.SetDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetWanConnectionDTO;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import app.analytics.AnalyticsTracker;
import app.ui.base.BaseFragment;
import app.devices.premium.view.AlwaysOnLayoutListener;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.backend.BackendService;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.util.concurrent.TimeUnit;
import androidx.core.content.ContextCompat;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import com.crashlytics.android.Crashlytics;

public class AlwaysOnFragment extends BaseFragment implements BackendCallback {

    public Toolbar toolbar;
    public Context hostContext;
    public SwitchCompat switchAlwaysOn;
    public TextView tvAlwaysOnInfo;
    /**
     * Working switch value, sent on save; it changes only inside activateAlwaysOn and
     * deactivateAlwaysOn.
     */
    public boolean alwaysOnEnabled;
    /**
     * Value loaded from the modem data and compared against alwaysOnEnabled to decide whether
     * anything is unsaved.
     */
    public boolean savedAlwaysOn;
    public ConstraintLayout clForcedDisconnectLayout;
    public TextView tvDisconnectTimePicker;
    public TextView btnSave;
    public ConstraintLayout clLogin;
    /**
     * Start and end heights passed with clForcedDisconnectLayout to c0.a when the section is
     * collapsed or expanded.
     */
    public int collapsedHeight;
    public int expandedHeight;
    /**
     * Tracks whether the disconnect section is open; because it starts true, the first
     * activateAlwaysOn does nothing and the first deactivateAlwaysOn collapses the section.
     */
    public boolean expanded = true;
    /**
     * Working hour, taken straight from the picker index and sent on save only while always-on is
     * enabled.
     */
    public int disconnectHour;
    public int savedDisconnectHour;

    public AlwaysOnFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_always_on, container, false);
        ButterKnife.bind(this, view);

        hostContext = requireContext();

        toolbar.setTitleTextColor(ContextCompat.getColor(hostContext, R.color.a1_white));
        toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrowIcon = ContextCompat.getDrawable(hostContext, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrowIcon);

        // Hilink sessions skip loading, so the saved and working values keep their defaults of
        // false and 0, and the time text is not written here.
        if (!sessionManager.hilink) {
            ModemData modemData = BackendRepository.getInstance().modemData;
            if (modemData != null) {
                savedAlwaysOn =
                        modemData.getDevice().getData().getWanConnection().getAlwaysOn();
                alwaysOnEnabled = savedAlwaysOn;
                switchAlwaysOn.setChecked(alwaysOnEnabled);

                savedDisconnectHour = modemData.getDevice().getData().getWanConnection()
                        .getDisconnectPreventionHour();
                disconnectHour = savedDisconnectHour;
                updateDisconnectTimeText(disconnectHour);
            }
        }

        // Hands this fragment to AlwaysOnLayoutListener, registered for the disconnect section's
        // global layout events.
        ViewTreeObserver alwaysOnVto = clForcedDisconnectLayout.getViewTreeObserver();
        alwaysOnVto.addOnGlobalLayoutListener(
                new AlwaysOnLayoutListener(this));

        // Shows the login banner unless the session already has level 3.
        updateLoginVisibility();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackScreen("Premium - Always on");
    }

    /**
     * Runs after the switch has toggled, so isChecked is already the new state; the save button is
     * re-evaluated after either branch.
     */
    public void onSwitchAlwaysOnClicked() {
        if (switchAlwaysOn.isChecked()) {
            activateAlwaysOn();
        }
        else {
            deactivateAlwaysOn();
        }
        updateSaveButton();
    }

    public void onDisconnectTimePickerClicked() {
        // Picker index i shows the i-th entry of this array, and the chosen index is later stored
        // as the hour, so entry i must stand for hour i.
        final String[] disconnectTimeValues = getResources().getStringArray(R.array.forced_disconnect_selectable_times);
        final NumberPicker numberPicker = new NumberPicker(hostContext);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // chosen by scrolling rather than typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(disconnectTimeValues.length - 1);
        numberPicker.setDisplayedValues(disconnectTimeValues);
        String currentTime = tvDisconnectTimePicker.getText().toString();
        // Preselects the current hour from text in the HH:00 form written by
        // updateDisconnectTimeText; for example, "07:00" selects index 7.
        if (!TextUtils.isEmpty(currentTime)) {
            numberPicker.setValue(Integer.parseInt(currentTime.substring(0, 2)));
        }

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(hostContext);
        alertDialogBuilder.setView(numberPicker);
        alertDialogBuilder.setTitle(R.string.forced_disconnect_dialog_title);
        alertDialogBuilder.setPositiveButton(R.string.forced_disconnect_dialog_btn_positive,
                (dialog, which) -> onDisconnectTimeSelected(numberPicker, dialog, which));
        alertDialogBuilder.setNegativeButton(R.string.forced_disconnect_dialog_btn_negative,
                AlwaysOnFragment::ignoreDialogClick);
        alertDialogBuilder.create().show();
    }

    /**
     * Listener for the negative button; it does nothing because AlertDialog dismisses itself when
     * one of its buttons is pressed.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Positive-button handler; it stores the picker index as the hour, then refreshes the label
     * and the save button.
     */
    public void onDisconnectTimeSelected(NumberPicker numberPicker,
                                         DialogInterface dialog, int which) {
        disconnectHour = numberPicker.getValue();
        updateDisconnectTimeText(disconnectHour);
        updateSaveButton();
    }

    /**
     * Guarded by expanded so a repeated call does not start the transition again; alwaysOnEnabled
     * changes only when the section actually goes from open to closed.
     */
    public final void deactivateAlwaysOn() {
        if (expanded) {
            alwaysOnEnabled = false;
            tvAlwaysOnInfo.setText(R.string.always_on_tv_info_deactivated);
            expanded = false;
            c0.a(clForcedDisconnectLayout,
                    expandedHeight, collapsedHeight).start();
        }
    }

    /**
     * Mirror of deactivateAlwaysOn: it runs only from the closed state and passes the heights in
     * collapsed-to-expanded order.
     */
    public final void activateAlwaysOn() {
        if (!expanded) {
            alwaysOnEnabled = true;
            tvAlwaysOnInfo.setText(R.string.always_on_tv_info_activated);
            expanded = true;
            c0.a(clForcedDisconnectLayout, collapsedHeight,
                    expandedHeight).start();
        }
    }

    /**
     * Zero-pads single-digit hours, so 7 becomes "07:00" and 13 becomes "13:00".
     */
    public final void updateDisconnectTimeText(int hour) {
        String text = String.valueOf(hour);
        if (text.length() == 1) {
            text = "0" + text;
        }
        text = text + ":00";
        tvDisconnectTimePicker.setText(text);
    }

    /**
     * Visible when the switch differs from the saved value. With the switch unchanged, a different
     * hour counts only while always-on is enabled, since the hour is not sent otherwise. Example:
     * saved on/22 and now on/23 shows the button; saved off and still off with a new hour hides
     * it. INVISIBLE keeps the button's space in the layout.
     */
    public final void updateSaveButton() {
        if (savedAlwaysOn != alwaysOnEnabled) {
            btnSave.setVisibility(View.VISIBLE);
        }
        else {
            if (alwaysOnEnabled) {
                if (savedDisconnectHour != disconnectHour) {
                    btnSave.setVisibility(View.VISIBLE);
                }
                else {
                    btnSave.setVisibility(View.INVISIBLE);
                }
            }
            else {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onSaveButtonClicked() {
        // Below level 3 nothing is sent; the user logs in and must press save again.
        if (sessionManager.getSecurityLevel() != SecurityLevel.LEVEL_3) {
            startActivityForResult(new Intent(requireContext(), SecurityLoginActivity.class),
                    1122, null);
        }
        else {
            // Writes the working values into the WAN connection object read from the repository's
            // modem data; when always-on is disabled, the hour already in that object is left
            // unchanged.
            SetWanConnectionDTO wanConnection = BackendRepository.getInstance()
                    .modemData.getDevice().getData().getWanConnection();
            wanConnection.setAlwaysOn(alwaysOnEnabled);
            if (alwaysOnEnabled) {
                wanConnection.setDisconnectPreventionHour(disconnectHour);
            }
            SetDeviceDataDTO dto = new SetDeviceDataDTO();
            dto.setWanConnection(wanConnection);

            BackendService backendService = BackendService.getInstance();
            backendService.setDeviceData(this, dto);

            // The loading indicator stays until one of the backend callbacks hides it.
            showLoading();
        }
    }

    public void onLoginClicked() {
        // Uses the same request code 1122 as the save path, so onActivityResult refreshes the
        // banner after either login.
        startActivityForResult(new Intent(requireContext(), SecurityLoginActivity.class),
                1122, null);
    }

    public final void updateLoginVisibility() {
        if (sessionManager.getSecurityLevel() == SecurityLevel.LEVEL_3) {
            clLogin.setVisibility(View.GONE);
        }
        else {
            clLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The screen opens at LEVEL_2; onSaveButtonClicked checks for LEVEL_3 on its own before
     * sending.
     */
    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; the banner is refreshed from the session's current level
        // whether or not the login succeeded.
        if (requestCode == 1122) {
            updateLoginVisibility();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Returns false even when the home button was handled.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return result;
    }


    @Override
    public void onSuccess(Object response, BackendResponseType backendResponseType) {
        // Close the screen after a 5 second delay
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(timer -> {
            hideLoading();
            // The five-second delay can outlast the fragment, so getActivity() may be null by
            // then; the loading indicator is hidden before that check either way.
            if (getActivity() == null) {
                return;
            }
            getActivity().onBackPressed();
        });
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType backendResponseType) {
        // Priority 4 is Android's Log.INFO level; the message names this class and the failed
        // response type.
        Crashlytics.log(4, "cl-Backend - " + errorCode,
                AlwaysOnFragment.class.getSimpleName() + " - Backend call failed for '" + backendResponseType.toString() + "'");
        // The screen is closed before the loading indicator is hidden and the error is shown.
        getActivity().onBackPressed();
        hideLoading();
        showBackendError(errorCode);
    }

    @Override
    public void onFailure(Throwable t, BackendResponseType backendResponseType) {
        Crashlytics.logException(t);
        getActivity().onBackPressed();
        hideLoading();
        // A thrown failure carries no backend code, so 0 is passed.
        showBackendError(0);
    }
}
