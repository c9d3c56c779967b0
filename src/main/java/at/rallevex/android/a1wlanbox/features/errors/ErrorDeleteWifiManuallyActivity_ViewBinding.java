/*
 * Butter Knife binding for ErrorDeleteWifiManuallyActivity that reuses the view ids of
 * activity_error. It fills the icon, title and info views and wires the primary, secondary and
 * retry buttons, in that order, to their click handlers through debouncing listeners. unbind nulls
 * every bound field and rejects a second call.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ErrorDeleteWifiManuallyActivity_ViewBinding implements Unbinder {
    private ErrorDeleteWifiManuallyActivity target;

    public ErrorDeleteWifiManuallyActivity_ViewBinding(final ErrorDeleteWifiManuallyActivity target, View source) {
        this.target = target;
        // A missing id or a view of the wrong type throws, with the quoted field name in the
        // message.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.error_iv_success_indicator, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.error_tv_title, "field 'tvTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.error_tv_info, "field 'tvInfo'", TextView.class);
        // Each button is found once, then cast into its field and given its click listener from
        // that same lookup.
        View view = Utils.findRequiredView(source, R.id.error_btn_primary, "field 'btnPrimary' and method 'onPrimaryButtonClick'");
        target.btnPrimary = Utils.castView(view, R.id.error_btn_primary, "field 'btnPrimary'", Button.class);
        // The debouncing listener ignores a rapid repeat tap, so two quick taps do not call the
        // handler twice.
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrimaryButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.error_btn_secondary, "field 'btnSecondary' and method 'onSecondaryButtonClick'");
        target.btnSecondary = Utils.castView(view, R.id.error_btn_secondary, "field 'btnSecondary'", Button.class);
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondaryButtonClick();
            }
        });
        // Retry is bound last and calls onRetryButtonClicked, which cancels just like the
        // secondary button.
        view = Utils.findRequiredView(source, R.id.error_btn_retry, "field 'btnRetry' and method 'onRetryButtonClicked'");
        target.btnRetry = Utils.castView(view, R.id.error_btn_retry, "field 'btnRetry'", Button.class);
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ErrorDeleteWifiManuallyActivity target = this.target;
        // target is cleared right after this check, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All six view fields are nulled, matching the six that the constructor set.
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvInfo = null;
        target.btnPrimary = null;
        target.btnSecondary = null;
        target.btnRetry = null;
    }
}
