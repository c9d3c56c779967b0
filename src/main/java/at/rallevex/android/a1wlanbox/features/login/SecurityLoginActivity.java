/*
 * Shows a login form and sends the credentials to the backend, receiving the outcome through
 * BackendCallback. A successful auth response writes the username and password via putValue and
 * finishes with RESULT_OK, while error responses show a hint text. The screen also opens help,
 * registration and forgotten-password links read from config, and can request a data security
 * letter after a confirm dialog. Dialog outcomes return through onResult, keyed by request code:
 * 1234 for the login hint and 1237 for the letter. username and password are kept as fields
 * because submitCredentials captures them and onSuccess writes them later.
 */
package at.rallevex.android.a1wlanbox.features.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.DataSecurityLetterResponseDTO;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import app.wifi.base.BaseWifiActivity;
import app.backend.BackendCallback;
import app.backend.BackendRepository;
import app.backend.BackendService;
import app.login.gesture.SecurityLoginGestureListener;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;

import butterknife.ButterKnife;

import d.y.c0;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SecurityLoginActivity extends BaseWifiActivity implements BackendCallback, ResultListener {

    public EditText etUsername;
    public EditText etPassword;
    public Button btnLogin;
    public Toolbar toolbar;
    public TextView tvLoginHint;
    public FrameLayout progressBar;

    /**
     * Captured by submitCredentials when the request is sent, so onSuccess writes the values that
     * were submitted even if the fields were edited meanwhile.
     */
    public String password;
    public String username;
    /**
     * Starts false and is flipped in onPasswordTouched whenever c0.a returns true.
     */
    public boolean passwordVisible;
    /**
     * Created in initViews. Both touch handlers pass every event to it after their own checks and
     * return its result as the consumed flag.
     */
    public GestureDetector gestureDetector;
    public ConfirmDialog dialogHelper;

    @Override
    public void initViews() {
        // setContentView must come before ButterKnife.bind, which looks the views up in this
        // layout.
        setContentView(R.layout.activity_security_login);
        trackScreen("Login - Backend");

        ButterKnife.bind(this);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        // getSupportActionBar below returns the action bar for this toolbar only after this call.
        setSupportActionBar(toolbar);

        // enable the back arrow in the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable d = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(d);

        // Pre-fills the login name from session data when it exists; the password field is left
        // empty.
        if (sessionData.accessDto != null) {
            etUsername.setText(sessionData.accessDto.getLoginName());
        }

        gestureDetector = new GestureDetector(this, new SecurityLoginGestureListener(this));

        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Submits both on a hardware Enter key-down and on the IME Done action. Returning
            // false leaves the event to the default editor handling as well.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitCredentials();
            }
            return false;
        });

        // Passes this activity as the ResultListener, so confirm outcomes arrive in onResult.
        dialogHelper = new ConfirmDialog(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onPasswordTouched(MotionEvent motionEvent) {
        // Touching the visibility icon flips the flag. c0.a receives the
        // state from before the flip.
        if (c0.a(motionEvent, etPassword, passwordVisible)) {
            passwordVisible = !passwordVisible;
        }

        return gestureDetector.onTouchEvent(motionEvent);
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onUsernameTouched(MotionEvent motionEvent) {
        // Index 2 of getCompoundDrawables is the right-hand drawable. A touch lifted at or beyond
        // its left edge counts as a tap on it; for example, getRight 1000 and an icon 60 wide make
        // a raw x of 940 or more a hit.
        boolean drawableTouched = motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getRawX() >= (etUsername.getRight() - etUsername.getCompoundDrawables()[2].getBounds().width());

        if (drawableTouched) {
            trackEvent("Login", "aufrufen", "Infobutton");
            // Request code 1234 sends the outcome to onResult, where only the more-info button
            // leads to an action.
            dialogHelper.showConfirm(1234, R.string.security_login_hint_title, R.string.security_login_hint_text, R.string.ok, R.string.security_login_hint_button_more);
        }

        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void onLoginClicked() {
        // The hint is hidden first, so an old error disappears even when empty fields stop the
        // request from being sent.
        tvLoginHint.setVisibility(View.GONE);
        submitCredentials();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
    }

    public void onForgotPasswordClicked() {
        trackEvent("Login", "aufrufen", "Benutzerdaten vergessen");

        String link = "";
        try {
            // An IOException while reading the config leaves link empty, and openLink turns that
            // into a connection error dialog.
            link = c0.b(SecurityLoginActivity.this).getConfig().getSettings().getLoginDataForgottenLink();
        } catch (IOException e) {
            e.printStackTrace();
        }
        openLink(link);
    }

    public void onRegisterClicked() {
        trackEvent("Login", "aufrufen", "jetzt registrieren");

        String link = "";
        try {
            link = c0.b(SecurityLoginActivity.this).getConfig().getSettings().getA1netRegistrationLink();
        } catch (IOException e) {
            e.printStackTrace();
        }
        openLink(link);
    }

    public void onSendDataSecurityLetter() {
        // With code 1237, only a positive result in onResult sends the request.
        dialogHelper.showConfirm(1237, R.string.data_security_letter_dialog_info_title, R.string.data_security_letter_dialog_info_text, R.string.ok, R.string.cancel);
    }

    public final void submitCredentials() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();

        // Both fields must be non-empty, otherwise nothing is sent and no message appears. Passing
        // this makes the outcome arrive in onSuccess, onErrorCode or onFailure.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            BackendService.getInstance().loginBasic(this, username, password);
        }
    }

    public final void openLink(String link) {
        // Empty covers both a failed config read and an empty configured link.
        if (TextUtils.isEmpty(link)) {
            new ConfirmDialog(this).showMessage(1234, R.string.hoppala, R.string.could_not_establish_server_connection, R.string.ok);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            startActivity(browserIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes with RESULT_CANCELED, which lets the caller tell it apart
            // from RESULT_OK after a login.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object object, BackendResponseType responseType) {
        // The two response types are checked separately, and at most one matches a given call.
        if (responseType.equals(BackendResponseType.GET_AUTH_ACCESS)) {

            trackEvent("Login", "anmelden", "Successful");

            AccessDTO accessDTO = (AccessDTO) object;

            // The captured username and password are each written with putValue, on the object
            // c0.a returns for a distinct key and the response's subscriber id.
            c0.a(this, "1234", accessDTO.getSubscriberId())
                    .putValue("security_login_username", username);
            c0.a(this, "1235", accessDTO.getSubscriberId())
                    .putValue("security_login_password", password);
            // RESULT_OK is set only after both values have been written.
            setResult(Activity.RESULT_OK);
            finish();
        }
        if (responseType.equals(BackendResponseType.SEND_DATA_SECURITY_LETTER)) {
            // The spinner shown in onResult is hidden on every outcome of the letter request:
            // success, error code or failure.
            progressBar.setVisibility(View.GONE);
            DataSecurityLetterResponseDTO dataSecurityLetterResponseDTO = (DataSecurityLetterResponseDTO) object;

            // Email only, SMS only, and both each get their own success text; a response with
            // neither flag set gets the error dialog.
            if (dataSecurityLetterResponseDTO.getEmail() && !dataSecurityLetterResponseDTO.getSms()) {
                dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_success_title, R.string.data_security_letter_dialog_success_mail_text, R.string.ok);
            } else if (!dataSecurityLetterResponseDTO.getEmail() && dataSecurityLetterResponseDTO.getSms()) {
                dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_success_title, R.string.data_security_letter_dialog_success_sms_text, R.string.ok);
            } else if (dataSecurityLetterResponseDTO.getEmail() && dataSecurityLetterResponseDTO.getSms()) {
                dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_success_title, R.string.data_security_letter_dialog_success_text, R.string.ok);
            } else {
                dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_error_title, R.string.data_security_letter_dialog_error_text, R.string.ok);
            }
        }
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType responseType) {
        if (responseType.equals(BackendResponseType.GET_AUTH_ACCESS)) {
            // Code 401 and the final else show the same invalid-credentials text. Code 942 instead
            // builds a message naming the entered username and the connected subscriber id.
            if (errorCode == 401) {
                trackEvent("Login", "anmelden", "401:Login fehlgeschlagen");
                tvLoginHint.setVisibility(View.VISIBLE);
                tvLoginHint.setText(getString(R.string.security_login_invalid_credentials_toast_message));

            } else if (errorCode == 942) {
                trackEvent("Login", "anmelden", "942:PartyIdofUserDoesNotMatchPartyIdofSubscriber");
                // When session access data is missing, the subscriber id part of the message is
                // left empty.
                tvLoginHint.setText("Der eingegebene Benutzername " + etUsername.getText().toString() + " ist nicht dem aktuell verbundenen Internetanschluss mit der Anschlussnummer "
                        + (sessionData.accessDto == null ? "" : sessionData.accessDto.getSubscriberId())
                        + " zugeordnet.\n\n" +
                        "Bitte überprüfen Sie die Eingabe im Feld Benutzername und das zugehörige Passwort.");
                tvLoginHint.setVisibility(View.VISIBLE);
            } else {
                tvLoginHint.setVisibility(View.VISIBLE);
                tvLoginHint.setText(getString(R.string.security_login_invalid_credentials_toast_message));
            }
            // Runs for every GET_AUTH_ACCESS error code when access data exists, matching the call
            // in onFailure.
            if (sessionData.accessDto != null) {
                c0.a(this, sessionData.accessDto.getSubscriberId());
            }
        } else if (responseType.equals(BackendResponseType.SEND_DATA_SECURITY_LETTER)) {
            progressBar.setVisibility(View.GONE);
            dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_error_title, R.string.data_security_letter_dialog_error_text, R.string.ok);
        }
    }

    @Override
    public void onFailure(Throwable throwable, BackendResponseType responseType) {
        // A failed auth request leaves the hint text unchanged.
        if (responseType.equals(BackendResponseType.GET_AUTH_ACCESS)) {
            if (sessionData.accessDto != null) {
                c0.a(this, sessionData.accessDto.getSubscriberId());
            }
        } else if (responseType.equals(BackendResponseType.SEND_DATA_SECURITY_LETTER)) {
            progressBar.setVisibility(View.GONE);
            dialogHelper.showMessage(1233, R.string.data_security_letter_dialog_error_title, R.string.data_security_letter_dialog_error_text, R.string.ok);
        }
    }

    @Override
    public void onResult(int requestCode, boolean result) {
        // The positive button, OK, needs no action here.
        if (requestCode == 1234) {
            if (!result) {
                // Tracked only when the more-info button of the hint dialog was chosen.
                trackEvent("Login", "aufrufen", "mehr auf provider.example");
                String link = "";
                try {
                    link = c0.b(SecurityLoginActivity.this).getConfig().getSettings().getLoginHelpLink();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                openLink(link);
            }
        } else if (requestCode == 1237 && result) {
            progressBar.setVisibility(View.VISIBLE);
            // The subscription is added to the repository's collection rather than held by this
            // activity.
            BackendRepository repository = BackendRepository.getInstance();
            // request runs in the background, the result is delivered back on the main thread
            repository.subscriptions.add(repository.apiClient.api.sendDataSecurityLetter()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> repository.handleDataSecurityLetterResponse(this, response),
                            error -> repository.handleDataSecurityLetterFailure(this, error)));
        }
    }
}
