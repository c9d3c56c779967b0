/*
 * Lazily opens one private SharedPreferences file and caches it in prefsInstance, so every static
 * getter and setter reads and writes the same file. The file name comes from the monitor
 * preferences key "core.localprefs.name", with "ro_core_prefs" as the default. Each static put
 * builds a fresh PrefEditor, stages one value and applies it asynchronously, so several puts in a
 * row are applied one by one. Strings can be stored Base64-encoded and read back decoded.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.location.Clock;
import app.monitor.MonitorController;

/**
 * Helper class for storing/retrieving elements to/from the SharedPreferences.
 */
public abstract class PrefStore {

	/**
	 * Filled on the first getPrefs call and reused afterwards.
	 */
	public static SharedPreferences prefsInstance = null;

	public static SharedPreferences getPrefs() {
		if (prefsInstance == null) {
			String sharedPrefKey = MonitorController.getPreferences().getString("core.localprefs.name", "ro_core_prefs");

			prefsInstance = MonitorController.instance.context
				.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);

			// The nested getPrefs call sees prefsInstance already set and returns it at once. The
			// creation timestamp is therefore written only when the file has no
			// KEY_PREF_FILE_INIT_TS yet.
			if (getPrefs() != null && !prefsInstance.contains("KEY_PREF_FILE_INIT_TS")) {
				SharedPreferences.Editor editor = prefsInstance.edit();
				editor.putLong("KEY_PREF_FILE_INIT_TS", Clock.currentTimeMillis());
				editor.apply();
			}
		}
		return prefsInstance;
	}

	public static void putInt(String key, int value) {
		PrefEditor editor = new PrefEditor();
		editor.putInt(key, value);
		editor.editor.apply();
	}

	/**
	 * When the key is missing, the default itself goes through Base64 decoding. Only an
	 * IllegalArgumentException from the decoder is caught; in that case it is reported and the
	 * default is returned unchanged.
	 */
	public static String getDecodedString(String key, String defaultValue) {
		String encodedValue = getString2(key, defaultValue);
		String decodedValue = defaultValue;
		try {
			decodedValue = new String(Base64.decode(encodedValue.getBytes(), Base64.NO_WRAP));
		} catch (IllegalArgumentException e) { // catch decode errors
			MonitorController.reportException(e);
		}
		return decodedValue;
	}

	/**
	 * Any exception here, including one caused by a null value, is reported instead of propagated,
	 * and nothing is stored.
	 */
	public static void putEncodedString(String key, String value) {
		try {
			putString(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	public static void putLong(String key, long value) {
		PrefEditor editor = new PrefEditor();
		editor.putLong(key, value);
		editor.editor.apply();
	}

	public static void putString(String key, String value) {
		PrefEditor editor = new PrefEditor();
		editor.putString(key, value);
		editor.editor.apply();
	}

	public static void putBoolean(String key, boolean value) {
		PrefEditor editor = new PrefEditor();
		editor.putBoolean(key, value);
		editor.editor.apply();
	}

	public static int getInt2(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public static long getLong2(String key, long defValue) {
		return getPrefs().getLong(key, defValue);
	}

	/**
	 * returns initialization time of this file determined on creation
	 */
	public static long getInitTimestamp() {
		// Yields 0 when the timestamp was never written.
		return PrefStore.getLong2("KEY_PREF_FILE_INIT_TS", 0L);
	}

	public static String getString2(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public static boolean getBoolean2(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

}
