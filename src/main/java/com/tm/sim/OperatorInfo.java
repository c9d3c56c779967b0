/*
 * Holds one operator identity, from the SIM or the network as appInfo records, as a PLMN string
 * with its parsed country and network codes plus a name and a country code. setPlmn splits the
 * PLMN into mcc and mnc. toJson writes every field and rebuilds the PLMN with formatPlmn when none
 * was stored. equals and hashCode look only at the string fields and the type.
 */
package com.tm.sim;

import app.monitor.MonitorController;
import telemetry.util.TelemetryUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorInfo {

    public enum OperatorType {
        UNKNOWN(-1),
        SIM(0),
        NETWORK(1);

        public final int value;

        OperatorType(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the stored number back to a type; any value other than 0 or 1, including -1, gives
         * UNKNOWN.
         */
        public static OperatorType fromValue(int value) {
            switch (value) {
                case 0:
                    return SIM;
                case 1:
                    return NETWORK;
                default:
                    return UNKNOWN;
            }
        }
    }

    public int mcc = -1;
    public int mnc = -1;
    public String plmn = "";
    public String operatorName = "";
    public String countryCode = "";

    public OperatorType appInfo;

    public OperatorInfo(OperatorType appInfo) {
        this.appInfo = appInfo;
    }

    public OperatorInfo setPlmn(String p) {
        if (p != null) {
            plmn = p;
            try {
                // The first three characters become the mcc and the rest the mnc: "26201" gives
                // mcc 262 and mnc 1, and "310260" gives mcc 310 and mnc 260. Shorter strings are
                // still stored in plmn but leave mcc and mnc as they were.
                if (p.length() >= 4) {
                    mcc = Integer.parseInt(p.substring(0, 3));
                    mnc = Integer.parseInt(p.substring(3));
                }
            } catch (Exception e) {
                TelemetryUtils.getClassTag(OperatorInfo.class);
                e.getMessage();
            }
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", appInfo.getValue());
            json.put("mcc", mcc);
            json.put("mnc", mnc);
            // Uses the stored plmn; when none is stored, builds it with formatPlmn: mcc 262 and
            // mnc 1 give "26201".
            String op = plmn;
            if (plmn.isEmpty() && mcc > 0 && mnc >= 0) {
                op = formatPlmn();
            }
            json.put("op", op);
            json.put("opName", operatorName);
            json.put("cc", countryCode);
        } catch (JSONException e) {
            MonitorController.reportException(e);
        }
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        OperatorInfo other = obj instanceof OperatorInfo ?
                (OperatorInfo) obj : null;
        // Returns false when the other side is not an OperatorInfo.
        if (other == null)
            return false;
        // mcc and mnc are left out, so two infos with the same plmn string compare equal; hashCode
        // uses the same four fields, which keeps the two consistent.
        return other.appInfo.equals(appInfo)
                && other.plmn.equals(this.plmn)
                && other.operatorName.equals(this.operatorName)
                && other.countryCode.equals(this.countryCode);
    }

    @Override
    public int hashCode() {
        return (countryCode.hashCode()
                + (operatorName.hashCode() + (plmn.hashCode() + 2) * 3) * 5) * 7
                + appInfo.hashCode();
    }

    public String formatPlmn() {
        String plmn = "";
        if (mcc > 0 && mnc >= 0) {
            String mccS = String.valueOf(mcc);
            // Pads a one-digit mnc with a single zero: mcc 262 with mnc 5 gives "26205", while mnc
            // 10 gives "26210". An mcc of 0 or below, or a negative mnc, gives an empty string.
            plmn = mnc < 10 ? mccS + "0" + mnc : mccS + String.valueOf(mnc);
        }
        return plmn;
    }
}
