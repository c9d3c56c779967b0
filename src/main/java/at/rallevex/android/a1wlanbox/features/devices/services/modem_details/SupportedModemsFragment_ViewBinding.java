/*
 * Connects SupportedModemsFragment's toolbar, table and headline fields to views of its inflated
 * layout; unbind sets them back to null.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SupportedModemsFragment_ViewBinding implements Unbinder {
    private SupportedModemsFragment target;

    public SupportedModemsFragment_ViewBinding(SupportedModemsFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has a different type, and the quoted
        // field name appears in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.supported_modems_tb, "field 'toolbar'", Toolbar.class);
        target.supportedModemsTable = Utils.findRequiredViewAsType(source, R.id.supported_modems_table, "field 'supportedModemsTable'", TableLayout.class);
        target.headline = Utils.findRequiredViewAsType(source, R.id.supported_modems_tv_head_line, "field 'headline'", TextView.class);
    }

    @Override
    public void unbind() {
        SupportedModemsFragment target = this.target;
        // A second unbind throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.supportedModemsTable = null;
        target.headline = null;
    }
}
