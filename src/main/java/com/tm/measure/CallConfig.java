/*
 * Holds the settings of a call task in the map inherited from ConfigBase. loadFromJson copies each
 * known key from a JSON object into that map, and the getters read the keys back with defaults.
 * toJson and describe rebuild a JSON object and a compact text summary from those getters. A key
 * missing from the input leaves any earlier value in place, so loading several objects in turn
 * merges them. Mute is stored as a Boolean but exchanged in JSON as 1 or 0.
 */
package com.tm.measure;

import android.text.TextUtils;

import telemetry.util.ConfigBase;
import app.monitor.MonitorController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * <p>
 * Configuration for the Call type task
 * </p>
 */
public class CallConfig extends ConfigBase {

    /**
     * The Constant configMoDuration.
     */
    public static final String configMoDuration = "core.call.mo.dur";

    /**
     * The Constant configMoNumber.
     */
    public static final String configMoNumber = "core.call.mo.num";

    /**
     * The Constant configMtDuration.
     */
    public static final String configMtDuration = "core.call.mt.dur";

    /**
     * The Constant configMtNumber.
     */
    public static final String configMtNumber = "core.call.mt.num";

    /**
     * The Constant configCallType.
     */
    private static final String configCallType = "core.call.gen";

    private static final String configMute = "core.call.mute";
    private static final String configBatteryLimit = "core.call.battlimit";

    /**
     * Ordinal 0, MO_CALL, which loadFromJson and getCallType both use as an index into
     * CallType.values().
     */
    public static final int defaultCallType = CallType.MO_CALL.ordinal();
    /**
     * The default MT list holds one empty number, not zero entries.
     */
    public static final String[] defaultMtNumbers = new String[]{""};

    /**
     * loads the config from the JSON object
     *
     * @param settings the json object
     */
    public void loadFromJson(JSONObject settings) {
        try {
            // A null or empty object leaves every stored value unchanged.
            if (settings != null && settings.length() > 0) {
                if (settings.has(configCallType)) {
                    // The number is used as an index into CallType.values(), so only 0 or 1 pass.
                    // Any other number throws, the outer catch reports it, and keys after this one
                    // are not loaded.
                    Integer type = CallType.values()[settings.optInt(configCallType,
                            defaultCallType)].ordinal();
                    values.put(configCallType, type);
                }

                if (settings.has(configMoDuration)) {
                    // optLong falls back to 0 when the value cannot be read as a number.
                    Long duration = settings.optLong(configMoDuration, 0);
                    values.put(configMoDuration, duration);
                }

                if (settings.has(configMoNumber)) {
                    String moNumber = settings.optString(configMoNumber, "");
                    values.put(configMoNumber, moNumber);
                }

                if (settings.has(configMtDuration)) {
                    Long duration = settings.optLong(configMtDuration, 0);
                    values.put(configMtDuration, duration);
                }

                if (settings.has(configMtNumber)) {
                    try {
                        // Any value that is not a JSON array fails here, and the one-entry
                        // default list is stored instead.
                        JSONArray array = settings.getJSONArray(configMtNumber);
                        String[] mtNumbers = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            mtNumbers[i] = array.getString(i);
                        }
                        values.put(configMtNumber, mtNumbers);
                    } catch (Exception exception) {
                        values.put(configMtNumber, defaultMtNumbers);

                    }
                }

                if (settings.has(configMute)) {
                    Boolean mute = true;
                    // Only exactly 1 means muted; 0, 2 or a value that cannot be read as an
                    // integer stores false.
                    int dummy = settings.optInt(configMute);
                    if (dummy == 1) {
                        mute = true;
                    } else {
                        mute = false;
                    }
                    values.put(configMute, mute);
                }

                if (settings.has(configBatteryLimit)) {
                    // The fallback -1 matches the default getBatteryLimit returns when the key is
                    // absent.
                    Integer batLimit = settings.optInt(configBatteryLimit, -1);
                    values.put(configBatteryLimit, batLimit);

                }
            }
        } catch (Exception exception) {
            // Keys stored before the failing one stay in place; the rest of the object is skipped.
            MonitorController.reportException(exception);
        }
    }

    /**
     * Call types.
     */
    public enum CallType {
        MO_CALL, MT_CALL
    }

    /**
     * Gets the call type {@link CallType}
     *
     * @return the call type
     */
    public CallType getCallType() {
        // Absent key gives index 0, so MO_CALL.
        int dummy = getInt(configCallType, defaultCallType);
        return CallType.values()[dummy];
    }

    /**
     * Gets the MO duration
     *
     * @return the MO duration
     */
    public long getMoDuration() {
        return getLong(configMoDuration, 0L);
    }

    /**
     * Gets the MO number
     *
     * @return the MO number
     */
    public String getMoNumber() {
        return getString(configMoNumber, "");
    }

    /**
     * gets a list of MT numbers
     *
     * @return the MT numbers
     */
    public String[] getMtNumbers() {
        return getStringArray(configMtNumber, defaultMtNumbers);
    }

    /**
     * Gets the MT duration
     *
     * @return the MT duration
     */
    public long getMtDuration() {
        return getLong(configMtDuration, 0L);
    }

    public boolean isMuted() {
        return getBoolean(configMute, false);
    }

    public int getBatteryLimit() {
        return getInt(configBatteryLimit, -1);
    }

    @Override
    public JSONObject toJson() {
        JSONObject config = new JSONObject();
        try {
            // The call type is written as its ordinal and mute as 1 or 0, the forms loadFromJson
            // reads back.
            config.put(configCallType, getCallType().ordinal());
            config.put(configMoDuration, getMoDuration());
            config.put(configMoNumber, getMoNumber());
            config.put(configMtDuration, getMtDuration());
            // Written as a JSON array because loadFromJson reads this key with getJSONArray and
            // stores the default list for anything else.
            config.put(configMtNumber, new JSONArray(Arrays.asList(getMtNumbers())));
            config.put(configMute, isMuted() ? 1 : 0);
            config.put(configBatteryLimit, getBatteryLimit());
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }
        return config;
    }

    @Override
    public void describe(StringBuilder builder) {
        // For example, an unmuted MO call with battery limit -1, duration 30 and number 123 yields
        // callCfg{ct{0}mute{0}bl{-1}dur{30}msisdn{123}}.
        builder.append("callCfg{");

        builder.append("ct{");
        builder.append(getCallType().ordinal());
        builder.append("}");

        builder.append("mute{");
        builder.append(isMuted() ? 1 : 0);
        builder.append("}");

        builder.append("bl{");
        builder.append(getBatteryLimit());
        builder.append("}");

        // Only the fields of the selected direction are described; the other side's duration and
        // numbers are left out.
        if (getCallType() == CallType.MO_CALL) {
            builder.append("dur{");
            builder.append(getMoDuration());
            builder.append("}");

            builder.append("msisdn{");
            builder.append(getMoNumber());
            builder.append("}");
        } else {
            // Numbers are joined with "|", so {"1","2"} becomes 1|2, while the default one-entry
            // list gives an empty msisdn.
            String mt = android.text.TextUtils.join("|", getMtNumbers());
            builder.append("dur{");
            builder.append(getMtDuration());
            builder.append("}");
            builder.append("msisdn{");
            builder.append(mt);
            builder.append("}");
        }

        builder.append("}");
    }
}
