/*
 * Holds process-wide feature switches and location request modes as static fields with built-in
 * defaults. applyFlags overwrites only the fields whose keys appear in a JSON object, and the
 * instance getters read the same statics, so every FeatureFlags instance sees the last applied
 * values. Boolean flags arrive as integers and pass through readFlag, where any non-zero value
 * means enabled. The location modes are copied as raw integers, and the has...LocationMode checks
 * treat 0 as no mode.
 */
package app.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides feature flags.
 */

public class FeatureFlags {
	/**
	 * Defaults used until applyFlags overrides them; extendedCore, extData, logServer,
	 * appsDataCleanup, connTestRoam, messageUploadInRoaming and wifiSsid start off, and the rest
	 * start on.
	 */
	public static boolean journey = true;
	public static boolean journeyCellularMobility = true;
	public static boolean wifiMobility = true;

	public static boolean extendedCore = false;
	public static boolean batteryTrace = true;
	public static boolean ratTrace = true;
	public static boolean tmsTrace = true;
	public static boolean extData = false;

	public static boolean logServer = false;

	public static boolean totalDataWifi = true;
	public static boolean totalDataMobile = true;
	public static boolean appsDataWifi = true;
	public static boolean appsDataMobile = true;
	public static boolean appsDataCleanup = false;
	public static boolean dataCell = true;
	public static boolean dataLocation = true;
	public static boolean appsUsage = true;
	public static boolean appsInstalled = true;
	public static boolean appsBgThroughput = true;

	public static boolean connTestWifi = true;
	public static boolean connTestMobile = true;
	public static boolean connTestRoam = false;
	public static boolean messageUploadInRoaming = false;
	public static boolean calls = true;

	public static boolean locationWifi = true;
	public static boolean locationCell = true;
	public static boolean locationGps = true;

	/**
	 * Location request modes, where 0 means none for the has...LocationMode checks. Speedtest
	 * defaults to 3, so hasSpeedtestLocationMode is true until a flag list sets it to 0.
	 */
	public static int speedtestLocationMode = 3;
	public static int connTestLocationMode = 0;
	public static int postCallLocationMode = 0;
	public static int inCallLocationMode = 0;
	public static int fsLossLocationMode = 0;

	public static boolean wifiSsid = false;
	public static boolean wifiSsidStore = true;

	/**
	 * Reads the static field, so the result reflects the last applyFlags call made on any
	 * instance.
	 */
	public boolean hasPostCallLocationMode() {
		return postCallLocationMode != 0;
	}
	public boolean hasInCallLocationMode() {
		return inCallLocationMode != 0;
	}

	/**
	 * A null or empty object changes nothing. All keys are read in a fixed order inside one try,
	 * so the first failure silently stops the rest. For example, if "flag.data.cell" holds text
	 * that is not a number, readFlag returns null and unboxing it into dataCell throws. dataCell
	 * and every later key then keep their old values, while earlier keys keep their new ones.
	 */
	public void applyFlags(JSONObject flagList) {
		try {
			if (flagList != null && flagList.length() > 0) {
				// The value is read and unboxed but not stored anywhere; a missing or non-integer
				// value still throws and aborts the remaining keys. The same holds for the display
				// and feedback keys further down.
				if (flagList.has("flag.permissions.required.read_phone_state")) {
					readFlag(flagList, "flag.permissions.required.read_phone_state").booleanValue();
				}
				if (flagList.has("flag.permissions.required.read_call_log")) {
					readFlag(flagList, "flag.permissions.required.read_call_log").booleanValue();
				}
				if (flagList.has("flag.log.server")) {
					logServer = readFlag(flagList, "flag.log.server");
				}
				if (flagList.has("flag.data.total.wifi")) {
					totalDataWifi = readFlag(flagList, "flag.data.total.wifi");
				}
				if (flagList.has("flag.data.total.mobile")) {
					totalDataMobile = readFlag(flagList, "flag.data.total.mobile");
				}
				if (flagList.has("flag.data.apps.wifi")) {
					appsDataWifi = readFlag(flagList, "flag.data.apps.wifi");
				}
				if (flagList.has("flag.data.apps.mobile")) {
					appsDataMobile = readFlag(flagList, "flag.data.apps.mobile");
				}
				if (flagList.has("flag.data.apps.cleanup")) {
					appsDataCleanup = readFlag(flagList, "flag.data.apps.cleanup");
				}
				if (flagList.has("flag.data.cell")) {
					dataCell = readFlag(flagList, "flag.data.cell");
				}
				if (flagList.has("flag.data.location")) {
					dataLocation = readFlag(flagList, "flag.data.location");
				}
				if (flagList.has("flag.apps.usage")) {
					appsUsage = readFlag(flagList, "flag.apps.usage");
				}
				if (flagList.has("flag.apps.installed")) {
					appsInstalled = readFlag(flagList, "flag.apps.installed");
				}
				if (flagList.has("flag.apps.bgtput")) {
					appsBgThroughput = readFlag(flagList, "flag.apps.bgtput");
				}
				if (flagList.has("flag.conntest.wifi")) {
					connTestWifi = readFlag(flagList, "flag.conntest.wifi");
				}
				if (flagList.has("flag.conntest.mobile")) {
					connTestMobile = readFlag(flagList, "flag.conntest.mobile");
				}
				if (flagList.has("flag.conntest.roam")) {
					connTestRoam = readFlag(flagList, "flag.conntest.roam");
				}
				if (flagList.has("flag.messageupload.inroaming")) {
					messageUploadInRoaming = readFlag(flagList, "flag.messageupload.inroaming");
				}
				if (flagList.has("flag.calls")) {
					calls = readFlag(flagList, "flag.calls");
				}
				if (flagList.has("flag.location.cell")) {
					locationCell = readFlag(flagList, "flag.location.cell");
				}
				if (flagList.has("flag.location.wifi")) {
					locationWifi = readFlag(flagList, "flag.location.wifi");
				}
				if (flagList.has("flag.location.gps")) {
					locationGps = readFlag(flagList, "flag.location.gps");
				}
				if (flagList.has("mode.location.req.speedtest")) {
					// getInt throws for a value that can't be read as an int, which ends the
					// update at this key.
					speedtestLocationMode = flagList.getInt("mode.location.req.speedtest");
				}
				if (flagList.has("mode.location.req.conntest")) {
					connTestLocationMode = flagList.getInt("mode.location.req.conntest");
				}
				if (flagList.has("mode.location.req.postcall")) {
					postCallLocationMode = flagList.getInt("mode.location.req.postcall");
				}
				if (flagList.has("mode.location.req.incall")) {
					inCallLocationMode = flagList.getInt("mode.location.req.incall");
				}
				if (flagList.has("mode.location.req.fsloss")) {
					fsLossLocationMode = flagList.getInt("mode.location.req.fsloss");
				}
				if (flagList.has("flag.wifi.ssid")) {
					wifiSsid = readFlag(flagList, "flag.wifi.ssid");
				}
				if (flagList.has("flag.wifi.ssid.store")) {
					wifiSsidStore = readFlag(flagList, "flag.wifi.ssid.store");
				}
				if (flagList.has("flag.display.general")) {
					readFlag(flagList, "flag.display.general").booleanValue();
				}
				if (flagList.has("flag.feedback.app")) {
					readFlag(flagList, "flag.feedback.app").booleanValue();
				}

				// These keys come last, so any failure earlier in the list leaves the journey,
				// mobility, trace and ext data flags at their old values.
				if (flagList.has("flag.journey")) {
					journey= readFlag(flagList, "flag.journey");
				}
				if (flagList.has("flag.journey.cellular.mobility")) {
					journeyCellularMobility = readFlag(flagList, "flag.journey.cellular.mobility");
				}
				if (flagList.has("flag.wifi.mobility")) {
					wifiMobility= readFlag(flagList, "flag.wifi.mobility");
				}
				if (flagList.has("flag.extended.core")) {
					extendedCore= readFlag(flagList, "flag.extended.core");
				}
				if (flagList.has("flag.batterytrace")) {
					batteryTrace = readFlag(flagList, "flag.batterytrace");
				}
				if (flagList.has("flag.rattrace")) {
					ratTrace = readFlag(flagList, "flag.rattrace");
				}
				if (flagList.has("flag.tmstrace")) {
					tmsTrace = readFlag(flagList, "flag.tmstrace");
				}
				if (flagList.has("flag.ext.data")) {
					extData = readFlag(flagList, "flag.ext.data");
				}
			}
		}
		catch (Exception e) {
		}
	}

	public boolean getWifiSsid() { return wifiSsid; }

	public boolean getWifiSsidStore() { return wifiSsidStore; }

	public boolean getJourney() {
		return journey;
	}

	public boolean getJourneyCellularMobility() {
		return journeyCellularMobility;
	}

	public boolean getWifiMobility() {
		return wifiMobility;
	}

	public boolean getExtendedCore() {
		return extendedCore;
	}

	public boolean getBatteryTrace() {
		return batteryTrace;
	}

	public boolean getRatTrace() {
		return ratTrace;
	}

	public boolean getTotalDataMobile() {
		return totalDataMobile;
	}

	public boolean getAppsDataCleanup() {
		return appsDataCleanup;
	}

	public boolean getDataCell() {
		return dataCell;
	}

	public boolean getDataLocation() {
		return dataLocation;
	}

	public boolean getAppsUsage() {
		return appsUsage;
	}

	public boolean getAppsInstalled() {
		return appsInstalled;
	}

	public boolean getAppsBgThroughput() {
		return appsBgThroughput;
	}

	public boolean getCalls() {
		return calls;
	}

	public boolean getConnTestWifi() {
		return connTestWifi;
	}

	public boolean getConnTestMobile() {
		return connTestMobile;
	}

	public boolean getConnTestRoam() {
		return connTestRoam;
	}

	public boolean getMessageUploadInRoaming() { return  messageUploadInRoaming; }

	public boolean getLocationCell() {
		return locationCell;
	}

	public boolean getLocationGps() {
		return locationGps;
	}

	public boolean hasSpeedtestLocationMode() {
		return speedtestLocationMode != 0;
	}

	public boolean hasConnTestLocationMode() {
		return connTestLocationMode != 0;
	}

	public int getConnTestLocationMode() { return connTestLocationMode; }

	/**
	 * Returns null rather than false when the key is missing or not an int. For example, 2 gives
	 * true and 0 gives false; callers that assign the result to a boolean field unbox it.
	 */
	public final Boolean readFlag(JSONObject raw, String key) {
		Boolean flag = null;
		try {
			flag = raw.getInt(key) != 0;
		}
		catch (JSONException e) {
		}
		return flag;
	}

	public boolean hasFsLossLocationMode() { return fsLossLocationMode != 0; }
}
