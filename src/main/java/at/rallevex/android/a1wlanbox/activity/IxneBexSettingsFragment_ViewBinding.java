/*
 * Connects the IxneBex settings fragment to its layout. It binds the two switches into fields and
 * sends each switch's checked-state changes to onOptInSwitched or onPersonalSwitched. Clicks on
 * the details link go to onDetailsLinkClicked. unbind clears only the two switch fields; the
 * listeners stay attached to the views.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IxneBexSettingsFragment_ViewBinding implements Unbinder {
    private IxneBexSettingsFragment target;

    public IxneBexSettingsFragment_ViewBinding(final IxneBexSettingsFragment target, View view) {
        super();
        this.target = target;
        View view1 = Utils.findRequiredView(view, R.id.ixnebex_opt_int_switch, "field 'optIntSwitch' and method 'onOptInSwitched'");
        target.optIntSwitch = Utils.castView(view1, R.id.ixnebex_opt_int_switch, "field 'optIntSwitch'", Switch.class);
        ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Fires on every change of the checked state, including setChecked calls from code
            // such as the presets in the fragment's onViewCreated, not only on user taps. The
            // handler reads the switches again rather than using isChecked.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onOptInSwitched(isChecked);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.ixnebex_personalized_switch, "field 'personalSwitch' and method 'onPersonalSwitched'");
        target.personalSwitch = Utils.castView(view1, R.id.ixnebex_personalized_switch, "field 'personalSwitch'", Switch.class);
        ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Same rule as the opt-in listener: a preset that changes personalSwitch also runs
            // onPersonalSwitched.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onPersonalSwitched(isChecked);
            }
        });
        // DebouncingOnClickListener drops clicks that follow an accepted one until the main thread
        // re-enables it, so a fast double tap navigates to the details fragment once.
        c0.a(Utils.findRequiredView(view, R.id.ixnebex_details_link, "method 'onDetailsLinkClicked'"), new DebouncingOnClickListener() {

            public void doClick(View view1) {
                target.onDetailsLinkClicked();
            }
        });
    }

    @Override
    public void unbind() {
        IxneBexSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.optIntSwitch = null;
        target.personalSwitch = null;
    }
}
