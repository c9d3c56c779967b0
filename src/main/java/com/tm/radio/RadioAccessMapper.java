package com.tm.radio;

import android.telephony.TelephonyManager;

import com.tm.access.radio.NetworkClass;

import java.util.HashMap;

import sdk.core.radio.CellGeneration;

/**
 * Maps radio access technologies (network type codes) to their generation.
 */
public final class RadioAccessMapper {

    /**
     * Radio access technologies. The code is the TelephonyManager network type, except for WIFI,
     * which has no telephony code and uses a value of its own.
     */
    public enum RadioAccess {
        UNKNOWN(TelephonyManager.NETWORK_TYPE_UNKNOWN),
        GPRS(TelephonyManager.NETWORK_TYPE_GPRS),
        EDGE(TelephonyManager.NETWORK_TYPE_EDGE),
        UMTS(TelephonyManager.NETWORK_TYPE_UMTS),
        CDMA(TelephonyManager.NETWORK_TYPE_CDMA),
        EVDO_0(TelephonyManager.NETWORK_TYPE_EVDO_0),
        EVDO_A(TelephonyManager.NETWORK_TYPE_EVDO_A),
        ONE_X_RTT(TelephonyManager.NETWORK_TYPE_1xRTT),
        HSDPA(TelephonyManager.NETWORK_TYPE_HSDPA),
        HSUPA(TelephonyManager.NETWORK_TYPE_HSUPA),
        HSPA(TelephonyManager.NETWORK_TYPE_HSPA),
        IDEN(TelephonyManager.NETWORK_TYPE_IDEN),
        EVDO_B(12),
        LTE(13),
        EHRPD(14),
        HSPAP(15),
        GSM(16),
        TD_SCDMA(17),
        IWLAN(18),
        LTE_CA(19),
        NR(20),
        WIFI(100);

        private final int code;

        RadioAccess(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The TelephonyManager network type of this technology (UNKNOWN for WIFI). */
        public int toNetworkType() {
            return this == WIFI ? TelephonyManager.NETWORK_TYPE_UNKNOWN : code;
        }

        /** The technology with the given code; UNKNOWN when none has it. */
        public static RadioAccess fromValue(int code) {
            for (RadioAccess r : values()) {
                if (r.code == code) {
                    return r;
                }
            }
            return UNKNOWN;
        }
    }

    private static final HashMap<RadioAccess, CellGeneration> TYPE_MAP = new HashMap<>();

    static {
        put(RadioAccess.UNKNOWN, NetworkClass.CLASS_UNKNOWN, "UNKNOWN", 0, "Unknown");
        put(RadioAccess.GPRS, NetworkClass.CLASS_2G, "GPRS", 114, "General Packet Radio Service");
        put(RadioAccess.EDGE, NetworkClass.CLASS_2G, "EDGE", 236, "Enhanced Data Rates for GSM Evolution");
        put(RadioAccess.UMTS, NetworkClass.CLASS_3G, "UMTS", 384, "Universal Mobile Telecommunications System");
        put(RadioAccess.CDMA, NetworkClass.CLASS_2G, "CDMA", 14, "Code Division Multiple Access (IS-95)");
        put(RadioAccess.EVDO_0, NetworkClass.CLASS_3G, "EVDO_0", 2400, "Evolution-Data Optimized rev. 0");
        put(RadioAccess.EVDO_A, NetworkClass.CLASS_3G, "EVDO_A", 3100, "Evolution-Data Optimized rev. A");
        put(RadioAccess.ONE_X_RTT, NetworkClass.CLASS_2G, "1xRTT", 153, "CDMA2000 1xRTT");
        put(RadioAccess.HSDPA, NetworkClass.CLASS_3G, "HSDPA", 14400, "High Speed Downlink Packet Access");
        put(RadioAccess.HSUPA, NetworkClass.CLASS_3G, "HSUPA", 14400, "High Speed Uplink Packet Access");
        put(RadioAccess.HSPA, NetworkClass.CLASS_3G, "HSPA", 14400, "High Speed Packet Access");
        put(RadioAccess.IDEN, NetworkClass.CLASS_2G, "iDEN", 25, "Integrated Digital Enhanced Network");
        put(RadioAccess.EVDO_B, NetworkClass.CLASS_3G, "EVDO_B", 14700, "Evolution-Data Optimized rev. B");
        put(RadioAccess.LTE, NetworkClass.CLASS_4G, "LTE", 150000, "Long Term Evolution");
        put(RadioAccess.EHRPD, NetworkClass.CLASS_3G, "eHRPD", 3100, "Enhanced High Rate Packet Data");
        put(RadioAccess.HSPAP, NetworkClass.CLASS_3G, "HSPA+", 42000, "Evolved High Speed Packet Access");
        put(RadioAccess.GSM, NetworkClass.CLASS_2G, "GSM", 14, "Global System for Mobile Communications");
        put(RadioAccess.TD_SCDMA, NetworkClass.CLASS_3G, "TD_SCDMA", 2800, "Time Division Synchronous CDMA");
        put(RadioAccess.IWLAN, NetworkClass.CLASS_4G, "IWLAN", 0, "Interworking WLAN");
        put(RadioAccess.LTE_CA, NetworkClass.CLASS_4G, "LTE_CA", 300000, "LTE Carrier Aggregation");
        put(RadioAccess.NR, NetworkClass.CLASS_5G, "NR", 2000000, "5G New Radio");
        put(RadioAccess.WIFI, NetworkClass.CLASS_WIFI, "WIFI", 0, "Wi-Fi");
    }

    private static void put(RadioAccess access, NetworkClass cls, String name, int rate, String description) {
        TYPE_MAP.put(access, new CellGeneration(cls, access.getCode(), name, rate, description));
    }

    private RadioAccessMapper() {
    }

    /** A copy of the table of all technologies and their generations. */
    public static HashMap<RadioAccess, CellGeneration> getTypeMap() {
        return new HashMap<>(TYPE_MAP);
    }

    /**
     * The generation of a network type code; codes without an entry give UNKNOWN's generation
     * with the code kept.
     */
    public static CellGeneration getGeneration(int code) {
        RadioAccess access = RadioAccess.fromValue(code);
        CellGeneration gen = TYPE_MAP.get(access);
        if (access == RadioAccess.UNKNOWN && code != RadioAccess.UNKNOWN.getCode()) {
            return new CellGeneration(gen.type, code, gen.name, gen.dataRate, gen.description);
        }
        return gen;
    }
}
