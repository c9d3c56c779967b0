/*
 * Static typed accessors over the shared PrefStore preferences: version codes, transfer counters,
 * sentinel-backed tri-state flags and three lazily created random ids. An id is generated from
 * SecureRandom bytes on its first read and stored under KEY_RANDOM_ID_<n>, so later reads return
 * the same value. The batch writers storeStats and storeParams collect several puts in one
 * PrefEditor and apply them once. storeParams writes key/value/type triples supplied by a
 * RemoteConfig2.
 */
package com.tm.prefs.store;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tm.config.RemoteConfig2;

import telemetry.util.ByteCodec;
import app.monitor.MonitorController;
import app.monitor.SessionTracker;
import app.cache.IntCounters;
import app.cache.PrefEditor;
import app.cache.PrefStore;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public class SettingsStore extends PrefStore {

	public static int getLastCorelibVersionCode() {
		return PrefStore.getInt2("KEY_LAST_CORELIB_VERSION_CODE", 0);
	}

	public static void setLastVersionCode(int value) {
		PrefStore.putInt("KEY_LAST_VERSION_CODE", value);
	}

	/**
	 * If the stored id is empty or absent, a new one is generated and persisted, so every later
	 * call returns that same stored value.
	 */
	public static String getRandomId1() {
		String id = getRandomId(1);
		if (TextUtils.isEmpty(id)) {
			id = getSecureString(8);
			setRandomId1(id);
		}
		return id;
	}

	private static String getRandomId(int idNum) {
		return PrefStore.getString2("KEY_RANDOM_ID_"+idNum, "");
	}

	private static void setRandomId1(String id) {
		setRandomId(id,1);
	}

	private static void setRandomId(String id, int idNum) {
		PrefStore.putString("KEY_RANDOM_ID_"+idNum, id);
	}

	/**
	 * Draws byteLength bytes from SecureRandom and hex-encodes them with ByteCodec.
	 */
	private static String getSecureString(final int byteLength) {
		final Random r = new SecureRandom();
		final byte[] buffer = new byte[byteLength];
		r.nextBytes(buffer);
		final String id = ByteCodec.toHex(buffer);
		return id;
	}

	/**
	 * Field mapping: count0 is number, count1 failed, count2 success and count3 dropped.
	 * storeStats uses the same mapping, so the two methods must change together.
	 */
	public static IntCounters getTxCounters() {
		IntCounters counterArray = new IntCounters();
		final SharedPreferences settings = PrefStore.getPrefs();
		counterArray.count0 = settings.getInt("tx.number", 0);
		counterArray.count2 = settings.getInt("tx.success", 0);
		counterArray.count1 = settings.getInt("tx.failed", 0);
		counterArray.count3 = settings.getInt("tx.dropped", 0);
		return counterArray;
	}

	public static void storeStats(IntCounters txStats, SessionTracker dataStats) {

		// With both arguments null nothing is written. Either one may be null on its own, and then
		// only the other one's keys are written.
		if(txStats == null && dataStats == null) return;

		final PrefEditor editor = new PrefEditor();

		if(txStats != null) {
			editor.putInt("tx.number", txStats.count0);
			editor.putInt("tx.success", txStats.count2);
			editor.putInt("tx.failed", txStats.count1);
			editor.putInt("tx.dropped", txStats.count3);
		}

		if (dataStats != null) {
			editor.putLong("prf.lt", dataStats.pttStart);
			editor.putLong("prf.ldrt", dataStats.lastTime);
			editor.putLong("prf.ut", dataStats.autoSeconds);
			editor.putLong("prf.rsa", dataStats.parCount);
			editor.putLong("prf.rsd", dataStats.drsCount);
			editor.putLong("prf.mp", dataStats.mpCount);
		}

		// A single apply() commits all puts together, asynchronously.
		editor.editor.apply();
	}

	public static String getOuiEasybox() {
		return PrefStore.getString2("KEY_OUI_EASYBOX","");
	}

	public static Boolean getUsageAccessRequired() {
		final int val = PrefStore.getInt2("KEY_USAGE_ACCESS_REQUIRED", -4711);
		// -4711 is the default returned for an absent key and is mapped to null, meaning never
		// stored. A stored positive value gives true, and zero or a negative value gives false. A
		// stored -4711 also reads as null.
		return (val == -4711) ? null : (val > 0);
	}

	public static Boolean getOptInOut() {
		// Same tri-state scheme, with -4242 as the absent marker.
		final int val = PrefStore.getInt2("KEY_OPT_INOUT", -4242);
		return (val == -4242) ? null : (val > 0);
	}

	public static void setLastDbStoreTransaction(long transactionTimestamp) {
		PrefStore.putLong("bat.last_db_store_transaction", transactionTimestamp);
	}

	public static void setTmUpdate(boolean update) {
		PrefStore.putBoolean("KEY_TM_UPDATE", update);
	}

	public static void setNewTmFlag(boolean update) {
		PrefStore.putBoolean("KEY_TM_NEW", update);
	}

	private static int getSpeedtestNum(int networkType) {
		String speedtestNumKey = "KEY_SPEEDTEST_NUM_";
		// Network type 0 selects the MOBILE key; any other value selects WIFI.
		if(networkType==0) {
            speedtestNumKey += "MOBILE";
        } else {
            speedtestNumKey += "WIFI";
        }
		return PrefStore.getInt2(speedtestNumKey, 0);
	}

	public static int getSpeedtestNumMobile() {
		return getSpeedtestNum(0);
	}

	public static int getSpeedtestNumWifi() {
		return getSpeedtestNum(1);
	}

	public static Long getRandomIdAsLong() {
		final String randomId = getRandomId2();
		if (randomId == null) {
			return null;
		} else if (randomId.length() > 8) {
			final String highBits = randomId.substring(0, 8);
			final String lowBits = randomId.substring(8);

			final long msb = Long.parseLong(highBits, 16) << 32;
			final long lsb = Long.parseLong(lowBits, 16);

			return msb | lsb;
		} else {
			// Up to 8 hex digits fit without splitting; a non-hex string throws
			// NumberFormatException to the caller.
			return Long.parseLong(randomId, 16);
		}
	}

	public static String getRandomId2() {
		String id = getRandomId(2);
		if (TextUtils.isEmpty(id)) {
			id = getSecureString(8);
			setRandomId2(id);
		}
		return id;
	}

	private static void setRandomId2(String id) {
		setRandomId(id,2);
	}

	public static String getRandomId3() {
		String id = getRandomId(3);
		if (TextUtils.isEmpty(id)) {
			id = getSecureString(8);
			setRandomId3(id);
		}
		return id;
	}

	private static void setRandomId3(String id) {
		setRandomId(id,3);
	}

	public static void setTaskDefId(long taskDefId) {
		PrefStore.putLong("KEY_TASK_DEF_ID",taskDefId);
	}

	public enum ValueType { UNKNOWN, STRING, INTEGER, LONG, FLOAT, BOOLEAN }

	public static void storeParams(RemoteConfig2 rc2) {

		if (rc2 == null) return;

		final List<String[]> llist = rc2.getResetPrefsList();

		// Each item is read as [key, value, typeCode]. Items need at least three elements and a
		// non-null type code, because these reads and the string switch sit outside the try.
		if (llist.isEmpty()) return;

		final PrefEditor prefEditor = new PrefEditor();

		for (String[] item : llist) {

			final String key    = item[0];
			final String val    = item[1];
			final String typStr = item[2];

			final ValueType typ;

			// Type codes are s for string, i int, l long, f float and b boolean; anything else
			// becomes UNKNOWN and the entry is skipped.
			switch (typStr) {
				case "s":
					typ = ValueType.STRING;
					break;

				case "i":
					typ = ValueType.INTEGER;
					break;

				case "l":
					typ = ValueType.LONG;
					break;

				case "f":
					typ = ValueType.FLOAT;
					break;

				case "b":
					typ = ValueType.BOOLEAN;
					break;

				default:
					typ = ValueType.UNKNOWN;
					break;
			}

			try {
				switch (typ) {
					case FLOAT:
						prefEditor.putFloat(key, Float.parseFloat(val));
						break;

					case STRING:
						prefEditor.putString(key, val);
						break;

					case INTEGER:
						prefEditor.putInt(key, Integer.parseInt(val));
						break;

					case LONG:
						prefEditor.putLong(key, Long.parseLong(val));
						break;

					case BOOLEAN:
						// parseBoolean never throws: only "true", ignoring case, gives true, and
						// anything else gives false.
						prefEditor.putBoolean(key, Boolean.parseBoolean(val));
						break;

					default:
						break;
				}
			} catch (Exception e) {
				MonitorController.reportException(e);
			}
		}

		prefEditor.editor.apply();
	}
}
