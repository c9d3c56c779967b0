/*
 * Records one cell event with its time, signal, type, operator and APN, plus two country ISO codes
 * read from telephony at construction. It writes the event as a CLE{...} text record, and
 * hasKnownState tells whether either cell identifier was filled in.
 */
package app.telemetry.cell;

import sdk.telephony.TelephonyInfo;

import com.tm.device.DeviceInfo;
import com.tm.events.radio.cell.types.CellChangeType;
import com.tm.events.radio.cell.types.CellEventType;

import app.util.TimeUtils;

public class CellLogEntry {

    public boolean flag = false;
    public long cellIdentity = -1;
    public long locationCode = -1;
    public String note = "";
    public String networkType = null;
    public String radioType = null;
    public String message = "";
    public long time;
    public int signalStrength;
    public int type;
    public String operator;
    public String apn;
    public long endTime;

    public CellLogEntry(
            long timeStamp, int signalStrength, int type, String operator, String apn, String msg) {
        super();
        this.time = timeStamp;
        this.signalStrength = signalStrength;
        this.type = type;
        this.operator = operator;
        this.apn = apn;
        this.message = msg;
        // -1 marks an event with no end time, and writeTo checks exactly this value.
        this.endTime = -1;
        // Construction requires DeviceInfo.getTelephony to return a TelephonyInfo. networkType
        // gets the SIM country ISO and radioType the network country ISO.
        TelephonyInfo ph = (TelephonyInfo) DeviceInfo.getTelephony();
        this.networkType = ph.getSimCountryIso();
        this.radioType = ph.getNetworkCountryIso();
    }

    public int getType() {
        return type;
    }

    public final boolean hasKnownState() {
        // True if either locationCode or cellIdentity differs from its UNKNOWN code.
        return (locationCode != CellChangeType.UNKNOWN.getCode())
                || (cellIdentity != CellEventType.UNKNOWN.getCode());
    }

    public void writeTo(StringBuilder sb) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CLE{");

        stringBuilder.append("v{").append("2").append("}");

        // Fields are separated by # inside i{...}. With endTime -1 the ternary appends a '#' in
        // its place, giving ...#lac###note, while a set endTime gives ...#lac#<formatted
        // time>#note.
        stringBuilder
                .append("i{")
                .append(TimeUtils.format(time))
                .append('#')
                .append(type)
                .append('#')
                .append(signalStrength)
                .append('#')
                .append(flag ? "1" : "0")
                .append('#')
                .append(cellIdentity)
                .append('#')
                .append(locationCode)
                .append('#')
                .append(
                        endTime != -1
                                ? TimeUtils.format(endTime)
                                : '#')
                .append('#')
                .append(note)
                .append('}');

        // A null message is skipped; otherwise it follows the i{} block as is.
        if (message != null) {
            stringBuilder.append(message);
        }

        stringBuilder.append('}');
        sb.append(stringBuilder.toString());
    }
}
