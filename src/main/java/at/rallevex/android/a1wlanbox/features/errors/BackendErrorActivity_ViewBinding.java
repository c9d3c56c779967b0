/*
 * Butter Knife binding that fills the activity's two result text views from the inflated layout.
 * It also routes the home button to onHomeButtonClicked through a debouncing listener. unbind
 * clears the fields and may run only once.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackendErrorActivity_ViewBinding implements Unbinder {
    private BackendErrorActivity target;

    public BackendErrorActivity_ViewBinding(final BackendErrorActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or of another type, and the quoted
        // field name goes into that error message.
        target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.backend_error_tv_info_title, "field 'tvResultTitle'", TextView.class);
        target.tvResultText = Utils.findRequiredViewAsType(source, R.id.backend_error_tv_info_text, "field 'tvResultText'", TextView.class);
        // The home button is only wired to a click handler and is not stored in any field.
        c0.a(Utils.findRequiredView(source, R.id.backend_error_btn_home, "method 'onHomeButtonClicked'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHomeButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BackendErrorActivity target = this.target;
        // Nulling target below makes a second unbind throw here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvResultTitle = null;
        target.tvResultText = null;
    }
}
