/*
 * Keeps data-transmission settings in the key-value store inherited from ConfigBase (`values`),
 * and converts them to and from a JSONObject whose field names are the same keys. fromJson copies
 * only the keys present in its input into `values`; toJson and appendDebugString read each setting
 * back through the getters, which pass -1 as the fallback. The RAT subtype exclusions are stored
 * as a String array of decimal numbers but exchanged as one '|'-joined string, so setRatExclusions
 * and getRatExclusionString form the two halves of that conversion. Connection type is stored as a
 * NetworkType2 ordinal and exported as that constant's value.
 */
package com.tm.measure;

import app.monitor.MonitorController;
import telemetry.util.ConfigBase;

import org.json.JSONObject;

public class DataConfig extends ConfigBase {

    public static final String[] EMPTY_ARRAY = new String[0];
    // Keys
    private static final String KEY_DATA_TIMEOUT = "core.auto.data.timeout";
    private static final String KEY_DATA_CONNECTION_TYPE = "core.auto.data.conn.type";
    private static final String KEY_DATA_CONNECTION_RAT_SUBTYPE = "core.auto.data.conn.rat.subtype";
    private static final String KEY_DATA_CONNECTION_RAT_FAMILY = "core.auto.data.conn.rat.familiy";
    private static final String KEY_DATA_CONNECTION_TRANSMISSION_DELAY = "core.auto.data.conn.trans.delay";
    private static final String KEY_DATA_BATTERY_LIMIT = "core.data.battlimit";
    private static final String KEY_DATA_RAT_SUB_EXCLUSIONS = "core.auto.data.rat.excl";
    /**
     * Value of ALL, used as the connection-type fallback both when reading the store and when the
     * incoming JSON field cannot be read as an int.
     */
    public static final int DEFAULT_RAT = NetworkType2.ALL.getValue();

    /**
     * Gets the battery limit.
     *
     * @return the battery limit
     */
    public int getBatteryLimit() {
        return getInt(KEY_DATA_BATTERY_LIMIT, -1);
    }

    /**
     * Gets the timeout.
     *
     * @return the timeout
     */
    public int getTimeout() {
        return getInt(KEY_DATA_TIMEOUT, -1);
    }

    public int getRatSubtype() {
        return getInt(KEY_DATA_CONNECTION_RAT_SUBTYPE, -1);
    }

    public int getRatFamily() {
        return getInt(KEY_DATA_CONNECTION_RAT_FAMILY, -1);
    }

    public long getTransDelay() {
        return getLong(KEY_DATA_CONNECTION_TRANSMISSION_DELAY, -1L);
    }

    /**
     * Converts each stored exclusion string with Integer.valueOf, so a non-numeric entry throws
     * NumberFormatException; with nothing stored the EMPTY_ARRAY fallback yields a zero-length
     * result.
     */
    public int[] getRatSubtypes() {
        int[] exclRatSubtypes;
        String[] excludedRats = getStringArray(KEY_DATA_RAT_SUB_EXCLUSIONS, EMPTY_ARRAY);
        exclRatSubtypes = new int[excludedRats.length];
        if (excludedRats.length > 0) {
            for (int i = 0; i < exclRatSubtypes.length; i++) {
                exclRatSubtypes[i] = Integer.valueOf(excludedRats[i]);
            }
        }
        return exclRatSubtypes;
    }

    public JSONObject toJson() {
        JSONObject jsDataSettings = new JSONObject();
        try {
            // The stored number indexes NetworkType2.values(), so only 0 to 2 succeed; any other
            // number throws here, and the puts below it are skipped.
            jsDataSettings.put(KEY_DATA_CONNECTION_TYPE, NetworkType2.values()[getInt(KEY_DATA_CONNECTION_TYPE, DEFAULT_RAT)].getValue());
            jsDataSettings.put(KEY_DATA_TIMEOUT, getTimeout());
            jsDataSettings.put(KEY_DATA_CONNECTION_RAT_SUBTYPE, getRatSubtype());
            jsDataSettings.put(KEY_DATA_CONNECTION_RAT_FAMILY, getRatFamily());
            jsDataSettings.put(KEY_DATA_CONNECTION_TRANSMISSION_DELAY, getTransDelay());
            jsDataSettings.put(KEY_DATA_BATTERY_LIMIT, getBatteryLimit());
            jsDataSettings.put(KEY_DATA_RAT_SUB_EXCLUSIONS, getRatExclusionString());

        } catch (Exception e) {
            // Any exception stops filling at the failing put, so the returned object holds only
            // the keys put before it.
            MonitorController.reportException(e);
        }
        return jsDataSettings;
    }

    /**
     * Joins the parsed exclusions with '|' placed before every element except the first, e.g. {19,
     * 20, 17} gives "19|20|17"; with no exclusions it returns "".
     */
    public final String getRatExclusionString(){
        int[] ratExclusions = getRatSubtypes();
        String ratStr = "";
        if (ratExclusions.length > 0) {
            for (int i = 0; i < ratExclusions.length; i++) {
                if (i == 0) {
                    ratStr += String.valueOf(ratExclusions[i]);
                } else {
                    ratStr += "|" + String.valueOf(ratExclusions[i]);
                }
            }
        }
        return ratStr;
    }

    public void fromJson(JSONObject jsDataSettings) {
        try {
            // A null or empty input changes nothing, and each key below is copied only if present,
            // so absent keys keep their earlier values.
            if (jsDataSettings != null && jsDataSettings.length() > 0) {
                if (jsDataSettings.has(KEY_DATA_CONNECTION_TYPE)) {
                    // The incoming number is used as an index into values(), and its ordinal
                    // equals that number, so 0 to 2 are stored unchanged; any other number throws
                    // and the remaining keys are not imported.
                    Integer defNetConn = NetworkType2.values()[jsDataSettings.optInt(KEY_DATA_CONNECTION_TYPE, DEFAULT_RAT)].ordinal();
                    values.put(KEY_DATA_CONNECTION_TYPE, defNetConn);
                }
                if (jsDataSettings.has(KEY_DATA_TIMEOUT)) {
                    Integer timeout = jsDataSettings.optInt(KEY_DATA_TIMEOUT, -1);
                    values.put(KEY_DATA_TIMEOUT, timeout);
                }
                if (jsDataSettings.has(KEY_DATA_CONNECTION_RAT_SUBTYPE)) {
                    Integer subtype = jsDataSettings.optInt(KEY_DATA_CONNECTION_RAT_SUBTYPE, -1);
                    values.put(KEY_DATA_CONNECTION_RAT_SUBTYPE, subtype);
                }
                if (jsDataSettings.has(KEY_DATA_CONNECTION_RAT_FAMILY)) {
                    Integer family = jsDataSettings.optInt(KEY_DATA_CONNECTION_RAT_FAMILY, -1);
                    values.put(KEY_DATA_CONNECTION_RAT_FAMILY, family);
                }
                if (jsDataSettings.has(KEY_DATA_CONNECTION_TRANSMISSION_DELAY)) {
                    Long delay = jsDataSettings.optLong(KEY_DATA_CONNECTION_TRANSMISSION_DELAY, -1);
                    values.put(KEY_DATA_CONNECTION_TRANSMISSION_DELAY, delay);
                }
                if (jsDataSettings.has(KEY_DATA_BATTERY_LIMIT)) {
                    Integer limit = jsDataSettings.optInt(KEY_DATA_BATTERY_LIMIT, -1);
                    values.put(KEY_DATA_BATTERY_LIMIT, limit);
                }
                if (jsDataSettings.has(KEY_DATA_RAT_SUB_EXCLUSIONS)) {
                    // The '|'-joined string is parsed into the stored array by setRatExclusions,
                    // not put directly.
                    setRatExclusions(jsDataSettings.optString(KEY_DATA_RAT_SUB_EXCLUSIONS));
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * Stores a string of excluded rats, e.g. "19|20|17|23".
     *
     * @param exclRatsonly the excluded rats separated by '|'
     */
    public final void setRatExclusions(String exclRatsonly) {
        // An empty string leaves the earlier exclusions in place. Each entry is parsed to int and
        // back, so "019|+5" is stored as {"19", "5"}, and a non-numeric entry throws
        // NumberFormatException before anything is stored.
        if (exclRatsonly.length() > 0) {
            // The bar is escaped because split takes a regular expression, in which a bare '|' is
            // alternation.
            String[] exclRats = exclRatsonly.split("\\|");
            if (exclRats.length > 0) {
                int[] exclRatSubtypes = new int[exclRats.length];
                for (int i = 0; i < exclRatSubtypes.length; i++) {
                    exclRatSubtypes[i] = Integer.valueOf(exclRats[i]);
                }
                String[] rats = new String[exclRatSubtypes.length];
                if (exclRatSubtypes.length > 0) {
                    for (int j = 0; j < exclRatSubtypes.length; j++) {
                        rats[j] = String.valueOf(exclRatSubtypes[j]);
                    }
                }
                // Once we've processed the string to an array of strings, store it in the config
                values.put(KEY_DATA_RAT_SUB_EXCLUSIONS, rats);
            }
        }
    }

    @Override
    public void appendDebugString(StringBuilder sb) {
        // Writes the same settings as toJson under short tags; with every getter on its fallback
        // this gives dataCfg{ct{2}cto{-1}sub{-1}fam{-1}del{-1}bl{-1}excl{}}.
        sb.append("dataCfg{");
        sb.append("ct{").append(NetworkType2.values()[getInt(KEY_DATA_CONNECTION_TYPE, DEFAULT_RAT)].getValue()).append("}");
        sb.append("cto{").append(getTimeout()).append("}");
        sb.append("sub{").append(getRatSubtype()).append("}");
        sb.append("fam{").append(getRatFamily()).append("}");
        sb.append("del{").append(getTransDelay()).append("}");
        sb.append("bl{").append(getBatteryLimit()).append("}");
        sb.append("excl{").append(getRatExclusionString()).append("}");
        sb.append("}");
    }


    /**
     * Each constant's value equals its ordinal, which lets stored numbers index values() and
     * getValue report the same number back.
     */
    public enum NetworkType2 {
        MOBILE(0), WIFI(1), ALL(2);
        public final int value;

        NetworkType2(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
