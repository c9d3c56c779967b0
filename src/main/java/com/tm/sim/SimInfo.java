/*
 * Snapshot of one SIM subscription: carrier and display names, country, roaming, mcc and mnc, slot
 * and subscription ids, default voice and data flags, device and subscriber identifiers, and the
 * time it was taken. fromSubscriptionInfo builds one from the platform SubscriptionInfo.
 * DualSimInfo.fillSimInfos then adds the default flags and identifiers, and toJson writes the
 * result out under an indexed key.
 */
package com.tm.sim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionInfo;

import com.tm.device.DeviceInfo;
import app.json.JsonObject;
import app.location.Clock;

public class SimInfo {

    public String carrierName = "";
    public String displayName = "";
    public String countryIso = "";
    public int dataRoaming = -1;
    public int mcc = -1;
    public int mnc = -1;
    public int simSlotIndex = -1;
    public int subscriptionId = -1;
    public boolean defaultData = false;
    public boolean defaultVoice = false;
    /**
     * Filled only with user consent, by DualSimInfo.fillSimInfos; otherwise it stays empty.
     */
    public String deviceId = "";
    public String tac = "";
    /**
     * Stays at -1 for instances from the no-argument constructor.
     */
    public long timestamp = -1;
    public String simId = "";
    /**
     * The subscriber id without its last six characters; it stays empty when the id has six
     * characters or fewer.
     */
    public String simIdPrefix = "";
    public String iccId = "";
    public boolean embedded = false;

    public SimInfo() {
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static SimInfo fromSubscriptionInfo(SubscriptionInfo si) {
        // Needs API 22 or higher and a non-null si; otherwise returns an empty SimInfo whose
        // numbers are -1, strings empty and flags false. Null carrier and display names become
        // empty strings, and embedded is read only from API 28, being false before that.
        if (DeviceInfo.getSdkVersion() > Build.VERSION_CODES.LOLLIPOP && si != null) {
            return new SimInfo(
                    Clock.now(),
                    si.getCarrierName() == null ? "" : si
                            .getCarrierName().toString(),
                    si.getCountryIso(),
                    si.getDataRoaming(),
                    si.getDisplayName() == null ? "" : si.getDisplayName()
                            .toString(), si.getMcc(), si.getMnc(),
                    si.getSimSlotIndex(), si.getSubscriptionId(),
                    (DeviceInfo.getSdkVersion() >= 28) ? si.isEmbedded() : false,
                    si.getIccId()
            );
        } else {
            // Do not acquire subscription
            return new SimInfo();
        }
    }

    public String toJson(int id) {
        JsonObject json = new JsonObject();
        {
            // All fields sit in one nested object keyed by "e" plus id, so toJson(1) gives
            // {"e1":{...}}; iccId is not written.
            json.putNested("e" + id, new JsonObject()
                    .putLong("v", 1)
                    .putTimestamp("ts", timestamp)
                    .putString("cn", carrierName)
                    .putString("dn", displayName)
                    .putString("ci", countryIso)
                    .putLong("dr", dataRoaming)
                    .putLong("mcc", mcc)
                    .putLong("mnc", mnc)
                    .putLong("ssi", simSlotIndex)
                    .putLong("sid", subscriptionId)
                    .putBoolean("dv", defaultVoice)
                    .putBoolean("dd", defaultData)
                    .putString("devid", deviceId)
                    .putString("tac", tac)
                    .putString("siid", simId)
                    .putString("siidr", simIdPrefix)
                    .putBoolean("embd", embedded)
                    );
        }
        return json.toString();
    }

    /**
     * Parameters do not follow the field order: country iso comes before data roaming and display
     * name, so callers must pass the values in exactly this order.
     */
    public SimInfo(long ts, String cn, String ci, int dr, String dn, int mcc,
                    int mnc, int ssi, int sid, boolean embedded, String iccId) {
        timestamp = ts;
        carrierName = cn;
        countryIso = ci;
        dataRoaming = dr;
        displayName = dn;
        this.mcc = mcc;
        this.mnc = mnc;
        simSlotIndex = ssi;
        subscriptionId = sid;
        this.embedded = embedded;
        this.iccId = iccId;
    }

    public boolean isDefaultData() {
        return defaultData;
    }

    public boolean isDefaultVoice() {
        return defaultVoice;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SimInfo.
        if (o == null || getClass() != o.getClass()) return false;

        SimInfo simInfo = (SimInfo) o;

        // timestamp is not compared, so two snapshots taken at different times with the same SIM
        // data are equal, which lets DualSimInfo treat a rebuilt list as unchanged.
        if (dataRoaming != simInfo.dataRoaming) return false;
        if (mcc != simInfo.mcc) return false;
        if (mnc != simInfo.mnc) return false;
        if (simSlotIndex != simInfo.simSlotIndex) return false;
        if (subscriptionId != simInfo.subscriptionId) return false;
        if (defaultData != simInfo.defaultData) return false;
        if (defaultVoice != simInfo.defaultVoice) return false;
        if (embedded != simInfo.embedded) return false;
        if (carrierName != null ? !carrierName.equals(simInfo.carrierName) : simInfo.carrierName != null)
            return false;
        if (displayName != null ? !displayName.equals(simInfo.displayName) : simInfo.displayName != null)
            return false;
        if (countryIso != null ? !countryIso.equals(simInfo.countryIso) : simInfo.countryIso != null)
            return false;
        if (deviceId != null ? !deviceId.equals(simInfo.deviceId) : simInfo.deviceId != null)
            return false;
        if (tac != null ? !tac.equals(simInfo.tac) : simInfo.tac != null)
            return false;
        if (simId != null ? !simId.equals(simInfo.simId) : simInfo.simId != null)
            return false;
        if (simIdPrefix != null ? !simIdPrefix.equals(simInfo.simIdPrefix) : simInfo.simIdPrefix != null)
            return false;
        return iccId != null ? iccId.equals(simInfo.iccId) : simInfo.iccId == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, multiplying by 31 at each step, so equal
        // instances hash alike; null strings count as 0.
        int result = carrierName != null ? carrierName.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (countryIso != null ? countryIso.hashCode() : 0);
        result = 31 * result + dataRoaming;
        result = 31 * result + mcc;
        result = 31 * result + mnc;
        result = 31 * result + simSlotIndex;
        result = 31 * result + subscriptionId;
        result = 31 * result + (defaultData ? 1 : 0);
        result = 31 * result + (defaultVoice ? 1 : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (tac != null ? tac.hashCode() : 0);
        result = 31 * result + (simId != null ? simId.hashCode() : 0);
        result = 31 * result + (simIdPrefix != null ? simIdPrefix.hashCode() : 0);
        result = 31 * result + (iccId != null ? iccId.hashCode() : 0);
        result = 31 * result + (embedded ? 1 : 0);
        return result;
    }
}
