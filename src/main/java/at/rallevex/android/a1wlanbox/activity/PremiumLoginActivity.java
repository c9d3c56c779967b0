/*
 * Collects premium login credentials and hands them back to the starting activity as a result,
 * without performing the login itself. initViews sets up the layout, toolbar and a gesture
 * detector, then reads two intent extras: firstLoginAttempt decides whether the warning text
 * shows, and loginMethod decides whether the username row is hidden. The login button returns
 * RESULT_OK with username and password extras, while back and the toolbar home arrow both return
 * RESULT_CANCELED. The view fields are filled by the binding class during ButterKnife.bind, so
 * they are null until initViews has bound them.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import app.wifi.base.BaseWifiActivity;

import butterknife.ButterKnife;

import d.y.c0;
import androidx.core.content.ContextCompat;

/**
 * Asks for the premium login credentials and returns them as result
 */

public class PremiumLoginActivity extends BaseWifiActivity{

    public Toolbar toolbar;
    public TextView tvCredentialsInfo;
    public TextView tvUsername;
    public EditText etUsername;
    public EditText etPassword;
    public TextView tvWarning;
    public Button btnLogin;

    /**
     * True only when the loginMethod extra equals "1"; it stays false when the extra is absent.
     */
    public boolean passwordOnlyLogin = false;

    /**
     * Flipped by onPasswordTouched and handed to c0.a on the next touch, so it has to follow every
     * change.
     */
    public boolean passwordVisible = false;

    public GestureDetector gestureDetector;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_premium_login);
        trackScreen("Login - Premium");
        // Binding has to happen before any use of toolbar, tvWarning or the edit fields, which are
        // null until then.
        ButterKnife.bind(this);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(icon);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // long presses are ignored
            }
        });

        // show warning if not first login attempt
        if (getIntent().hasExtra("firstLoginAttempt") && !getIntent().getBooleanExtra("firstLoginAttempt", false)) {
            // Shown only when the extra is present and false; a missing extra or a true value
            // leaves the warning hidden.
            tvWarning.setVisibility(View.VISIBLE);
        }

        // hide username and change texts to output password only
        if (getIntent().hasExtra("loginMethod")) {
            // For example "1" sets passwordOnlyLogin to true, and "2" sets it to false.
            passwordOnlyLogin = getIntent().getStringExtra("loginMethod").equals("1");
        }
        if (passwordOnlyLogin) {
            tvCredentialsInfo.setText(getString(R.string.premium_login_credentials_info_password));
            etUsername.setVisibility(View.GONE);
            tvUsername.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Reporting RESULT_CANCELED without data lets the caller tell a dismissal apart from a
        // submitted login.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // onClick method
    public void onButtonLoginClicked() {
        Intent intent = new Intent();
        // The username is sent even in password-only mode, where its field is hidden and holds
        // whatever text it already had.
        intent.putExtra("username", etUsername.getText().toString());
        intent.putExtra("password", etPassword.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // onTouch method
    public boolean onPasswordTouched (MotionEvent motionEvent) {
        // The result of c0.a decides whether passwordVisible flips. The event then always goes to
        // the gesture detector, and its result is returned to the touch listener.
        boolean onDrawableTouched = c0.a(motionEvent, etPassword, passwordVisible);
        if (onDrawableTouched) {
            passwordVisible = !passwordVisible;
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
