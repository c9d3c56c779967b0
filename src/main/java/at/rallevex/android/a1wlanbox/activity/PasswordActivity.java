/*
 * Password prompt that reports its outcome through the activity result. The caller gets RESULT_OK
 * with the typed text in the "password" extra when the login button is pressed, and
 * RESULT_CANCELED when the user leaves by back or the toolbar up arrow. An optional "error_msg"
 * extra from the starting intent is shown in the warning text. PasswordActivity_ViewBinding wires
 * the views and handlers, and its touch listener on the password field calls onPasswordTouch.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import app.wifi.base.PasswordGestureListener;
import androidx.core.content.ContextCompat;

public class PasswordActivity extends AppCompatActivity {

    public static final String TAG = PasswordActivity.class.getSimpleName();

    public Toolbar toolbar;
    public Button btnLogin;
    public EditText etPassword;
    public TextView tvHeader;
    public TextView tvHint;
    public TextView tvInfo;
    public TextView tvWarning;

    /**
     * Holds the state that onPasswordTouch last toggled; it starts false in each new instance.
     */
    public boolean passwordVisible;
    public GestureDetector gestureDetector;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // tint the toolbar title text to a1_white
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle(getString(R.string.password_title));

        setSupportActionBar(toolbar);

        // enable toolbar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        c0.a(tvInfo, getString(R.string.password_info));
        tvHeader.setText(R.string.password_header);
        tvHint.setText(R.string.password_hint);
        btnLogin.setText(R.string.password_button_text);

        // get error message for login error
        String errorMsg = getIntent().getStringExtra("error_msg");

        // setup screen (ErrorMessage-TextView)
        gestureDetector = new GestureDetector(this, new PasswordGestureListener(this));
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either case
        // hides the warning with GONE, which also frees its layout space.
        if (!TextUtils.isEmpty(errorMsg)) {
            tvWarning.setText(errorMsg);
            tvWarning.setVisibility(View.VISIBLE);
        } else {
            tvWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean onPasswordTouch(MotionEvent motionEvent) {

        // passwordVisible flips only when c0.a returns true, and c0.a receives the value from
        // before the flip.
        if (c0.a(motionEvent, etPassword, passwordVisible)) {
            passwordVisible = !passwordVisible;
        }

        // The gesture detector's result becomes the touch listener's return value. When that value
        // is false, the EditText still handles the event itself, so typing and cursor placement
        // keep working.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void onLoginClick() {

        Intent intent = new Intent();
        // The text is sent as typed, so an empty field still gives RESULT_OK with an empty
        // password.
        intent.putExtra("password", etPassword.getText().toString());

        setResult(RESULT_OK, intent);
        finish();
    }

}
