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

import f.b.b;
import f.b.c_2;

public class PasswordActivity_ViewBinding implements Unbinder {

    /**
     * Lint is silenced because the touch listener never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PasswordActivity_ViewBinding(final PasswordActivity target, View view) {
        super();

        // Every field bound here is used in onCreate, so all these ids must exist in the layout.
        target.toolbar = c_2.b(view, R.id.login_tb, "field 'toolbar'", Toolbar.class);

        View view1 = c_2.a(view, R.id.login_btn, "field 'btnLogin' and method 'onLoginClick'");
        target.btnLogin = c_2.a(view1, R.id.login_btn, "field 'btnLogin'", Button.class);
        c0.a(view1, new b() {
            @Override
            public void a(View view) {
                target.onLoginClick();
            }
        });

        View view2 = c_2.a(view, R.id.login_et_password, "field 'etPassword' and method 'onPasswordTouch'");
        target.etPassword = c_2.a(view2, R.id.login_et_password, "field 'etPassword'", EditText.class);
        // When onPasswordTouch returns true, the EditText's own touch handling such as focus and
        // cursor placement is skipped.
        view2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onPasswordTouch(event);
            }
        });

        target.tvHeader = c_2.b(view, R.id.login_header_text, "field 'tvHeader'", TextView.class);
        target.tvHint = c_2.b(view, R.id.login_tv_hint, "field 'tvHint'", TextView.class);
        target.tvInfo = c_2.b(view, R.id.login_tv_info, "field 'tvInfo'", TextView.class);
        target.tvWarning = c_2.b(view, R.id.login_tv_warning, "field 'tvWarning'", TextView.class);
    }
}
