/*
 * Lets the user edit a Wi-Fi network's names, password and security mode, and hands the result to
 * WifiChangeDataActivity for saving. onCreateView reads the current settings from one of three
 * sources: a HiLink device, an associated PLC or mesh device, or the modem's own 2.4 GHz and 5 GHz
 * networks. loadWifiData stores those settings as both current and old values, then onCreateView
 * fills the views and selects the matching security radio button. Text and radio handlers update
 * the current values, validate them and call updateSaveButton, which enables saving only when
 * something differs from the old values and every check passes. onSaveClick asks the user to
 * confirm an open network and sends a session below LEVEL_3 to SecurityLoginActivity; otherwise it
 * starts the save activity with old and new values as extras.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.change_data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.backend.BackendRepository;
import app.hilink.request.HiLinkManager;
import app.ui.base.BaseFragment;
import app.devices.editwifi.gesture.EditWifiLongPressListener;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.WifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.MeshDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.PlcDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.enums.PasswordLevel;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;
import androidx.core.content.ContextCompat;
import com.crashlytics.android.Crashlytics;

public class EditWifiDataFragment extends BaseFragment {
    /**
     * Password rule used by updatePasswordIndicator: 8 to 63 ASCII letters or digits and nothing
     * else, so "abc12345" matches and "abc 1234" does not.
     */
    private static final String ONLY_CHARS_NUMBERS = "^[a-zA-Z0-9]{8,63}$";
    /**
     * Name rule: 1 to 32 ASCII letters, digits or hyphens, so a name with a space fails unless the
     * next pattern matches.
     */
    private static final String SSID = "^[a-zA-Z0-9-]{1,32}$";
    /**
     * Second accepted name form: a fixed 9-character prefix followed by up to 23 spaces, letters,
     * digits or hyphens, which keeps the whole name at 32 characters at most.
     */
    private static final String SSID_TELBEVIA = "^FRITZ!Box[ a-zA-Z0-9-]{0,23}$";
    private static final String TAG = EditWifiDataFragment.class.getSimpleName();
    private static final String mCharsAll = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ123456789";
    private static final String mCharsLower = "abcdefghijkmnopqrstuvwxyz";
    private static final String mCharsNumbers = "123456789";
    private static final String mCharsUpper = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    /**
     * Result of the last updatePasswordIndicator call. updateSaveButton refuses to enable saving
     * while it is INVALID.
     */
    public PasswordLevel passwordLevel;
    /**
     * Comes from the password_required argument. When set, an empty password keeps the save button
     * disabled.
     */
    public boolean passwordRequired;
    public GestureDetector gestureDetector;
    public Context fragmentContext;
    /**
     * Taken from appSettings.channel. It is the key for associated device data and is forwarded as
     * load_data_guid.
     */
    public int loadDataGuid;
    public boolean associatedDevice;
    public String subscriberId;
    public TextView btnSave;
    public CheckBox cbWifiNameAdoption;
    public ConstraintLayout clLogin;
    public EditText etWifiName24GHz;
    public EditText etWifiName5GHz;
    public EditText etWpa2Password;
    public EditText etWpaWpa2Password;
    public LinearLayout llGuestLayout;
    public LinearLayout llHint;
    public LinearLayout llNone;
    public LinearLayout llPasswordAlert;
    public LinearLayout llSecurityOther;
    public LinearLayout llWpa;
    public LinearLayout llWpa2;
    public LinearLayout llWpa2Details;
    public LinearLayout llWpaWpa2;
    public LinearLayout llWpaWpa2Details;
    public String deviceType;
    /**
     * Guest network on/off state as loaded. updateSaveButton counts a switch position that differs
     * from it as a change.
     */
    public boolean enabled;
    public String ssid24;
    public RadioButton rbNone;
    public RadioButton rbSecurityOther;
    public RadioButton rbWpa;
    public RadioButton rbWpa2;
    public RadioButton rbWpaWpa2;
    public String ssid5;
    public SwitchCompat scSwitch;
    /**
     * Set when onCreateView finds that the loaded 5 GHz name already equals the name derived from
     * the 2.4 GHz one.
     */
    public String adoptedSsid5;
    public Toolbar toolbar;
    public TextView tvHeaderText;
    public TextView tvHintText;
    public TextView tvPasswordAlertInfo;
    public TextView tvTitle;
    public TextView tvWifiNameAdoptionHint;
    public TextView tvWifiNameHint24GHz;
    public TextView tvWifiNameHint5GHz;
    public TextView tvWifiNameInfo24GHz;
    public TextView tvWifiNameInfo5GHz;
    public TextView tvWpa2PasswordHint;
    public TextView tvWpa2PasswordIndicator;
    public TextView tvWpaWpa2PasswordHint;
    public TextView tvWpaWpa2PasswordIndicator;
    public String password;
    public WifiSecurityLevel securityLevel;
    public View vGuestLine;
    /**
     * The old* fields keep the values loaded by loadWifiData. Comparing against them decides
     * whether anything changed and whether input that fails a rule is merely unchanged.
     */
    public String oldSsid24;
    public String oldSsid5;
    public String oldPassword;
    public WifiSecurityLevel oldSecurityLevel;
    public boolean hiLinkDevice = false;
    public boolean guestWifi = false;
    public boolean wpa2PasswordMasked = false;
    public boolean wpaWpa2PasswordMasked = false;
    /**
     * Starts true so that the first select call in onCreateView applies its changes, even though
     * loadWifiData has already set securityLevel to the same value.
     */
    public boolean securityLevelUnset = true;
    public boolean ssid24Valid = true;
    public boolean ssid5Valid = true;
    public boolean fiveGhzSupported = false;
    public boolean sameSsidSupported = false;
    /**
     * Saving is only enabled while this stays CONNECTED_CORRECT. It is also forwarded as
     * wifi_state.
     */
    public WifiState wifiState = WifiState.CONNECTED_CORRECT;
    /**
     * Set by the OK button of the open-network dialog and cleared on the next save pass, so every
     * save of an open network asks again.
     */
    public boolean guestNoneConfirmed = false;

    public final boolean isAssociatedDevice()
    {
        return this.associatedDevice;
    }

    /**
     * Does nothing when WPA/WPA2 is already the current level and securityLevelUnset is cleared,
     * so clicking the chosen radio button again keeps any edits in the field. Otherwise it records
     * the level and copies the current password into the WPA/WPA2 field.
     */
    public final void selectWpaWpa2Security() {
        c0.a(this.llPasswordAlert);
        if (this.securityLevel != WifiSecurityLevel.WPA_WPA2 || this.securityLevelUnset) {
            this.securityLevelUnset = false;
            setSecurityLevel(WifiSecurityLevel.WPA_WPA2);
            c0.b(this.llWpaWpa2Details);
            c0.a(this.llWpa2Details);
            this.etWpaWpa2Password.setText(this.password);
        }
    }

    /**
     * Same as selectWpaWpa2Security, with the WPA2 detail layout and password field swapped in.
     */
    public final void selectWpa2Security() {
        c0.a(this.llPasswordAlert);
        if (this.securityLevel != WifiSecurityLevel.WPA2 || this.securityLevelUnset) {
            this.securityLevelUnset = false;
            setSecurityLevel(WifiSecurityLevel.WPA2);
            c0.b(this.llWpa2Details);
            c0.a(this.llWpaWpa2Details);
            this.etWpa2Password.setText(this.password);
        }
    }

    /**
     * Leaves the password untouched but, unlike the two WPA2 variants, re-evaluates the save
     * button at once.
     */
    public final void selectNoneSecurity() {
        if (this.securityLevel != WifiSecurityLevel.NONE || this.securityLevelUnset) {
            this.securityLevelUnset = false;
            setSecurityLevel(WifiSecurityLevel.NONE);
            c0.a(this.llWpaWpa2Details);
            c0.a(this.llWpa2Details);
            updateSaveButton();
        }
    }

    /**
     * Runs up to three passes. An open network first shows a dialog whose OK button sets
     * guestNoneConfirmed and calls this method again. Next, a session below LEVEL_3 is sent to
     * SecurityLoginActivity with request code 1122. Only then is WifiChangeDataActivity started.
     */
    public void onSaveClick()
    {
        if (this.securityLevel == WifiSecurityLevel.NONE && !this.guestNoneConfirmed) {
            // an open network has to be confirmed once before saving
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(R.string.dialog_message_guest_wlan_none_hint);
            DialogInterface.OnClickListener cancelListener = (dialogInterface, which) -> dialogInterface.dismiss();
            builder.setNegativeButton(R.string.cancel, cancelListener);
            DialogInterface.OnClickListener confirmListener = (dialogInterface, which) -> {
                dialogInterface.dismiss();
                this.guestNoneConfirmed = true;
                onSaveClick();
            };
            builder.setPositiveButton(R.string.ok, confirmListener);
            builder.create().show();
        } else {
            // Cleared before continuing, so a later save of an open network needs a fresh
            // confirmation.
            this.guestNoneConfirmed = false;
            if (this.sessionManager.getSecurityLevel() != SecurityLevel.LEVEL_3) {
                startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 1122, null);
                return;
            }
            Intent intent = new Intent(this.fragmentContext, WifiChangeDataActivity.class);
            intent.putExtra("load_data_guid", this.loadDataGuid);
            intent.putExtra("wifi_state", this.wifiState);
            // FLAG_ACTIVITY_FORWARD_RESULT passes any result of the started activity on to the
            // activity that started the current one.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("old_ssid_2_4_ghz", this.oldSsid24);
            intent.putExtra("ssid_2_4_ghz", this.ssid24);
            intent.putExtra("old_password", this.oldPassword);
            intent.putExtra("password", this.password);
            // The old auth mode is always sent. oldSecurityLevel is set in loadWifiData, which
            // turns unknown values into OTHER.
            intent.putExtra("old_auth_mode", this.oldSecurityLevel.getValue());
            // The 5 GHz names are only sent when the device config lists more than one Wi-Fi
            // network.
            if (this.fiveGhzSupported) {
                intent.putExtra("old_ssid_5_ghz", this.oldSsid5);
                intent.putExtra("ssid_5_ghz", this.ssid5);
            }
            intent.putExtra("5_ghz_supported", this.fiveGhzSupported);
            // HiLink devices always get the auth mode; other devices get it only when the user
            // picked a different level.
            if (this.hiLinkDevice || this.securityLevel != this.oldSecurityLevel) {
                intent.putExtra("auth_mode", this.securityLevel.getValue());
            }
            // Only guest networks carry the on/off switch state.
            if (this.guestWifi) {
                intent.putExtra("enabled", this.scSwitch.isChecked());
                intent.putExtra("guest_wifi", true);
            }
            if (this.guestWifi) {
                trackEvent("G\u00e4ste Wlan-Daten \u00e4ndern", "speichern", this.appSettings.ssid);
            } else {
                trackEvent("Wlan Daten \u00e4ndern", "speichern", this.appSettings.ssid);
            }
            startActivity(intent, null);
        }
    }

    /**
     * Builds a 12-character password. Positions 0, 1 and 2 get one lower case letter, one upper
     * case letter and one digit, positions 3 to 11 draw from the 58-character pool, and a shuffle
     * then mixes them. The result becomes both the current password and the field's text.
     */
    public final void generatePassword(EditText editText) {
        char[] allChars = mCharsAll.toCharArray();
        char[] lowerChars = mCharsLower.toCharArray();
        char[] upperChars = mCharsUpper.toCharArray();
        char[] digitChars = mCharsNumbers.toCharArray();
        char[] passwordChars = new char[12];
        Random random = new SecureRandom();
        // guarantee at least one lower case letter, one upper case letter and one digit
        passwordChars[0] = lowerChars[random.nextInt(lowerChars.length)];
        passwordChars[1] = upperChars[random.nextInt(upperChars.length)];
        passwordChars[2] = digitChars[random.nextInt(digitChars.length)];
        for (int i = 3; i < passwordChars.length; i++) {
            passwordChars[i] = allChars[random.nextInt(allChars.length)];
        }
        // shuffle so the guaranteed characters are not always at the start
        Random shuffleRandom = new SecureRandom();
        // Fisher-Yates from the end: for 12 characters an index in 0..11 is swapped into slot 11,
        // then an index in 0..10 into slot 10, and so on down to slot 1, so every ordering is
        // equally likely.
        for (int length = passwordChars.length; length > 1; length--) {
            int nextInt = shuffleRandom.nextInt(length);
            char swapped = passwordChars[nextInt];
            passwordChars[nextInt] = passwordChars[length - 1];
            passwordChars[length - 1] = swapped;
        }
        this.password = new String(passwordChars);
        editText.setText(this.password);
    }

    /**
     * Masks both password fields and records both as masked.
     */
    public final void hideAllPasswords() {
        this.wpa2PasswordMasked = true;
        setPasswordVisible(this.etWpa2Password, true);
        this.wpaWpa2PasswordMasked = true;
        setPasswordVisible(this.etWpaWpa2Password, true);
    }

    /**
     * A disabled 5 GHz field is also drawn in the gray control color; an enabled one is drawn in
     * black.
     */
    public final void setFiveGhzEnabled(boolean enabled) {
        this.etWifiName5GHz.setEnabled(enabled);
        this.etWifiName5GHz.setTextColor(enabled ? ContextCompat.getColor(this.fragmentContext, R.color.a1_black) : ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray));
    }

    public final void updateFiveGhzViews() {
        // 0 and 8 are View.VISIBLE and View.GONE, so every 5 GHz control follows fiveGhzSupported.
        this.llHint.setVisibility(this.fiveGhzSupported ? 0 : 8);
        this.tvWifiNameInfo5GHz.setVisibility(this.fiveGhzSupported ? 0 : 8);
        this.etWifiName5GHz.setVisibility(this.fiveGhzSupported ? 0 : 8);
        this.cbWifiNameAdoption.setVisibility(this.fiveGhzSupported ? 0 : 8);
        // The adoption hint is visible only when 5 GHz is supported and the device cannot share
        // one name across both bands.
        this.tvWifiNameAdoptionHint.setVisibility((!this.fiveGhzSupported || this.sameSsidSupported) ? 8 : 0);
    }

    public final void updateLoginVisibility()
    {
        // The login prompt is hidden only at LEVEL_3, the level onSaveClick requires before
        // saving.
        if (this.sessionManager.getSecurityLevel() == SecurityLevel.LEVEL_3) {
            this.clLogin.setVisibility(View.GONE);
        } else {
            this.clLogin.setVisibility(View.VISIBLE);
        }
    }

    public final void updateOtherSecurity(String beaconType) {
        // Acts only when the loaded beacon type equals the OTHER level's value. It then passes the
        // channel, the session's Wi-Fi SSID, the subscriber id, an empty string and WPA mode to
        // c0.a.
        if (WifiSecurityLevel.OTHER.getValue().equals(beaconType)) {
            c0.a(this.fragmentContext, this.appSettings.channel, this.sessionManager.wifiInfo.getSsid(), this.subscriberId, "", WifiSecurityMode.WPA);
        }
    }

    /**
     * Rates the typed password and stores the result in passwordLevel. It then sets the
     * indicator's icon, color and message, and the hint of the password field whose radio button
     * is checked.
     */
    public final void updatePasswordIndicator(TextView indicatorView, CharSequence input) {
        PasswordLevel passwordLevel;
        String value = this.oldSecurityLevel.getValue();
        boolean notOther = !WifiSecurityLevel.OTHER.getValue().equals(value);
        String text = input.toString();
        String previousPassword = this.oldPassword;
        // An empty field counts as untouched (INACTIVE) unless the loaded security level was
        // OTHER; in that case it is INVALID.
        if (TextUtils.isEmpty(text)) {
            passwordLevel = notOther ? PasswordLevel.INACTIVE : PasswordLevel.INVALID;
        } else if (!Pattern.matches(ONLY_CHARS_NUMBERS, text)) {
            passwordLevel = TextUtils.equals(text, previousPassword) ? PasswordLevel.INACTIVE : PasswordLevel.INVALID;
        } else {
            // one point each for upper case letters, lower case letters and digits
            int rating = text.matches(".*[A-Z].*") ? 1 : 0;
            if (text.matches(".*[a-z].*")) {
                rating++;
            }
            if (text.matches(".*\\d.*")) {
                rating++;
            }
            passwordLevel = PasswordLevel.fromRating(rating);
        }
        this.passwordLevel = passwordLevel;
        int indicatorDrawable = R.drawable.wifi_config_pw_indicator_inactive;
        int textColor = ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray);
        String message = c0.a(getString(R.string.wifi_config_password_indicator), new Object[]{this.passwordLevel.getText()});
        int ordinal = this.passwordLevel.ordinal();
        String hint = "";
        // Dispatches on the level's ordinal. Ordinal 0 keeps the gray inactive icon with a
        // too-short message and the not-changed hint, and ordinal 1 uses the invalid icon in red.
        // Ordinals 2, 3 and 4 only pick the low, medium and high icon, and any other ordinal keeps
        // the inactive icon and the default message.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            indicatorDrawable = R.drawable.wifi_config_pw_indicator_high;
                        }
                    } else {
                        indicatorDrawable = R.drawable.wifi_config_pw_indicator_medium;
                    }
                } else {
                    indicatorDrawable = R.drawable.wifi_config_pw_indicator_low;
                }
            } else {
                indicatorDrawable = R.drawable.wifi_config_pw_indicator_invalid;
                textColor = ContextCompat.getColor(this.fragmentContext, R.color.a1_warning_red);
                // Picks the reason for the red state. "abc" gets the too-short message with 8, and
                // a 64-character entry gets the too-long message with 63. An 8-to-63 entry with a
                // symbol, such as "abc!defgh", gets the special-character message.
                if (input.length() < 8) {
                    message = c0.a(getString(R.string.wifi_config_input_too_short), new Object[]{Integer.valueOf(8)});
                } else if (input.length() > 63) {
                    message = c0.a(getString(R.string.wifi_config_input_too_long), new Object[]{Integer.valueOf(63)});
                } else {
                    message = getString(R.string.wifi_config_password_indicator_special_char);
                }
                hint = getString(R.string.wifi_config_password_hint_must_enter);
            }
        } else {
            message = c0.a(getString(R.string.wifi_config_input_too_short), new Object[]{Integer.valueOf(8)});
            hint = getString(R.string.wifi_config_password_hint_not_changed);
        }
        indicatorView.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawable, 0, 0, 0);
        indicatorView.setTextColor(textColor);
        indicatorView.setText(message);
        // Only the field that belongs to the checked radio button gets the hint. With WPA, OTHER
        // or no security, neither field does.
        if (this.rbWpa2.isChecked()) {
            this.etWpa2Password.setHint(hint);
        } else if (this.rbWpaWpa2.isChecked()) {
            this.etWpaWpa2Password.setHint(hint);
        }
    }

    /**
     * Enables saving only when something differs from the loaded values (the password, either
     * name, the security level or the guest switch) and every check holds. The checks are: a
     * required password is present, the password level is not INVALID, both names are valid, the
     * state is CONNECTED_CORRECT, and the two names differ where they must.
     */
    public final void updateSaveButton() {
        boolean changed = (TextUtils.equals(this.password, this.oldPassword) && TextUtils.equals(this.ssid24, this.oldSsid24) && TextUtils.equals(this.ssid5, this.oldSsid5) && this.oldSecurityLevel == this.securityLevel && this.enabled == this.scSwitch.isChecked()) ? false : true;
        this.scSwitch.isChecked();
        boolean passwordPresent = true;
        // with separate 2.4 GHz and 5 GHz networks both names have to differ
        boolean ssidsDistinct = !this.fiveGhzSupported || this.sameSsidSupported || !TextUtils.equals(this.ssid24, this.ssid5);
        if (this.passwordRequired && TextUtils.isEmpty(this.password)) {
            passwordPresent = false;
        }
        if (passwordPresent && this.passwordLevel != PasswordLevel.INVALID && this.ssid24Valid && this.ssid5Valid && this.wifiState == WifiState.CONNECTED_CORRECT && changed && ssidsDistinct) {
            this.btnSave.setEnabled(true);
            this.btnSave.setAlpha(1.0f);
            return;
        }
        // A disabled button is shown at 40 percent opacity.
        this.btnSave.setEnabled(false);
        this.btnSave.setAlpha(0.4f);
    }

    public final void disableSaveButton()
    {
        this.btnSave.setEnabled(false);
        this.btnSave.setAlpha(0.4f);
    }

    /**
     * Flips the masking and returns true only when the touch is released at or right of the
     * trailing drawable's left edge. With getRight() at 1000 and a 64-pixel icon, a release at x
     * 936 or more counts. Index 2 of getCompoundDrawables() is the right-hand drawable, and the
     * masked flag fields are not updated here.
     */
    public final boolean handleEyeTouch(MotionEvent event, EditText editText, boolean masked) {
        // only a touch released on the trailing drawable toggles the masking
        if (event.getAction() != MotionEvent.ACTION_UP || event.getRawX() < editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width()) {
            return false;
        }
        setPasswordVisible(editText, !masked);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1122 is the request code that both login starts use. On return only the login prompt's
        // visibility is refreshed, and the save has to be started again.
        if (requestCode == 1122) {
            updateLoginVisibility();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onLoginClicked()
    {
        startActivityForResult(new Intent(getContext(), SecurityLoginActivity.class), 1122, null);
    }

    /**
     * Order matters here. Views are bound before anything touches them, and the device config sets
     * the 5 GHz flags before updateFiveGhzViews runs and the names are shown. loadWifiData fills
     * the current and old values before the fields are set, and the security radio is chosen last
     * because its select methods use those values.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_edit_wifi_data, viewGroup, false);
        ButterKnife.bind(this, view);
        this.fragmentContext = getContext();
        this.hiLinkDevice = this.sessionManager.hilink;
        this.subscriberId = this.sessionManager.accessDto.getSubscriberId();
        Bundle arguments = getArguments();
        // The channel serves both as the key for associated device data and as the load_data_guid
        // extra.
        this.loadDataGuid = this.appSettings.channel;
        if (arguments != null) {
            if (arguments.containsKey("deviceType")) {
                this.deviceType = arguments.getString("deviceType", "");
            }
            if (arguments.containsKey("load_data_is_associated_device")) {
                this.associatedDevice = arguments.getBoolean("load_data_is_associated_device", false);
            }
            if (arguments.containsKey("password_required")) {
                this.passwordRequired = arguments.getBoolean("password_required", false);
            }
            // A guest Wi-Fi argument switches tracking to the guest screen; the flag itself comes
            // from the argument's value.
            if (arguments.containsKey("load_guest_wifi")) {
                trackScreen("G\u00e4ste WLAN Daten \u00e4ndern");
                trackEvent("G\u00e4ste Wlan-Daten \u00e4ndern", "aufrufen", this.appSettings.ssid);
                this.guestWifi = arguments.getBoolean("load_guest_wifi");
            } else {
                trackScreen("WLAN Daten \u00e4ndern");
                trackEvent("Wlan Daten \u00e4ndern", "aufrufen", this.appSettings.ssid);
            }
        }
        // The password alert is never shown for guest networks.
        if (this.guestWifi) {
            this.llPasswordAlert.setVisibility(View.GONE);
        }
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this.fragmentContext, R.color.a1_white));
        this.toolbar.setTitle("");
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        g.a.a.a.Toolbars.setUp(activity, this.toolbar, true, true);
        Drawable arrowDrawable = ContextCompat.getDrawable(this.fragmentContext, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(arrowDrawable);
        c0.a(this.tvPasswordAlertInfo, getString(R.string.wifi_config_password_alert_default));
        c0.a(this.tvHintText, getString(R.string.wifi_config_hint));
        this.gestureDetector = new GestureDetector(this.fragmentContext, new EditWifiLongPressListener(this));

        // Looks up this device type in the parsed config, using deviceType as the text and each
        // entry's type as the regular expression. The first match sets 5 GHz support (more than
        // one Wi-Fi network listed) and shared-name support; without a match both stay false. A
        // read failure is logged and reported, and the defaults are kept.
        try {
            ConfigWrapper parseConfig = c0.b(this.fragmentContext);
            if (parseConfig != null) {
                for (DeviceConfigDTO deviceConfigDTO : parseConfig.getConfig().getDevices()) {
                    if (this.deviceType.matches(deviceConfigDTO.getDeviceType())) {
                        this.fiveGhzSupported = deviceConfigDTO.getWifis().size() > 1;
                        this.sameSsidSupported = deviceConfigDTO.isSameSsidSupported();
                        break;
                    }
                }
                updateFiveGhzViews();
            }
        } catch (IOException e) {
            Log.e(TAG, "Parse config data from json failed!", e);
            Crashlytics.logException(e);
        }
        // Saving starts disabled until updateSaveButton finds a valid change.
        disableSaveButton();
        // There are three data sources: HiLink device data, an associated PLC or mesh device, or
        // the modem's own networks. Each path falls back to NONE's beacon type when no security
        // mode is known, and each ends in loadWifiData.
        if (this.hiLinkDevice) {
            HiLinkData hiLinkData = HiLinkManager.getInstance().deviceData;
            loadWifiData(hiLinkData.getSsid24GHz(), hiLinkData.getSsid5GHz(), hiLinkData.getWifiWpaPsk(), hiLinkData.getWifiWepKey(), hiLinkData.getAuthMode(), false);
        } else {
            ModemData modemData = BackendRepository.getInstance().modemData;
            if (isAssociatedDevice()) {
                AssociatedDeviceDataDTO associatedDeviceData = modemData.getAssociatedDeviceData(this.loadDataGuid);
                if (associatedDeviceData != null) {
                    String beaconType;
                    // A PLC device has one name, which is used for both bands. c0.a is called with
                    // WEP and with WPA mode for its SSID, and the WPA result becomes the password.
                    if (associatedDeviceData.getPlcData() != null) {
                        PlcDataDTO plcData = associatedDeviceData.getPlcData();
                        String ssid = plcData.getSsid();
                        String ssidCopy = plcData.getSsid();
                        if (plcData.getSecurityMode() != null) {
                            beaconType = plcData.getSecurityMode().getBeaconType();
                        } else {
                            beaconType = WifiSecurityMode.NONE.getBeaconType();
                        }
                        updateOtherSecurity(beaconType);
                        String wepKey = c0.a(this.fragmentContext, this.appSettings.channel, plcData.getSsid(), this.subscriberId, WifiSecurityMode.WEP);
                        loadWifiData(ssid, ssidCopy, c0.a(this.fragmentContext, this.appSettings.channel, plcData.getSsid(), this.subscriberId, WifiSecurityMode.WPA), wepKey, beaconType, false);
                    } else if (associatedDeviceData.getMeshData() != null) {
                        MeshDataDTO meshData = associatedDeviceData.getMeshData();
                        boolean guestEnabled;
                        String ssid;
                        String ssidCopy;
                        // For a guest network, the name, the security mode and the enabled flag
                        // come from the guest entry; the main mesh network passes false as
                        // enabled.
                        if (this.guestWifi) {
                            ssid = meshData.getGuest().getSsid();
                            ssidCopy = meshData.getGuest().getSsid();
                            if (meshData.getGuest().getSecurityMode() != null) {
                                beaconType = meshData.getGuest().getSecurityMode().getValue();
                            } else {
                                beaconType = WifiSecurityMode.NONE.getBeaconType();
                            }
                            guestEnabled = meshData.getGuest().getEnabled();
                        } else {
                            ssid = meshData.getSsid();
                            ssidCopy = meshData.getSsid();
                            beaconType = meshData.getSecurityMode() != null ? meshData.getSecurityMode().getBeaconType() : WifiSecurityMode.NONE.getBeaconType();
                            guestEnabled = false;
                        }
                        updateOtherSecurity(beaconType);
                        String wepKey = c0.a(this.fragmentContext, this.appSettings.channel, ssid, this.subscriberId, WifiSecurityMode.WEP);
                        loadWifiData(ssid, ssidCopy, c0.a(this.fragmentContext, this.appSettings.channel, ssid, this.subscriberId, WifiSecurityMode.WPA), wepKey, beaconType, guestEnabled);
                    }
                }
            } else {
                String beaconType;
                // The modem keys its networks by band string. wifi5 may be null, in which case the
                // 5 GHz name passed on is null.
                WifiDataDTO wifi24 = (WifiDataDTO) modemData.getDevice().getData().getWifis().get(FrequencyBand.FB_24_GHZ.getStringValue());
                WifiDataDTO wifi5 = (WifiDataDTO) modemData.getDevice().getData().getWifis().get(FrequencyBand.FB_50_GHZ.getStringValue());
                // When the session's current band has a network without a security mode, that
                // network is written to the Crashlytics log at priority 4 (Log.INFO) before
                // falling back to NONE.
                if (FrequencyBand.FB_24_GHZ == this.sessionManager.getFrequencyBand() && wifi24 != null && wifi24.getSecurityMode() == null) {
                    Crashlytics.log(4, "cl-Wifi", wifi24.toString());
                } else if (FrequencyBand.FB_50_GHZ == this.sessionManager.getFrequencyBand() && wifi5 != null && wifi5.getSecurityMode() == null) {
                    Crashlytics.log(4, "cl-Wifi", wifi5.toString());
                }
                // The security mode comes from the band the session reports (5 GHz, otherwise 2.4
                // GHz), while the names and keys always use the 2.4 GHz network's SSID.
                if (this.sessionManager.getFrequencyBand() == FrequencyBand.FB_50_GHZ) {
                    if (wifi5 == null || wifi5.getSecurityMode() == null) {
                        beaconType = WifiSecurityMode.NONE.getBeaconType();
                    } else {
                        beaconType = wifi5.getSecurityMode().getBeaconType();
                    }
                } else if (wifi24 == null || wifi24.getSecurityMode() == null) {
                    beaconType = WifiSecurityMode.NONE.getBeaconType();
                } else {
                    beaconType = wifi24.getSecurityMode().getBeaconType();
                }
                updateOtherSecurity(beaconType);
                String wepKey = c0.a(this.fragmentContext, this.appSettings.channel, wifi24.getSsid(), this.subscriberId, WifiSecurityMode.WEP);
                String wpaKey = c0.a(this.fragmentContext, this.appSettings.channel, wifi24.getSsid(), this.subscriberId, WifiSecurityMode.WPA);
                loadWifiData(wifi24.getSsid(), wifi5 != null ? wifi5.getSsid() : null, wpaKey, wepKey, beaconType, false);
            }
        }
        this.scSwitch.setChecked(this.enabled);
        this.etWifiName24GHz.setText(this.ssid24);
        if (this.fiveGhzSupported) {
            this.etWifiName5GHz.setText(this.ssid5);
            // Pre-checks the adoption box when the loaded 5 GHz name is the one the box would
            // derive. With shared names supported, "Home" must equal "Home"; otherwise the 5 GHz
            // name must be "Home-5G". The 5 GHz field is then disabled and the name kept in
            // adoptedSsid5.
            if (TextUtils.equals(this.sameSsidSupported ? this.ssid24 : this.ssid24 + "-5G", this.ssid5)) {
                this.cbWifiNameAdoption.setChecked(true);
                setFiveGhzEnabled(false);
                this.adoptedSsid5 = this.ssid5;
            }
        }
        this.llWpa.setVisibility(View.GONE);
        this.llSecurityOther.setVisibility(View.GONE);
        // Ordinals 0 to 4 of the loaded level lead to WPA2, WPA/WPA2, WPA, OTHER and NONE in that
        // order, and the WPA and OTHER rows are only shown when that is the loaded level.
        // securityLevelUnset is still true here, so the chosen select method applies its changes
        // although securityLevel already matches.
        switch (this.oldSecurityLevel.ordinal()) {
            case 0:
                selectWpa2Security();
                break;
            case 1:
                selectWpaWpa2Security();
                break;
            case 2:
                this.llWpa.setVisibility(View.VISIBLE);
                this.llSecurityOther.setVisibility(View.GONE);
                selectSecurityLevel(WifiSecurityLevel.WPA);
                break;
            case 3:
                this.llWpa.setVisibility(View.GONE);
                this.llSecurityOther.setVisibility(View.VISIBLE);
                selectSecurityLevel(WifiSecurityLevel.OTHER);
                break;
            case 4:
                selectNoneSecurity();
                break;
        }
        // The guest layout, the open-network option and the guest texts appear only for a guest
        // network of an associated device.
        if (isAssociatedDevice()) {
            this.tvWifiNameInfo24GHz.setText(R.string.wifi_config_name_info);
            if (this.guestWifi) {
                this.tvTitle.setText(R.string.common_guest_wifi_config);
                this.llGuestLayout.setVisibility(View.VISIBLE);
                this.llNone.setVisibility(View.VISIBLE);
                this.vGuestLine.setVisibility(View.VISIBLE);
                this.tvHeaderText.setText(R.string.wifi_config_guest_header);
            }
        }
        // All four input underlines start gray; validation later recolors the name fields.
        this.etWifiName24GHz.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        this.etWifiName5GHz.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        this.etWpa2Password.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        this.etWpaWpa2Password.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray), PorterDuff.Mode.SRC_ATOP);
        updateLoginVisibility();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber id is re-read on every resume and replaced by an empty string when the
        // session has none.
        this.subscriberId = this.sessionManager.accessDto.getSubscriberId();
        if (this.subscriberId == null) {
            this.subscriberId = "";
        }
    }

    public void onSecurityOtherRadioButtonClicked() {
        selectSecurityLevel(WifiSecurityLevel.OTHER);
    }

    /**
     * Validates the new 2.4 GHz name and, while the adoption box is checked, derives the 5 GHz
     * name from it and updates that field. "Home" gives "Home-5G", or stays "Home" when one name
     * may span both bands.
     */
    public void onSsid24GHzChanged(CharSequence charSequence) {
        this.ssid24 = charSequence.toString();
        this.ssid24Valid = validateSsid(this.ssid24, this.oldSsid24, this.tvWifiNameHint24GHz, this.etWifiName24GHz);
        if (this.cbWifiNameAdoption.isChecked()) {
            this.ssid5 = this.ssid24 + (this.sameSsidSupported ? "" : "-5G");
            this.etWifiName5GHz.setText(this.ssid5);
        }
        updateSaveButton();
    }

    public void onSsid5GHzChanged(CharSequence charSequence) {
        this.ssid5 = charSequence.toString();
        // The 5 GHz name is validated against its own loaded value.
        this.ssid5Valid = validateSsid(this.ssid5, this.oldSsid5, this.tvWifiNameHint5GHz, this.etWifiName5GHz);
        updateSaveButton();
    }

    public void onWpaRadioButtonClicked() {
        selectSecurityLevel(WifiSecurityLevel.WPA);
    }

    /**
     * Shared path for the WPA and OTHER radio clicks and for onCreateView. Unlike the WPA2
     * variants, it fills no password field and re-evaluates the save button.
     */
    public final void selectSecurityLevel(WifiSecurityLevel wifiSecurityLevel) {
        c0.a(this.llPasswordAlert);
        if (this.securityLevel != wifiSecurityLevel || this.securityLevelUnset) {
            this.securityLevelUnset = false;
            setSecurityLevel(wifiSecurityLevel);
            c0.a(this.llWpaWpa2Details);
            c0.a(this.llWpa2Details);
            updateSaveButton();
        }
    }

    /**
     * masked true installs PasswordTransformationMethod with the show icon; false removes the
     * transformation and sets the hide icon. The cursor position read before the change is
     * restored after it, and the field is disabled and re-enabled in between.
     */
    public final void setPasswordVisible(EditText editText, boolean masked) {
        int selectionStart = editText.getSelectionStart();
        editText.setEnabled(false);
        editText.setEnabled(true);
        if (masked) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_ic_show, 0);
        } else {
            editText.setTransformationMethod(null);
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_ic_hide, 0);
        }
        editText.setSelection(selectionStart);
    }

    public final void setPasswordFieldColor(View view, PasswordLevel level) {
        // INVALID tints the field's background red; every other level, null included, uses the
        // secondary color.
        view.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, level != PasswordLevel.INVALID ? R.color.a1_secondary : R.color.a1_warning_red), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Keeps the five radio buttons exclusive: only the one matching the level is checked.
     */
    public final void setSecurityLevel(WifiSecurityLevel wifiSecurityLevel) {
        this.securityLevel = wifiSecurityLevel;
        this.rbWpa2.setChecked(wifiSecurityLevel == WifiSecurityLevel.WPA2);
        this.rbWpaWpa2.setChecked(wifiSecurityLevel == WifiSecurityLevel.WPA_WPA2);
        this.rbWpa.setChecked(wifiSecurityLevel == WifiSecurityLevel.WPA);
        this.rbNone.setChecked(wifiSecurityLevel == WifiSecurityLevel.NONE);
        this.rbSecurityOther.setChecked(wifiSecurityLevel == WifiSecurityLevel.OTHER);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        // Reports LEVEL_2; onSaveClick additionally requires LEVEL_3 before it starts the save
        // activity.
        return SecurityLevel.LEVEL_2;
    }

    /**
     * Stores the loaded values twice: as current values that the UI edits and as old values kept
     * for comparison. An auth mode that WifiSecurityLevel.fromValue does not recognise becomes
     * OTHER in both.
     */
    public final void loadWifiData(String ssid24, String ssid5, String password, String wepKey, String authMode, boolean enabled) {
        this.enabled = enabled;
        this.ssid24 = ssid24;
        this.ssid5 = ssid5;
        this.password = password;
        this.securityLevel = WifiSecurityLevel.fromValue(authMode);
        if (this.securityLevel == null) {
            this.securityLevel = WifiSecurityLevel.OTHER;
        }
        this.oldSsid24 = ssid24;
        this.oldSsid5 = ssid5;
        this.oldPassword = password;
        this.oldSecurityLevel = WifiSecurityLevel.fromValue(authMode);
        if (this.oldSecurityLevel == null) {
            this.oldSecurityLevel = WifiSecurityLevel.OTHER;
        }
    }

    /**
     * Returns false only for a changed name that fits neither name pattern, and a matching name
     * gets the secondary underline and no hint. For a failing changed name, "" is too short
     * (minimum 1), a 33-character name is too long (maximum 32), and a name like "My Home", with
     * its space, is not valid.
     */
    public final boolean validateSsid(String ssid, String oldSsid, TextView hintView, EditText editText) {
        boolean valid = true;
        boolean matches = ssid != null && (Pattern.matches(SSID, ssid) || Pattern.matches(SSID_TELBEVIA, ssid));
        if (matches) {
            hintView.setVisibility(View.GONE);
            editText.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_secondary), PorterDuff.Mode.SRC_ATOP);
        } else {
            hintView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(ssid, oldSsid)) {
                // an unchanged name is accepted even if it does not match the pattern
                hintView.setText(getString(R.string.wifi_config_name_hint_not_changed));
                hintView.setTextColor(ContextCompat.getColor(this.fragmentContext, R.color.a1_controls_gray));
            } else {
                editText.getBackground().setColorFilter(ContextCompat.getColor(this.fragmentContext, R.color.a1_warning_red), PorterDuff.Mode.SRC_ATOP);
                hintView.setTextColor(ContextCompat.getColor(this.fragmentContext, R.color.a1_warning_red));
                if (ssid.length() < 1) {
                    hintView.setText(c0.a(getString(R.string.wifi_config_input_too_short), new Object[]{Integer.valueOf(1)}));
                } else if (ssid.length() > 32) {
                    hintView.setText(c0.a(getString(R.string.wifi_config_input_too_long), new Object[]{Integer.valueOf(32)}));
                } else {
                    hintView.setText(getString(R.string.wifi_config_name_hint_not_valid));
                }
                valid = false;
            }
        }
        return valid;
    }
}
