/*
 * Binding for the wifi selection fragment: the constructor looks up the required toolbar by its id
 * in the source view, and unbind has nothing to release.
 */
package at.rallevex.android.a1wlanbox.features.services.measure;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SelectWifiFragment_ViewBinding implements Unbinder {
    public SelectWifiFragment_ViewBinding(SelectWifiFragment target, View source) {
        Toolbar toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_select_wifi_tb, "field 'toolbar'", Toolbar.class);
        throw null;
    }

    @Override
    public void unbind() {
    }
}
