/*
 * Wires PremiumLoginActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's public field. It also attaches listeners that forward
 * touches on the password field and clicks on the login button to the activity's handler methods.
 * unbind reverses the field assignments and can succeed only once per binding.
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

public class PremiumLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private PremiumLoginActivity target;

    @SuppressLint("ClickableViewAccessibility")
    public PremiumLoginActivity_ViewBinding(final PremiumLoginActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the described field if the id is
        // missing from the layout, so a layout change that drops an id fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.premium_login_tb, "field 'toolbar'", Toolbar.class);
        target.tvCredentialsInfo = Utils.findRequiredViewAsType(source, R.id.premium_login_tv_info, "field 'tvCredentialsInfo'", TextView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.premium_login_tv_username, "field 'tvUsername'", TextView.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.premium_login_et_username, "field 'etUsername'", EditText.class);
        // The password view is looked up once and reused both for the field and for its touch
        // listener.
        View view = Utils.findRequiredView(source, R.id.premium_login_et_password, "field 'etPassword' and method 'onPasswordTouched'");
        target.etPassword = Utils.castView(view, R.id.premium_login_et_password, "field 'etPassword'", EditText.class);
        ((View) view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the activity's boolean tells the framework whether the touch was
                // consumed.
                return target.onPasswordTouched(motionEvent);
            }
        });
        target.tvWarning = Utils.findRequiredViewAsType(source, R.id.premium_login_tv_warning, "field 'tvWarning'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.premium_login_btn_login, "field 'btnLogin' and method 'onButtonLoginClicked'");
        target.btnLogin = Utils.castView(view2, R.id.premium_login_btn_login, "field 'btnLogin'", Button.class);
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession;
        // doClick forwards the accepted ones to onButtonLoginClicked.
        c0.a(view2, new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onButtonLoginClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PremiumLoginActivity target = this.target;
        // Because target is cleared before the fields are nulled, any further unbind call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvCredentialsInfo = null;
        target.tvUsername = null;
        target.etUsername = null;
        target.etPassword = null;
        target.tvWarning = null;
        target.btnLogin = null;
    }
}
