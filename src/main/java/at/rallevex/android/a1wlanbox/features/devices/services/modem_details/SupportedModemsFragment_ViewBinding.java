package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Sets the toolbar, table and headline fields from the inflated layout. They stay null until the
 * fragment binds its view in onCreateView.
 */
public class SupportedModemsFragment_ViewBinding implements Unbinder {
    public SupportedModemsFragment_ViewBinding(SupportedModemsFragment target, View source) {
        target.toolbar = c_2.b(source, R.id.supported_modems_tb, "field 'toolbar'", Toolbar.class);
        target.supportedModemsTable = c_2.b(source, R.id.supported_modems_table, "field 'supportedModemsTable'", TableLayout.class);
        target.headline = c_2.b(source, R.id.supported_modems_tv_head_line, "field 'headline'", TextView.class);
    }
}
