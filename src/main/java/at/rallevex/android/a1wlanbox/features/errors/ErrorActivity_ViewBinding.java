package at.rallevex.android.a1wlanbox.features.errors;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

public class ErrorActivity_ViewBinding implements Unbinder {
    /**
     * Each button view is looked up once, stored in its field, and given a click listener that
     * forwards to the matching ErrorActivity handler. The icon and the two text views are fields
     * only.
     */
    public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
        target.ivIcon = c_2.b(source, R.id.error_iv_success_indicator, "field 'ivIcon'", ImageView.class);
        target.tvTitle = c_2.b(source, R.id.error_tv_title, "field 'tvTitle'", TextView.class);
        target.tvInfo = c_2.b(source, R.id.error_tv_info, "field 'tvInfo'", TextView.class);
        // The IDs and handler names here must match ErrorActivity. Renaming onRetryButtonClicked,
        // onPrimaryButtonClicked or onSecondaryButtonClicked requires the same change here.
        View view = c_2.a(source, R.id.error_btn_retry, "field 'btnRetry' and method 'onRetryButtonClicked'");
        target.btnRetry = c_2.a(view, R.id.error_btn_retry, "field 'btnRetry'", Button.class);
        c0.a(view, new b() {
            @Override
            public void a(View v) {
                target.onRetryButtonClicked();
            }
        });
        view = c_2.a(source, R.id.error_btn_primary, "field 'btnPrimary' and method 'onPrimaryButtonClicked'");
        target.btnPrimary = c_2.a(view, R.id.error_btn_primary, "field 'btnPrimary'", Button.class);
        c0.a(view, new b() {
            @Override
            public void a(View v) {
                target.onPrimaryButtonClicked();
            }
        });
        view = c_2.a(source, R.id.error_btn_secondary, "field 'btnSecondary' and method 'onSecondaryButtonClicked'");
        target.btnSecondary = c_2.a(view, R.id.error_btn_secondary, "field 'btnSecondary'", Button.class);
        c0.a(view, new b() {
            @Override
            public void a(View v) {
                target.onSecondaryButtonClicked();
            }
        });
    }
}
