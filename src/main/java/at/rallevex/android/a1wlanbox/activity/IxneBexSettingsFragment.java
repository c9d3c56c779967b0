package at.rallevex.android.a1wlanbox.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import com.ixvoza.ixnebex.IxneBexContext;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.ui.misc.IxneBexManager;

/**
 * Holds two switches, opt-in and personalisation. Personalisation can only be edited while opt-in
 * is on.
 */
public class IxneBexSettingsFragment extends BaseFragment {

    public Switch optIntSwitch;
    public Switch personalSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the fragment layout
        final View fragmentLayout = inflater.inflate(R.layout.fragment_ixnebex_settings, container, false);

        // bind the views
        ButterKnife.bind(this, fragmentLayout);

        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // log IxneBex status
        IxneBexManager.getInstance().logStatus();

        // preset switch states from last opt in/out setup
        optIntSwitch.setChecked(IxneBexContext.d());
        personalSwitch.setChecked(IxneBexContext.e());
        // The enabled state follows opt-in, so personalisation cannot be changed while opted out.
        personalSwitch.setEnabled(optIntSwitch.isChecked());
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_0;
    }

    /**
     * Reads optIntSwitch.isChecked() instead of the parameter. Both agree when the call comes from
     * the checked-change listener.
     */
    protected void onOptInSwitched(boolean isChecked) {

        // activate/deactivate personalization switch
        personalSwitch.setEnabled(optIntSwitch.isChecked());

        if (optIntSwitch.isChecked()) {

            c0.b(requireContext(), true);

            if (personalSwitch.isChecked()) {

                // Without the line's access data, opt-in still goes ahead with an empty
                // subscriber id.
                if (sessionManager.accessDto != null) {
                    // opt in with subscriber id
                    IxneBexManager.getInstance().startWithNumber(requireContext(), sessionManager.accessDto.getSubscriberId());
                } else {
                    // opt in without subscriber id
                    IxneBexManager.getInstance().startWithNumber(requireContext(), "");
                }

            } else {

                // With personalisation off, only the listener is registered and no number is
                // passed.
                IxneBexManager.getInstance().registerListener();
            }

            c0.c(requireContext(), true);

        } else {

            // Opting out calls start without any number.
            c0.b(requireContext(), false);

            // opt out
            IxneBexManager.getInstance().start(requireContext());
        }
    }

    protected void onPersonalSwitched(boolean isChecked) {

        // Turning personalisation on while opted out does nothing yet. The number is used once
        // opt-in is switched on.
        if (personalSwitch.isChecked()) {

            // if opt in switch is off just go ahead, so when user opts in switch is set automatically
            if (optIntSwitch.isChecked()) {

                if (sessionManager.getSecurityLevel().ordinal() >= SecurityLevel.LEVEL_2.ordinal()) {
                    IxneBexManager.getInstance().startWithNumber(requireContext(), sessionManager.accessDto.getSubscriberId());
                } else {
                    IxneBexManager.getInstance().startWithNumber(requireContext(), "");
                }
            }

        } else {

            // Turning personalisation off unregisters the listener even when opt-in is already
            // off.
            IxneBexManager.getInstance().unregisterListener();
        }
    }

    public void onDetailsLinkClicked() {
        // enter details fragment
        navigateTo(new IxneBexSettingsDetailsFragment());
    }
}
