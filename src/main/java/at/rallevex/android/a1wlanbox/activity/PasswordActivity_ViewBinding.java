/*
 * Wires PasswordActivity to its layout. The constructor fills the seven view fields by id,
 * attaches the login click handler and the password-field touch handler, and unbind nulls all
 * seven fields. Every lookup uses Butter Knife's required-view helpers, so the layout must contain
 * each id with a matching type or binding fails. ButterKnife.bind runs this right after
 * setContentView in onCreate, so the fields are set before the rest of onCreate uses them.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasswordActivity_ViewBinding implements Unbinder {
    private PasswordActivity target;

    @SuppressLint("ClickableViewAccessibility")
    public PasswordActivity_ViewBinding(final PasswordActivity target, View view) {
        super();
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(view, R.id.login_tb, "field 'toolbar'", Toolbar.class);

        View view1 = Utils.findRequiredView(view, R.id.login_btn, "field 'btnLogin' and method 'onLoginClick'");
        target.btnLogin = Utils.castView(view1, R.id.login_btn, "field 'btnLogin'", Button.class);
        // The debouncing handler calls onLoginClick once per accepted click, so a fast double tap
        // does not set the result and finish twice.
        c0.a(view1, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLoginClick();
            }
        });

        View view2 = Utils.findRequiredView(view, R.id.login_et_password, "field 'etPassword' and method 'onPasswordTouch'");
        target.etPassword = Utils.castView(view2, R.id.login_et_password, "field 'etPassword'", EditText.class);
        view2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning onPasswordTouch's value lets the field keep its own touch handling
                // whenever the gesture detector does not consume the event.
                return target.onPasswordTouch(event);
            }
        });

        target.tvHeader = Utils.findRequiredViewAsType(view, R.id.login_header_text, "field 'tvHeader'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(view, R.id.login_tv_hint, "field 'tvHint'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(view, R.id.login_tv_info, "field 'tvInfo'", TextView.class);
        target.tvWarning = Utils.findRequiredViewAsType(view, R.id.login_tv_warning, "field 'tvWarning'", TextView.class);
    }

    @Override
    public void unbind() {
        PasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnLogin = null;
        target.etPassword = null;
        target.tvHeader = null;
        target.tvHint = null;
        target.tvInfo = null;
        target.tvWarning = null;
    }
}
