/*
 * Butter Knife binding that fills ErrorActivity's icon, title and info views and its three buttons
 * from the activity_error layout. Each button is looked up once, cast into its field, and given a
 * debouncing click listener that calls the matching handler. unbind nulls all six fields and
 * throws if it runs a second time.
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

public class ErrorActivity_ViewBinding implements Unbinder {
    private ErrorActivity target;

    public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
        this.target = target;
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.error_iv_success_indicator, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.error_tv_title, "field 'tvTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.error_tv_info, "field 'tvInfo'", TextView.class);
        // A single lookup serves both the field cast and the click listener. The description names
        // both so that a missing id is reported for both uses.
        View view = Utils.findRequiredView(source, R.id.error_btn_retry, "field 'btnRetry' and method 'onRetryButtonClicked'");
        target.btnRetry = Utils.castView(view, R.id.error_btn_retry, "field 'btnRetry'", Button.class);
        // The debouncing listener drops a rapid second tap, so a double tap does not run a handler
        // such as restartSession twice.
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryButtonClicked();
            }
        });
        // The local view variable is reused for each button; the cast into the field must happen
        // before it is reassigned.
        view = Utils.findRequiredView(source, R.id.error_btn_primary, "field 'btnPrimary' and method 'onPrimaryButtonClicked'");
        target.btnPrimary = Utils.castView(view, R.id.error_btn_primary, "field 'btnPrimary'", Button.class);
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrimaryButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.error_btn_secondary, "field 'btnSecondary' and method 'onSecondaryButtonClicked'");
        target.btnSecondary = Utils.castView(view, R.id.error_btn_secondary, "field 'btnSecondary'", Button.class);
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondaryButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ErrorActivity target = this.target;
        // Because target is nulled right after this check, a repeated unbind fails fast instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All six fields are nulled so the activity no longer refers to views of a released
        // layout.
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvInfo = null;
        target.btnRetry = null;
        target.btnPrimary = null;
        target.btnSecondary = null;
    }
}
