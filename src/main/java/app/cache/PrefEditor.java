/*
 * Each instance fetches the shared preferences from PrefStore.getPrefs and opens one editor when
 * it is built. Callers stage puts through it and must then call apply or commit on the public
 * editor field themselves, because no method here writes anything to disk. A put with a null or
 * empty key is passed to logNullKey and reported through MonitorController.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.monitor.MonitorController;

/**
 * Wraps the put methods of SharedPreferences.Editor; values with a null or
 * empty key are not written but reported as an exception.
 */
public class PrefEditor {

	public SharedPreferences sharedPref;
	public SharedPreferences.Editor editor;

	/**
	 * The lint warning is suppressed because the editor is opened here but applied by the caller
	 * through the editor field.
	 */
	@SuppressLint("CommitPrefEdits")
	public PrefEditor() {
		sharedPref = PrefStore.getPrefs();
		editor = sharedPref.edit();
	}

	public void putString(String key, String value) {
		if (key != null && key.length() > 0) {
			editor.putString(key, value);
		} else {
			logNullKey(key, value);
		}
	}

	public void putInt(String key, int value) {
		if (key != null && key.length() > 0) {
			editor.putInt(key, value);
		} else {
			logNullKey(key, value);
		}
	}

	public void putLong(String key, long value) {
		if (key != null && key.length() > 0) {
			editor.putLong(key, value);
		} else {
			logNullKey(key, value);
		}
	}

	public void putFloat(String key, float value) {
		if (key != null && key.length() > 0) {
			editor.putFloat(key, value);
		} else {
			logNullKey(key, value);
		}
	}

	public void putBoolean(String key, boolean value) {
		if (key != null && key.length() > 0) {
			editor.putBoolean(key, value);
		} else {
			logNullKey(key, value);
		}
	}

	/**
	 * Unlike the put methods, a null or empty key is ignored here without any report.
	 */
	public void remove(String key) {
		if (key != null && key.length() > 0) {
			editor.remove(key);
		}
	}

	/**
	 * The NullPointerException only carries the key, value and editor text to MonitorController;
	 * it is reported and never thrown.
	 */
	public final void logNullKey(String key, Object value) {
		MonitorController.reportException(new NullPointerException(
			"key or value have to be referenced - key: " + key + " value: " + value + " editor: "
				+ editor));
	}

}
