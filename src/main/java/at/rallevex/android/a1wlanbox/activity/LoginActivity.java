/*
 * Lets the user type a password and returns it as the password extra with RESULT_OK. The abort
 * button and the toolbar home return RESULT_CANCELED instead. initViews sets up the toolbar, the
 * info text and a warning taken from the error_msg extra. Touches on the password field go to
 * onPasswordTouch, which flips passwordVisible when c0.a returns true and then feeds the gesture
 * detector. Back closes the whole task with finishAffinity and sets no result.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import d.y.c0;

import app.wifi.base.BaseWifiActivity;
import app.wifi.base.LoginGestureListener;

import java.util.Objects;

public class LoginActivity extends BaseWifiActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();

    // data
    public boolean passwordVisible;
    /**
     * Created in initViews with a LoginGestureListener; onPasswordTouch relies on it being set.
     */
    public GestureDetector gestureDetector;

    //Toolbar
    public Toolbar toolbar;

    //Button
    public Button btnLogin;

    //Input fields
    public EditText etPassword;

    //Labels
    public TextView tvInfo;
    public TextView tvWarning;

    public void onAbortClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sets no result and ends every activity in the task, not only this one.
        finishAffinity();
    }

    public void onLoginClick() {
        Intent returnIntent = new Intent();
        // The text is returned as typed, even when empty.
        returnIntent.putExtra("password", etPassword.getText().toString());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPasswordTouch(MotionEvent event) {

        // passwordVisible starts false and flips only when c0.a returns true for this event; the
        // touch result itself comes from the gesture detector.
        if (c0.a(event, etPassword, passwordVisible)) {
            passwordVisible = !passwordVisible;
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void initViews() {

        setContentView(R.layout.activity_login);
        trackScreen("Login - HiLink");
        ButterKnife.bind(this);

        // assign toolbar properties
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull fails right away if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        c0.a(tvInfo, getString(R.string.login_wrong_credentials_info));

        // get parameter
        String errorMessage = getIntent().getStringExtra("error_msg");

        // init touch listener
        gestureDetector = new GestureDetector(this, new LoginGestureListener(this));

        // A missing or empty error_msg hides the warning.
        if (!TextUtils.isEmpty(errorMessage)) {
            tvWarning.setText(errorMessage);
            tvWarning.setVisibility(View.VISIBLE);
        } else
            tvWarning.setVisibility(View.GONE);
    }
}
