/*
 * Declares the keys that load accepts, each with the value type used to read it, plus typed
 * getters over the key/value store inherited from ConfigBase. The static defaults map records only
 * a ValueType per key, derived by passing a sample value to typeOf; the sample values reappear as
 * fallback literals in the getters. load walks a JSON object and hands two nested objects to
 * FeatureFlags and SpeedTestConfig. For every other key it uses the key's ValueType to pick the
 * JSONObject getter and stores the result in the inherited values map.
 */
package com.tm.config;

import app.config.FeatureFlags;
import app.speedtest.SpeedTestConfig;

import telemetry.util.ByteCodec;
import telemetry.util.ConfigBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/*
 * Remote configuration. The defaults map holds every known config key together with
 * the type of its value. The load method reads the configured key/value pairs from a
 * JSON object and stores them, overriding the local defaults. An unknown key, an
 * unreadable value or any other error marks the load as unsuccessful, but the
 * remaining keys are still read.
 */
public class RemoteConfig2 extends ConfigBase {

	/**
	 * These are the key names of the flat entries; load accepts a key only if defaults has an
	 * entry for it, so a new constant also needs a matching defaults.put.
	 */
	private static final String APP_VERSION_NAME = "core.app.vname";
	private static final String APP_VERSION_STRING = "core.app.ver";
	private static final String APP_VERSION_CODE = "core.app.vcode";
	private static final String CONFIG_ID = "core.config.id";
	private static final String IS_PRODUCTION = "core.config.isproduction";
	private static final String SDKCOMPATIBILITY = "core.config.sdk.compat";

	private static final String DB_NAME = "core.db.name";
	private static final String LOCALPREFS_NAME = "core.localprefs.name";
	private static final String LOGPREFS_NAME = "core.logprefs.name";

	private static final String LZ_01 = "core.lz.01";
	private static final String LZ_DEBUG = "core.lz.debug";
	private static final String LZ_OPTINOUT = "core.lz.optinout";
	private static final String LZ_02 = "core.lz.02";
	private static final String LZ_RT_01 = "core.lz.rt01";
	private static final String LZ_RT_ICON_01 = "core.lz.rtic01";

	private static final String FORCE_RT_ENABLED = "core.flag.rt";
	private static final String FORCE_RT_FILTER = "core.flag.rt.filter";
	private static final String TM_PLUS = "core.flag.tmplus";
	private static final String KEY_Y1 = "core.flag.key_y1";
	private static final String AUTOMATIC_OPT_IN = "core.flag.optin.auto";
	private static final String CAPTIVE_PORTAL_ENABLED = "core.wifi.cap";

	private static final String TX_INTERVAL_WIFI = "core.tx.interval.wifi.hours";
	private static final String TX_INTERVAL_MOBILE = "core.tx.interval.mobile.hours";
	private static final String TX_INTERVAL_STORE = "core.tx.interval.store.hours";

	private static final String FEEDBACK_TICKET_URL_QOS = "core.url.fbk.QoS";
	private static final String FEEDBACK_TICKET_URL_APP = "core.url.fbk.App";
	private static final String FEEDBACK_TICKET_URL_INCIDENT = "core.url.fbk.Incident";
	private static final String FEEDBACK_TICKET_URL_SPEED_OTHERS = "core.url.fbk.SpeedOthers";
	private static final String SERVICE_URL_P2C_TRACK_DATA = "core.url.service.store";
	private static final String SERVICE_URL_FEEDBACK = "core.url.service.feedback";
	private static final String SERVICE_URL_INCIDENT = "core.url.service.incident";
	private static final String CFG_URL = "core.url.cfg";
	private static final String NEW_QOS_SERVICE_URL = "core.location.cfg.speedtest";
	private static final String COVERAGE_MAP_SERVICE_URL = "core.location.cfg.coveragemap";
	private static final String FMT_THROUGHPUT_CONFIG_URL = "core.url.fmt";

	private static final String CONNECTIONTEST_URL = "core.conntest.url";

	private static final String LOCATION_PERSISTENT = "core.locations.persistent";
	private static final String LOCATION_MAXCOUNT = "core.locations.max";
	private static final String LOCATION_CRIT_MIN_ACCURACY = "core.locations.crit.acc.min";
	private static final String LOCATION_CRIT_MIN_DURATION = "core.locations.crit.dur";
	private static final String LOCATION_CRIT_MIN_DIST = "core.locations.crit.dist";
	private static final String LOCATION_CRIT_MIN_LASTPOS_TIME = "core.locations.crit.dist.short";
	private static final String LOCATION_CRIT_ACCURACY = "core.locations.crit.acc";
	private static final String LOCATION_CRIT_FORCE = "core.locations.crit.force";
	private static final String LOCATION_WIFI_SCAN = "core.locations.wifi.scan";


	private static final String RESET_APPTRACES = "core.reset.apptraces";
	private static final String RESET_VOICEDATA = "core.reset.voicedata";
	private static final String RESET_CONNECTIONSETUP = "core.reset.connectionsetup";
	private static final String RESET_QOSTRACE = "core.reset.qostrace";
	private static final String RESET_SPEEDTESTHISTORY = "core.reset.speedtesthistory";
	private static final String RESET_SCHEDULEDTASKS = "core.reset.scheduledtasks";
	private static final String RESET_FEEDBACKTICKETS = "core.reset.feedbacktickets";
	private static final String RESET_FACETIME = "core.reset.facetime";
	private static final String RESET_SIGNALSTRENGTH = "core.reset.signalstrength";
	private static final String RESET_BATTERY = "core.reset.battery";
	private static final String RESET_RATTRACE = "core.reset.rattrace";
	private static final String RESET_PREFERENCES_KEYS = "core.reset.prefs.keys";
	private static final String RESET_PREFERENCES_VALUES = "core.reset.prefs.values";
	private static final String RESET_PREFERENCES_VALUETYPES = "core.reset.prefs.valuetypes";

	private static final String SSID_FILTERLIST = "core.wifi.ssid.filter";
	private static final String SSID_MASK = "core.wifi.ssid.mask";
	private static final String PROC_FLAG = "core.flag.proc";

	/**
	 * These empty arrays serve as type samples in the static block and as fallbacks in
	 * getResetPrefsList; when all three reset arrays come back empty, that method returns an empty
	 * list.
	 */
	public static final String[] ssidFilter = new String[]{};
	public static final String[] resetPrefsKeys = new String[]{};
	public static final String[] resetPrefsValues = new String[]{};
	public static final String[] resetPrefsValueTypes = new String[]{};

	/**
	 * In the static block this serves only as a sample value: typeOf autoboxes it to Boolean,
	 * which gives PROC_FLAG the BOOLEAN type whatever the flag holds.
	 */
	public static boolean procFlag;

	/**
	 * Maps each flat key to the ValueType that load reads it with, and is filled once in the
	 * static block. A key missing here is rejected by load unless it starts with header.
	 */
	public static final HashMap<String, ValueType> defaults;

	static {
		defaults = new HashMap<String, ValueType>();

		// Basic app information
		defaults.put(CONFIG_ID, typeOf(0L));
		defaults.put(IS_PRODUCTION, typeOf(false));
		defaults.put(SDKCOMPATIBILITY, typeOf(""));

		// 984 is an int literal, so this key gets the INT type and load reads it with getInt.
		defaults.put(APP_VERSION_CODE, typeOf(984));
		defaults.put(APP_VERSION_STRING, typeOf("6.0.0"));
		defaults.put(APP_VERSION_NAME, typeOf("CoreLib"));

		defaults.put(LZ_01, typeOf(""));
		defaults.put(LZ_DEBUG, typeOf(""));
		defaults.put(LZ_OPTINOUT, typeOf(""));
		defaults.put(LZ_02, ValueType.STRING);
		defaults.put(LZ_RT_01, ValueType.STRING);
		defaults.put(LZ_RT_ICON_01, ValueType.STRING);

		// The L suffix makes these keys LONG; without it typeOf would return INT, and load would
		// read the values with getInt instead of getLong.
		defaults.put(TX_INTERVAL_WIFI, typeOf(22L));
		defaults.put(TX_INTERVAL_MOBILE, typeOf(30L));
		defaults.put(TX_INTERVAL_STORE, typeOf(36L));

		defaults.put(FEEDBACK_TICKET_URL_QOS, typeOf(""));
		defaults.put(FEEDBACK_TICKET_URL_APP, typeOf(""));
		defaults.put(FEEDBACK_TICKET_URL_INCIDENT, typeOf(""));
		defaults.put(FEEDBACK_TICKET_URL_SPEED_OTHERS, typeOf(""));
		defaults.put(SERVICE_URL_P2C_TRACK_DATA, typeOf("/Services/StoreMessage/"));
		defaults.put(SERVICE_URL_FEEDBACK, typeOf("/Services/Feedback/"));
		defaults.put(SERVICE_URL_INCIDENT, typeOf(""));
		defaults.put(CFG_URL, typeOf(""));
		defaults.put(NEW_QOS_SERVICE_URL, typeOf(""));
		defaults.put(COVERAGE_MAP_SERVICE_URL, typeOf("etc/heatmap_tm_v02.txt"));
		defaults.put(FMT_THROUGHPUT_CONFIG_URL, typeOf(""));

		defaults.put(DB_NAME, typeOf("ro_core.db"));
		defaults.put(LOCALPREFS_NAME, typeOf("ro_core_prefs"));
		defaults.put(LOGPREFS_NAME, typeOf("ro_core_logs"));

		defaults.put(TM_PLUS, typeOf(false));
		defaults.put(AUTOMATIC_OPT_IN, typeOf(false));

		defaults.put(KEY_Y1, typeOf(false));
		// This key is spelled inline rather than through a constant; load treats it like any other
		// BOOLEAN key.
		defaults.put("core.flag.debugtrace", typeOf(false));

		defaults.put(FORCE_RT_ENABLED, typeOf(false));
		defaults.put(FORCE_RT_FILTER, typeOf(""));
		defaults.put(SSID_MASK, typeOf(""));
		// Connection test
		defaults.put(CONNECTIONTEST_URL, typeOf("https://www.google.com/favicon.ico"));
		// Location
		defaults.put(LOCATION_PERSISTENT, typeOf(true));
		// 300 and 1600 are ints and get the INT type, while the durations use long arithmetic: 40
		// * 1000L is 40000 and 5 * 60 * 1000L is 300000, both LONG. The 10d below is DOUBLE and is
		// read with getDouble.
		defaults.put(LOCATION_MAXCOUNT, typeOf(300));
		defaults.put(LOCATION_WIFI_SCAN, typeOf(true));
		defaults.put(LOCATION_CRIT_MIN_ACCURACY, typeOf(1600));
		defaults.put(LOCATION_CRIT_MIN_DURATION, typeOf(40 * 1000L));
		defaults.put(LOCATION_CRIT_MIN_DIST, typeOf(10d));
		defaults.put(LOCATION_CRIT_MIN_LASTPOS_TIME, typeOf(5 * 60 * 1000L));
		defaults.put(LOCATION_CRIT_ACCURACY, typeOf(2));
		defaults.put(LOCATION_CRIT_FORCE, typeOf(false));
		// Reset of traces
		defaults.put(RESET_APPTRACES, typeOf(true));
		defaults.put(RESET_VOICEDATA, typeOf(true));
		defaults.put(RESET_QOSTRACE, typeOf(true));
		defaults.put(RESET_CONNECTIONSETUP, typeOf(true));
		defaults.put(RESET_SPEEDTESTHISTORY, typeOf(true));
		defaults.put(RESET_SCHEDULEDTASKS, typeOf(true));
		defaults.put(RESET_FEEDBACKTICKETS, typeOf(true));
		defaults.put(RESET_FACETIME, typeOf(true));
		defaults.put(RESET_SIGNALSTRENGTH, typeOf(true));
		defaults.put(RESET_BATTERY, typeOf(true));
		defaults.put(RESET_RATTRACE, typeOf(true));
		// Only the array class matters here: the three empty arrays give STRING_ARRAY, which load
		// reads through ByteCodec.readStringArray.
		defaults.put(RESET_PREFERENCES_KEYS, typeOf(resetPrefsKeys));
		defaults.put(RESET_PREFERENCES_VALUES, typeOf(resetPrefsValues));
		defaults.put(RESET_PREFERENCES_VALUETYPES, typeOf(resetPrefsValueTypes));
		// Wi-Fi SSID filter list
		defaults.put(SSID_FILTERLIST, typeOf(ssidFilter));
		defaults.put(PROC_FLAG, typeOf(procFlag));

		defaults.put(CAPTIVE_PORTAL_ENABLED, typeOf(false));
	}

	/**
	 * Each getter passes the same literal as its key's sample value in the static block, so a
	 * changed default has to be edited in both places.
	 */
	public String getFeedbackUrl() {
		return super.getString(RemoteConfig2.SERVICE_URL_FEEDBACK, "/Services/Feedback/");
	}

	/**
	 * Returns one {key, value, type} triple per index. For example, keys {a,b}, values {1,2} and
	 * types {int,bool} give [{a,1,int},{b,2,bool}]. The list is empty if any array is empty, if
	 * keys and values differ in count, or if there are fewer types than keys.
	 */
	public List<String[]> getResetPrefsList() {
		final String[] pKeys = super.getStringArray(RemoteConfig2.RESET_PREFERENCES_KEYS, resetPrefsKeys);
		final String[] pValues = super.getStringArray(RemoteConfig2.RESET_PREFERENCES_VALUES, resetPrefsValues);
		final String[] pTypes = super.getStringArray(RemoteConfig2.RESET_PREFERENCES_VALUETYPES, resetPrefsValueTypes);
		final List<String[]> l = new ArrayList<String[]>();
		// Extra types beyond the key count are ignored: 2 keys, 2 values and 3 types give two
		// triples, and the third type is never used.
		if ((pKeys.length > 0) && (pValues.length > 0) && (pTypes.length > 0) && (pKeys.length == pValues.length) && (pTypes.length >= pKeys.length)) {
			for (int i = 0; i < pKeys.length; i++) {
				l.add(new String[] { pKeys[i], pValues[i], pTypes[i] });
			}
		}
		return l;
	}

	public boolean isProcEnabled() {
		return super.getBoolean(RemoteConfig2.PROC_FLAG, false);
	}

	public String getDbName() {
		return super.getString(RemoteConfig2.DB_NAME, "ro_core.db");
	}

	public boolean isKeyY1Enabled() {
		return super.getBoolean(RemoteConfig2.KEY_Y1, false);
	}

	public boolean isTmPlus() {
		return super.getBoolean(RemoteConfig2.TM_PLUS, false);
	}

	public String getAppName() {
		return super.getString(RemoteConfig2.APP_VERSION_NAME, "CoreLib");
	}

	public String getAppVersion() {
		return super.getString(RemoteConfig2.APP_VERSION_STRING, "6.0.0");
	}

	public int getAppVersionCode() {
		return super.getInt(RemoteConfig2.APP_VERSION_CODE, 984);
	}

	public long getConfigId() {
		return super.getLong(RemoteConfig2.CONFIG_ID, 0L);
	}

	public boolean isProduction() {
		return super.getBoolean(RemoteConfig2.IS_PRODUCTION, false);
	}

	public String getLz01() {
		return super.getString(RemoteConfig2.LZ_01, "");
	}

	public String getCfgUrl() {
		return super.getString(RemoteConfig2.CFG_URL, "");
	}

	/**
	 * Receives the nested core.permissions object during load; this key has no entry in defaults
	 * and is not stored in values.
	 */
	public final FeatureFlags permissions = new FeatureFlags();

	/**
	 * Likewise updated from the nested core.st.config object; getSpeedTestConfig returns this same
	 * instance.
	 */
	public final SpeedTestConfig stConfig = new SpeedTestConfig();

	public SpeedTestConfig getSpeedTestConfig() {
		return stConfig;
	}

	public boolean load(JSONObject json) {
		final Iterator<String> i;
		boolean ok;

		ok = true;
		// A null or empty object makes load return false and leaves values untouched.
		if ((json != null) && (json.length() != 0)) {
			i = json.keys();
			while (i.hasNext()) {
				final String key = i.next();
				try {
					// The two nested keys are tested before the defaults lookup because they are
					// absent from defaults and would otherwise count as unknown.
					if (key.equals("core.permissions")) {
						final JSONObject data = json.getJSONObject(key);
						permissions.applyFlags(data);
					} else if (key.equals("core.st.config")) {
						final JSONObject stData = json.getJSONObject(key);
						stConfig.updateFromJson(stData);
					} else {
						if (defaults.containsKey(key)) {
							final ValueType vt = defaults.get(key);
							// vt is non-null here, because containsKey passed and every put in the
							// static block stores a ValueType returned by typeOf or given
							// directly.
							switch (vt) {
							case STRING:
								final String sValue = json.getString(key);
								values.put(key, sValue);
								break;
							case BOOLEAN:
								// Booleans are expected as numbers: 0 stores false and any other
								// number stores true, so 2 gives true. A value that getInt can't
								// convert throws and is caught below.
								final Boolean bValue = json.getInt(key) != 0;
								values.put(key, bValue);
								break;
							case INT:
								final Integer iValue = json.getInt(key);
								values.put(key, iValue);
								break;
							case LONG:
								final Long lValue = json.getLong(key);
								values.put(key, lValue);
								break;
							case DOUBLE:
								final Double dValue = json.getDouble(key);
								values.put(key, dValue);
								break;
							case STRING_ARRAY:
								// A null result from readStringArray marks the load as failed and
								// keeps the earlier value for this key.
								final String[] oArray = ByteCodec.readStringArray(json, key, null);
								if (oArray != null) {
									values.put(key, oArray);
								} else {
									ok = false;
								}
								break;
							// Every ValueType constant has a case above, so this branch runs only
							// if the enum gains a constant without a matching case.
							default:
								final String warning = "Found unknown data type in config: " + vt.toString() + ".";
								ok = false;
								break;
							}
						} else {
							// Keys starting with header. are passed over silently and don't affect
							// the result.
							if (key.startsWith("header.")) {
								// header entries are skipped
							} else {
								final String warning = "Found unknown key in config: " + key + ".";
								ok = false;
							}
						}
					}
				} catch (final Exception ex) {
					ok = false;
				}
			}
		} else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Matches the exact runtime class, so any other type falls through to STRING: typeOf(1.5f)
	 * gives STRING. value must be non-null, because getClass() is called on it.
	 */
	public static ValueType typeOf(Object value) {
		final Class type = value.getClass();
		if (String.class == type) {
			return ValueType.STRING;
		}
		if (Double.class == type) {
			return ValueType.DOUBLE;
		}
		if (Integer.class == type) {
			return ValueType.INT;
		}
		if (Long.class == type) {
			return ValueType.LONG;
		}
		if (Boolean.class == type) {
			return ValueType.BOOLEAN;
		}
		if (String[].class == type) {
			return ValueType.STRING_ARRAY;
		}
		return ValueType.STRING;
	}

	public static String getBuildVersion() {
		return "6.0.0-20191104-093801_abc4a2";
	}

	/**
	 * Returns the same literal as the APP_VERSION_CODE sample and the getAppVersionCode fallback,
	 * but it is fixed and ignores any loaded value; getCoreVersion does the same for the version
	 * string.
	 */
	public int getCoreVersionCode() {
		return 984;
	}

	public String getCoreVersion() {
		return "6.0.0";
	}

	/**
	 * Each constant selects the JSONObject getter that load uses, except STRING_ARRAY, which goes
	 * through ByteCodec.readStringArray.
	 */
	public enum ValueType {
		STRING,
		BOOLEAN,
		INT,
		LONG,
		DOUBLE,
		STRING_ARRAY
	}

}
