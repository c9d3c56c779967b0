package at.rallevex.android.a1wlanbox.features.errors;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

public class BackendErrorActivity_ViewBinding implements Unbinder {
    /**
     * Looks up the two result text views and the home button in the bound view, and forwards home
     * button clicks to onHomeButtonClicked.
     */
    public BackendErrorActivity_ViewBinding(final BackendErrorActivity target, View source) {
        target.tvResultTitle = c_2.b(source, R.id.backend_error_tv_info_title, "field 'tvResultTitle'", TextView.class);
        target.tvResultText = c_2.b(source, R.id.backend_error_tv_info_text, "field 'tvResultText'", TextView.class);
        c0.a(c_2.a(source, R.id.backend_error_btn_home, "method 'onHomeButtonClicked'"), new b() {
            @Override
            public void a(View v) {
                target.onHomeButtonClicked();
            }
        });
    }
}
