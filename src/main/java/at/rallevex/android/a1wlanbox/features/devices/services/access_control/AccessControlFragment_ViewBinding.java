/*
 * Copies AccessControlFragment's views into its fields and wires its save, delete-profile and
 * add-entry buttons. In host mode, save treats the profile as this phone's own unless the
 * profile's MAC is set and does not contain the phone's wlan0 address. For its own profile, if no
 * schedule entry allows access at the current time and weekday, save shows a confirm dialog and
 * leaves saving to onLockOutConfirmed; otherwise saveProfile() runs at once. Delete shows the
 * loader and sends the delete request for the profile number, and add passes the click to the
 * adapter. unbind() nulls the bound fields once.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileConfigDTO;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import d.y.c0;

import app.backend.BackendService;
import app.ui.dialog.ConfirmDialog;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccessControlFragment_ViewBinding implements Unbinder {
    private AccessControlFragment target;


    public AccessControlFragment_ViewBinding(final AccessControlFragment target, View source) {
        this.target = target;
        target.lvTimeSchedulePlans = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_lv_plans, "field 'lvTimeSchedulePlans'", NonScrollListView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_tb, "field 'toolbar'", Toolbar.class);
        target.tbTitle = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_tb_title, "field 'tbTitle'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_tv_title, "field 'tvTitle'", TextView.class);
        // The save view is first looked up as a plain View, so the listener can be attached to it
        // before it is cast to TextView for tvSave.
        View view = Utils.findRequiredView(source, R.id.fragment_time_schedule_btn_save, "field 'tvSave' and method 'onSaveButtonClicked'");
        target.tvSave = Utils.castView(view, R.id.fragment_time_schedule_btn_save, "field 'tvSave'", TextView.class);
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (target.hostMode) {
                    // This starts true, so a profile without a MAC also goes through the lock-out
                    // check.
                    boolean deviceIsMe = true;
                    if (target.profile.getMacAddress() != null) {
                        // Both this MAC and deviceMac are upper-cased before the contains() test,
                        // so the comparison ignores case.
                        String mac = target.profile.getMacAddress().toUpperCase();
                        String deviceMac = "";
                        //Get Device Mac Address
                        try {
                            // Only the interface named wlan0, matched in any case, is read. The
                            // loop stops at it whether or not it reports a hardware address.
                            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                                if(intf.getName().equalsIgnoreCase("wlan0")) {
                                    byte[] macBytes = intf.getHardwareAddress();
                                    if (macBytes == null) {
                                        break;
                                    }
                                    StringBuilder buf = new StringBuilder();
                                    for (byte mac1 : macBytes) {
                                        // Each byte becomes two-digit hex plus a colon. For
                                        // example, 0x0A & 0xFF = 10 gives "0a:", and 0x1B gives
                                        // "1b:", so the result is "0a:1b:".
                                        buf.append(String.format(Locale.US, "%02x:", mac1 & 0xFF));
                                    }

                                    // Drops the trailing colon, so "0a:1b:" becomes "0a:1b". The
                                    // length check skips this when no bytes were read.
                                    if (buf.length() > 0) {
                                        buf.deleteCharAt(buf.length() - 1);
                                    }
                                    deviceMac = buf.toString();
                                    break;
                                }
                            }
                        } catch(Exception ex) { }
                        // The profile MAC only has to contain the device address, not equal it.
                        if(!mac.contains(deviceMac.toUpperCase())) {
                            deviceIsMe = false;
                        }
                    }
                    // If no config entry covers the current time and day, the dialog is shown.
                    // Saving then only happens through onLockOutConfirmed.
                    if(deviceIsMe) {
                        List<ProfileConfigDTO> profileList = target.adapter.getProfiles();
                        // This stays false for an empty entry list, so no dialog is shown then.
                        // Each pass overwrites it with that entry's lockOut, and the loop stops at
                        // the first entry that allows access. It therefore ends true only when
                        // every entry locks out.
                        boolean allLockedOut = false;
                        for(ProfileConfigDTO i : profileList) {
                            boolean lockOut;
                            boolean timeWindow = false;
                            // Parsing start, end and now with the same HH:mm format compares time
                            // of day only. The test includes start and end. A window whose end is
                            // before its start, such as 22:00–06:00, wraps past midnight.
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            Date start, end, now;
                            //check if daytime
                            try {
                                start = format.parse(i.getStartTime());
                                end = format.parse(i.getEndTime());
                                // Formatting the current time as HH:mm and parsing it back drops
                                // the date and seconds, so now lies on the same reference day as
                                // start and end.
                                now = format.parse(format.format(Calendar.getInstance().getTime()));
                                if (!end.before(start)) {
                                    timeWindow = !now.before(start) && !now.after(end);
                                } else {
                                    timeWindow = !now.before(start) || !now.after(end);
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(timeWindow) {
                                boolean weekDay = false;
                                List<String> profileDays = i.getDayList();
                                Calendar cal = Calendar.getInstance();
                                String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK,
                                        Calendar.SHORT, Locale.ENGLISH);
                                // Days are matched by their first two English letters: Wednesday
                                // gives "Wed" and then "We". This must equal an entry of
                                // getDayList() exactly, case included.
                                String shortDayName = dayName.substring(0,2);
                                for(String day : profileDays) {
                                    if(day.equals(shortDayName)) {
                                        weekDay = true;
                                        break;
                                    }
                                }
                                if(!weekDay){
                                    lockOut = true;
                                }
                                else {
                                    lockOut = false;
                                }
                            }
                            else {
                                lockOut = true;
                            }
                            allLockedOut = lockOut;
                            if(!lockOut) {
                                break;
                            }
                        }
                        if(allLockedOut) {
                            //Show info dialog
                            ConfirmDialog confirmDialog = new ConfirmDialog(target.context3, target::onLockOutConfirmed);
                            confirmDialog.showConfirm(1234, R.string.access_control_lock_out_warning_title,
                                    R.string.access_control_lock_out_warning_text, R.string.access_control_lock_out_warning_pos_button,
                                    R.string.access_control_lock_out_warning_neg_button);
                            return;
                        }
                    }
                }
                target.saveProfile();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.fragment_time_schedule_btn_delete_profile, "field 'btnDeleteProfile' and method 'onDeleteProfileButtonClicked'");
        target.btnDeleteProfile = Utils.castView(view2, R.id.fragment_time_schedule_btn_delete_profile, "field 'btnDeleteProfile'", Button.class);
        c0.a(view2, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Unlike save, the loader is shown before the delete request. The request carries
                // only the channel and the profile number, and its response or error goes to
                // BackendService along with target.
                target.showLoading();
                target.connectionManager.subscriptions.add(target.connectionManager.apiClient.api
                        .deleteAccessControlProfile(target.appSettings.channel, target.profile.getProfileNumber())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> BackendService.onDeleteProfileResponse(target, response),
                                error -> BackendService.onDeleteProfileError(target, error)));
            }
        });
        target.tvTimeWindow = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_tv_time_window, "field 'tvTimeWindow'", TextView.class);
        target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.fragment_time_schedule_info_text, "field 'tvInfoText'", TextView.class);
        c0.a(Utils.findRequiredView(source, R.id.fragment_time_schedule_iv_add, "method 'onAddButtonClicked'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Nothing is sent to the backend from here; saveProfile() reads the adapter's list
                // on the next save.
                target.adapter.addProfile();
            }
        });
    }

    @Override
    public void unbind() {
        AccessControlFragment target = this.target;
        // A second unbind() throws here, because this.target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvTimeSchedulePlans = null;
        target.toolbar = null;
        target.tbTitle = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.btnDeleteProfile = null;
        target.tvTimeWindow = null;
        target.tvInfoText = null;
    }
}
