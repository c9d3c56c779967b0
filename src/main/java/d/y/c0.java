package d.y;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.config.AssociatedDeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.common.dto.config.DeviceConfigDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.WifiConfigDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;
import at.rallevex.android.a1wlanbox.util.config.ConfigException;
import at.rallevex.android.a1wlanbox.util.preference.SecurePreferences;
import okhttp3.Request;
import rx.Observable;

/**
 * Shared helpers of the app: agent hooks (handed on to the instrumentation callbacks), preference
 * and credential storage, the stored modem config, bundled settings, animations and Wi-Fi helpers.
 */
public final class c0 {

    public static final String TAG = "c0";

    /** Preferences file used throughout the app. */
    public static final String PREFS = "WLANManager";

    /** Key of the stored modem config in {@link #PREFS}. */
    public static final String KEY_MODEM_CONFIG = "modem_config";

    /** Set once when the instrumented start-up class loads. */
    public static boolean b = false;

    private static Properties properties;

    private static ObjectMapper mapper;

    private c0() {
    }

    // ---------------------------------------------------------------------------------------
    // agent hooks
    // ---------------------------------------------------------------------------------------

    public static void a(Activity activity) {
        InstrumentationCallbacks.activityLifecycle(activity, InstrumentationCallbacks.ACTIVITY_RESUME);
    }

    public static void a(Activity activity, int event) {
        InstrumentationCallbacks.activityLifecycle(activity, event);
    }

    public static void a(Activity activity, MotionEvent motionEvent) {
        InstrumentationCallbacks.touchEvent(activity, motionEvent);
    }

    public static void a(Activity activity, Configuration configuration) {
        InstrumentationCallbacks.configurationChanged(activity, configuration);
    }

    /** Instrumented setOnClickListener. */
    public static void a(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        InstrumentationCallbacks.listenerSet(view, listener);
    }

    /** Instrumented setOnItemClickListener. */
    public static void a(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        view.setOnItemClickListener(listener);
        InstrumentationCallbacks.listenerSet(view, listener);
    }

    /** Instrumented setOnFocusChangeListener. */
    public static void a(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
        InstrumentationCallbacks.listenerSet(view, listener);
    }

    /** Hook run before a web view loads. */
    public static void a(WebView webView) {
        InstrumentationCallbacks.webViewLoad(webView);
    }

    /** Hook run when a web view client finished a page. */
    public static void a(WebViewClient client, WebView webView) {
        InstrumentationCallbacks.webViewPageFinished(client, webView);
    }

    /** Network hook: request about to be sent. */
    public static void b(URLConnection connection) {
        InstrumentationCallbacks.networkRequest(connection);
    }

    /** Network hook: request body written. */
    public static void c(URLConnection connection) {
        InstrumentationCallbacks.networkRequest(connection);
    }

    /** Network hook: response received. */
    public static void d(URLConnection connection) {
        InstrumentationCallbacks.networkRequest(connection);
    }

    /** Network hook: request failed. */
    public static void a(URLConnection connection, IOException e) {
        InstrumentationCallbacks.networkError(connection, e);
    }

    /** Instrumented getInputStream. */
    public static InputStream a(URLConnection connection) throws IOException {
        InstrumentationCallbacks.networkRequest(connection);
        return connection.getInputStream();
    }

    /** Instrumented getErrorStream. */
    public static InputStream a(HttpURLConnection connection) {
        InstrumentationCallbacks.networkRequest(connection);
        return connection.getErrorStream();
    }

    /** OkHttp hook: request about to be built. */
    public static void a(Request.Builder builder) {
        InstrumentationCallbacks.networkRequest(builder);
    }

    // ---------------------------------------------------------------------------------------
    // text and formatting
    // ---------------------------------------------------------------------------------------

    /** HTML text to a Spanned. */
    public static CharSequence f(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** Sets the (HTML) text of the view. */
    public static void a(TextView textView, String text) {
        if (textView != null) {
            textView.setText(f(text));
        }
    }

    public static String a(String format, Object... args) {
        return String.format(format, args);
    }

    // ---------------------------------------------------------------------------------------
    // preferences
    // ---------------------------------------------------------------------------------------

    public static void a(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void a(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void a(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether channels 12 and 13 may be used on 2.4 GHz. */
    public static boolean e(Context context) {
        return prefs(context).getBoolean("setting_wlan_channel_1213", false);
    }

    /** IxneBex opt-in given. */
    public static boolean c(Context context) {
        return prefs(context).getBoolean("sdk_opt_in", false);
    }

    /** IxneBex personalisation given. */
    public static boolean d(Context context) {
        return prefs(context).getBoolean("sdk_personalized", false);
    }

    /** Stores the IxneBex opt-in. */
    public static void b(Context context, boolean optIn) {
        a(prefs(context), "sdk_opt_in", optIn);
    }

    /** Stores whether the IxneBex info is no longer shown (the user decided in the settings). */
    public static void c(Context context, boolean neverShowAgain) {
        a(prefs(context), "sdk_info_never_show_again", neverShowAgain);
    }

    /** IxneBex info skipped: no opt-in, no personalisation stored; the info is not shown again today. */
    public static void h(Context context) {
        a(prefs(context), "sdk_opt_in", false);
        a(prefs(context), "sdk_personalized", false);
        a(prefs(context), "sdk_info", new Date().getTime());
    }

    /** Stores the speed-test date. */
    public static void h(Context context, String date) {
        a(prefs(context), "speed_test_date", date);
    }

    /** Stores the speed-test download result. */
    public static void i(Context context, String down) {
        a(prefs(context), "speed_test_down", down);
    }

    /** Stores the speed-test upload result. */
    public static void j(Context context, String up) {
        a(prefs(context), "speed_test_up", up);
    }

    // ---------------------------------------------------------------------------------------
    // encrypted credential store
    // ---------------------------------------------------------------------------------------

    /** The encrypted credential store named alias, keyed with the subscriber id. */
    public static SecurePreferences a(Context context, String alias, String subscriberId) {
        return new SecurePreferences(context, alias, subscriberId != null ? subscriberId : "", true);
    }

    /** Clears the stored security-login credentials of the subscriber. */
    public static void a(Context context, String subscriberId) {
        a(context, "1234", subscriberId).putValue("security_login_username", null);
        a(context, "1235", subscriberId).putValue("security_login_password", null);
    }

    /** Clears the credentials of login method loginKey stored for the network. */
    public static void a(Context context, String loginKey, String network, String subscriberId) {
        SecurePreferences store = a(context, network, subscriberId);
        store.putValue(loginKey + "_username", null);
        store.putValue(loginKey + "_password", null);
    }

    /** Name of the credential store of a Wi-Fi of device index deviceId. */
    public static String a(int deviceId, String ssid) {
        return "wifi_" + deviceId + "_" + ssid;
    }

    /** Key of a Wi-Fi password in its store: WEP keys and other passwords are kept apart. */
    private static String passwordKey(WifiSecurityMode mode) {
        return mode == WifiSecurityMode.WEP ? "wifi_wep_password" : "wifi_password";
    }

    /**
     * Stored password (WEP key for WEP) of the Wi-Fi ssid of device index deviceId for the
     * subscriber; "" when none is stored or it cannot be read.
     */
    public static String a(Context context, int deviceId, String ssid, String subscriberId, WifiSecurityMode mode) {
        if (context == null || ssid == null) {
            return "";
        }
        try {
            String value = a(context, a(deviceId, ssid), subscriberId).getValue(passwordKey(mode));
            return value != null ? value : "";
        } catch (SecurePreferences.SecurePreferencesException e) {
            Log.w(TAG, "stored Wi-Fi password not readable", e);
            return "";
        }
    }

    /**
     * Stores the changed password (WEP key for WEP) of the Wi-Fi ssid of device index deviceId
     * for the subscriber; a null or empty password is not stored.
     */
    public static void a(Context context, int deviceId, String ssid, String subscriberId, String password, WifiSecurityMode mode) {
        if (context == null || ssid == null || TextUtils.isEmpty(password)) {
            return;
        }
        a(context, a(deviceId, ssid), subscriberId).putValue(passwordKey(mode), password);
    }

    /** Whether the touch hit the end (eye) drawable of the password field. */
    public static boolean a(MotionEvent event, EditText editText, boolean passwordVisible) {
        if (event == null || editText == null || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable[] drawables = editText.getCompoundDrawables();
        Drawable end = drawables[2];
        if (end == null) {
            return false;
        }
        boolean touched = event.getX() >= (editText.getWidth() - editText.getPaddingRight() - end.getBounds().width());
        if (touched) {
            // switch between hidden and shown password, keeping the cursor at the end
            editText.setTransformationMethod(passwordVisible
                    ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
        }
        return touched;
    }

    // ---------------------------------------------------------------------------------------
    // bundled settings and modem config
    // ---------------------------------------------------------------------------------------

    private static synchronized Properties properties() {
        if (properties == null) {
            Properties p = new Properties();
            InputStream in = c0.class.getClassLoader() != null
                    ? c0.class.getClassLoader().getResourceAsStream("settings.properties") : null;
            if (in != null) {
                try {
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Log.e(TAG, "settings.properties not readable", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            properties = p;
        }
        return properties;
    }

    /** Bundled setting key. */
    public static String h(String key) {
        return properties().getProperty(key);
    }

    /** Bundled setting key of section (stored as section.key). */
    public static String a(String section, String key) {
        return properties().getProperty(section + "." + key);
    }

    private static synchronized ObjectMapper mapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The bundled JSON resource name, or null when missing or not JSON. */
    public static JSONObject g(String name) {
        InputStream in = c0.class.getClassLoader() != null
                ? c0.class.getClassLoader().getResourceAsStream(name) : null;
        if (in == null) {
            return null;
        }
        try {
            return new JSONObject(readFully(in));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "bundled " + name + " not readable", e);
            return null;
        }
    }

    /** Parses a modem config. */
    public static ConfigWrapper l(String json) throws IOException {
        return mapper().readValue(json, ConfigWrapper.class);
    }

    /** The stored modem config, or null when none is stored. */
    public static ConfigWrapper b(Context context) throws IOException {
        String json = prefs(context).getString(KEY_MODEM_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return l(json);
    }

    /** Stores the modem config. */
    public static void a(Context context, ConfigWrapper config) {
        if (config == null) {
            return;
        }
        try {
            a(prefs(context), KEY_MODEM_CONFIG, mapper().writeValueAsString(config));
        } catch (IOException e) {
            Log.e(TAG, "modem config not stored", e);
        }
    }

    /** Replaces the stored modem config with the bundled one. */
    public static void g(Context context) {
        JSONObject bundled = g(KEY_MODEM_CONFIG);
        if (bundled == null) {
            return;
        }
        try {
            a(context, l(bundled.toString()));
        } catch (IOException e) {
            Log.e(TAG, "bundled modem config not parsed", e);
        }
    }

    /** Stores the bundled modem config when none (or an unreadable one) is stored. */
    public static void f(Context context) {
        ConfigWrapper stored = null;
        try {
            stored = b(context);
        } catch (IOException e) {
            Log.e(TAG, "stored modem config not readable", e);
        }
        if (stored == null || stored.getConfig() == null) {
            g(context);
        }
    }

    /** One-time repair: drops the stored modem config and stores the bundled one. */
    public static void a(Context context) {
        prefs(context).edit().remove(KEY_MODEM_CONFIG).apply();
        g(context);
    }

    private static ConfigWrapper config(Context context) throws ConfigException {
        try {
            ConfigWrapper wrapper = b(context);
            if (wrapper == null || wrapper.getConfig() == null) {
                throw new ConfigException("no modem config stored");
            }
            return wrapper;
        } catch (IOException e) {
            throw new ConfigException("modem config not readable", e);
        }
    }

    /** Config of the device type. */
    public static DeviceConfigDTO b(Context context, String deviceType) throws ConfigException {
        DeviceConfigDTO device = config(context).getDeviceConfigByType(deviceType);
        if (device == null) {
            throw new ConfigException("no config for device " + deviceType);
        }
        return device;
    }

    /** Features of the device type. */
    public static Set<String> d(Context context, String deviceType) throws ConfigException {
        Set<String> features = b(context, deviceType).getFeatures();
        return features != null ? features : Collections.<String>emptySet();
    }

    /** Whether the device type is supported; a type the config does not list is not. */
    public static boolean f(Context context, String deviceType) throws ConfigException {
        DeviceConfigDTO device = config(context).getDeviceConfigByType(deviceType);
        return device != null && device.isSupported();
    }

    /** Whether the device type has the feature; an associated device (PLC, mesh) has those of its own config entry. */
    public static boolean f(Context context, String deviceType, String feature) throws ConfigException {
        AssociatedDeviceConfigDTO associated = associated(context, deviceType);
        if (associated != null) {
            return associated.getFeatures() != null && associated.getFeatures().contains(feature);
        }
        return d(context, deviceType).contains(feature);
    }

    /** Config entry of an associated device type that no device type matches, else null. */
    private static AssociatedDeviceConfigDTO associated(Context context, String deviceType) throws ConfigException {
        ConfigWrapper wrapper = config(context);
        return wrapper.getDeviceConfigByType(deviceType) == null ? wrapper.getAssociatedDevice(deviceType) : null;
    }

    /** Channels the device type allows on the band. */
    public static Set<Integer> a(Context context, String deviceType, FrequencyBand band) throws ConfigException {
        AssociatedDeviceConfigDTO associated = associated(context, deviceType);
        Map<String, WifiConfigDTO> wifis = associated != null ? associated.getWifis() : b(context, deviceType).getWifis();
        WifiConfigDTO wifi = wifis != null && band != null ? wifis.get(band.getStringValue()) : null;
        if (wifi == null || wifi.getPossibleChannels() == null) {
            return new HashSet<>();
        }
        return new HashSet<>(wifi.getPossibleChannels());
    }

    /** Text of an asset. */
    public static String g(Context context, String assetPath) throws IOException {
        return readFully(context.getAssets().open(assetPath));
    }

    // ---------------------------------------------------------------------------------------
    // animations and views
    // ---------------------------------------------------------------------------------------

    /** Fades the views in. */
    public static void a(AnimatorListenerAdapter listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            final View view = views[i];
            if (view == null) {
                continue;
            }
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(500).setListener(i == views.length - 1 ? listener : null);
        }
    }

    /** Fades the views out. */
    public static void b(final Animator.AnimatorListener listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            final View view = views[i];
            if (view == null) {
                continue;
            }
            final boolean last = i == views.length - 1;
            view.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.animate().setListener(null);
                    if (last && listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }

    /** Starts the loading-circle rotation. */
    public static void c(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.setVisibility(View.VISIBLE);
        view.startAnimation(rotate);
    }

    /** Stops the loading-circle rotation and fades it out. */
    public static void c(View view, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        b(listener, view);
    }

    /** Expands the layout. */
    public static void b(final LinearLayout layout) {
        if (layout == null || layout.getVisibility() == View.VISIBLE) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                layout.getParent() instanceof View ? ((View) layout.getParent()).getWidth() : 0,
                View.MeasureSpec.AT_MOST);
        layout.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = layout.getMeasuredHeight();
        layout.getLayoutParams().height = 1;
        layout.setVisibility(View.VISIBLE);
        Animator animator = a(layout, 1, target);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.requestLayout();
            }
        });
        animator.start();
    }

    /** Collapses the layout. */
    public static void a(final LinearLayout layout) {
        if (layout == null || layout.getVisibility() != View.VISIBLE) {
            return;
        }
        Animator animator = a(layout, layout.getMeasuredHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
                layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        animator.start();
    }

    /** Animator of the view height from from to to (not started). */
    public static ValueAnimator a(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            view.requestLayout();
        });
        return animator;
    }

    /** Bitmap of the view as drawn. */
    public static Bitmap a(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Image file for a heatmap screenshot (in external/ internal cache when temporary). */
    public static File a(Activity activity, boolean persistent) throws IOException {
        File dir = persistent ? activity.getExternalFilesDir(null) : activity.getCacheDir();
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File images = new File(dir, "images");
        if (!images.exists() && !images.mkdirs()) {
            throw new IOException("cannot create " + images);
        }
        return new File(images, "heatmap_" + System.currentTimeMillis() + ".png");
    }

    /** Modem marker view placed at x, y. */
    public static ImageView a(Activity activity, int x, int y) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.ic_modem_marker);
        imageView.setX(x);
        imageView.setY(y);
        return imageView;
    }

    /** Colour of a signal strength in dBm. */
    public static int b(int dbm) {
        if (dbm >= -60) {
            return Color.rgb(0x4C, 0xAF, 0x50);
        } else if (dbm >= -70) {
            return Color.rgb(0xFF, 0xC1, 0x07);
        } else if (dbm >= -80) {
            return Color.rgb(0xFF, 0x98, 0x00);
        }
        return Color.rgb(0xF4, 0x43, 0x36);
    }

    /** Hides the soft keyboard. */
    public static void i(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Emits once after ms milliseconds. */
    public static Observable<Long> i(long ms) {
        return Observable.timer(ms, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------------------------------
    // Wi-Fi
    // ---------------------------------------------------------------------------------------

    /** Band of a frequency in MHz. */
    public static FrequencyBand c(int mhz) {
        return mhz >= 4900 ? FrequencyBand.FB_50_GHZ : FrequencyBand.FB_24_GHZ;
    }

    /** SSID without surrounding quotes. */
    public static String i(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Security mode of scan-result capabilities. */
    public static WifiSecurityMode j(String capabilities) {
        if (capabilities == null) {
            return WifiSecurityMode.NONE;
        }
        String caps = capabilities.toUpperCase(Locale.ROOT);
        boolean wpa2 = caps.contains("WPA2") || caps.contains("RSN");
        boolean wpa = caps.replace("WPA2", "").contains("WPA");
        if (wpa && wpa2) {
            return WifiSecurityMode.WPA_WPA2;
        } else if (wpa2) {
            return WifiSecurityMode.WPA2;
        } else if (wpa) {
            return WifiSecurityMode.WPA;
        } else if (caps.contains("WEP")) {
            return WifiSecurityMode.WEP;
        }
        return WifiSecurityMode.NONE;
    }

    /** Whether the Wi-Fi is connected. */
    public static boolean a(WifiInfo wifiInfo) {
        return wifiInfo != null && wifiInfo.getNetworkId() != -1
                && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }

    /** SHA-256 hex of the identifier. */
    public static String m(String value) {
        if (value == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : hash) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(value.hashCode());
        }
    }

    // ---------------------------------------------------------------------------------------
    // FRITZ!Box HTTP
    // ---------------------------------------------------------------------------------------

    /** URL of the FRITZ!Box request. */
    public static URL a(String url) throws IOException {
        return new URL(url);
    }

    /** HTTP GET: the response body. */
    public static String a(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        return body(connection, null);
    }

    /**
     * TR-064 query of the LAN configuration security service (SOAP POST, text/xml): the answer
     * that carries NewX_AVM-DE_AnonymousLoginEnabled.
     */
    public static String b(URL url) throws IOException {
        String service = "urn:dslforum-org:service:LANConfigSecurity:1";
        String action = "X_AVM-DE_GetAnonymousLogin";
        byte[] envelope = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + service
                + "\"/></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPACTION", service + "#" + action);
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(envelope.length);
        return body(connection, envelope);
    }

    /** Sends the request (with the body, if any) and reads the answer. */
    private static String body(HttpURLConnection connection, byte[] request) throws IOException {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            b((URLConnection) connection);
            if (request != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request);
                }
                c((URLConnection) connection);
            }
            String result = readFully(a((URLConnection) connection));
            d((URLConnection) connection);
            return result;
        } catch (IOException e) {
            a((URLConnection) connection, e);
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    // ---------------------------------------------------------------------------------------
    // backend log
    // ---------------------------------------------------------------------------------------

    /** Backend call log line. */
    public static void a(String tag, BackendResponseType type, String status) {
        a(tag, type, status, null);
    }

    /** Backend call log line with detail. */
    public static void a(String tag, BackendResponseType type, String status, String detail) {
        String line = type + ": " + status + (detail != null ? " (" + detail + ")" : "");
        Log.d(tag, line);
        try {
            Crashlytics.log(Log.DEBUG, tag, line);
        } catch (RuntimeException ignored) {
            // Crashlytics not started
        }
    }
}
