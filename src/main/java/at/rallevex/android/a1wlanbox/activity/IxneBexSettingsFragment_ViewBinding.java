package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

public class IxneBexSettingsFragment_ViewBinding implements Unbinder {

    /**
     * Both switches use checked-change listeners, so the handlers also run when setChecked changes
     * the state in code, e.g. when the saved states are preset in a(View, Bundle).
     */
    public IxneBexSettingsFragment_ViewBinding(final IxneBexSettingsFragment target, View view) {
        super();
        View view1 = c_2.a(view, R.id.ixnebex_opt_int_switch, "field 'optIntSwitch' and method 'onOptInSwitched'");
        target.optIntSwitch = c_2.a(view1, R.id.ixnebex_opt_int_switch, "field 'optIntSwitch'", Switch.class);
        ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onOptInSwitched(isChecked);
            }
        });
        view1 = c_2.a(view, R.id.ixnebex_personalized_switch, "field 'personalSwitch' and method 'onPersonalSwitched'");
        target.personalSwitch = c_2.a(view1, R.id.ixnebex_personalized_switch, "field 'personalSwitch'", Switch.class);
        ((CompoundButton) view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onPersonalSwitched(isChecked);
            }
        });
        // A click on the details link opens the details fragment.
        c0.a(c_2.a(view, R.id.ixnebex_details_link, "method 'onDetailsLinkClicked'"), new b() {

            public void a(View view1) {
                target.onDetailsLinkClicked();
            }
        });
    }
}
