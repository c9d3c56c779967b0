/*
 * Looks up WifiScanActivity's progress bar and loading text by id and assigns them to its fields,
 * failing if either is missing or of another type. unbind nulls both fields.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WifiScanActivity_ViewBinding implements Unbinder {
    private WifiScanActivity target;

    public WifiScanActivity_ViewBinding(WifiScanActivity target, View source) {
        this.target = target;
        target.ivLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.start_up_iv_loading_indicator, "field 'ivLoadingIndicator'", ProgressBar.class);
        target.tvLoadingText = Utils.findRequiredViewAsType(source, R.id.start_up_tv_loading_text, "field 'tvLoadingText'", TextView.class);
    }

    @Override
    public void unbind() {
        WifiScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target cleared, any later unbind call throws at the check above.
        this.target = null;

        target.ivLoadingIndicator = null;
        target.tvLoadingText = null;
    }
}
