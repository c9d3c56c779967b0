/*
 * Captures a TD-SCDMA cell's cell ID, cell parameter ID, channel number, area code and operator
 * codes, with -1 marking anything unset. The values come from a CellIdentityTdscdma or from a
 * legacy GsmCellLocation plus caller-supplied codes. writeTo appends them under short keys after
 * the parent's output and a Clock.now() value. equals and hashCode cover the parent's result and
 * all six fields.
 */
package cellinfo.identity;

import android.annotation.TargetApi;
import android.telephony.CellIdentityTdscdma;
import android.telephony.gsm.GsmCellLocation;

import app.json.JsonObject;
import telemetry.util.TelemetryUtils;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;

import java.util.Objects;

@TargetApi(29)
public class TdscdmaCellIdentity extends CellIdentity
{
    public int cid = -1;
    public int mcc = -1;
    public int mnc = -1;
    public int uarfcn = -1;
    public int lac = -1;
    public int cpid = -1;

    public TdscdmaCellIdentity(final GsmCellLocation cell, final int mcc, final int mnc)
    {
        // The legacy path fills only cid and lac, so cpid and uarfcn stay -1.
        super(RadioType.TDSCDMA, "");

        this.mcc = mcc;
        this.mnc = mnc;

        if (cell != null)
        {
            cid = cell.getCid();
            lac = cell.getLac();
        }
    }

    @Override
    public void writeTo(JsonObject par1)
    {
        super.writeTo(par1);
        par1.putLong("t", Clock.now());
        par1.putLong("cc", mcc);
        par1.putLong("nc", mnc);
        par1.putLong("ci", cid);
        par1.putLong("cpid", cpid);
        par1.putLong("lc", lac);
        if(this.uarfcn > 0)
        {
            par1.putLong("f", this.uarfcn);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // An instanceof test is used here, so a subclass instance can pass this check; a null
        // argument fails it and returns false.
        if (!(o instanceof TdscdmaCellIdentity))
            return false;
        if (!super.equals(o))
            return false;
        TdscdmaCellIdentity that = (TdscdmaCellIdentity) o;
        return cid == that.cid &&
                mcc == that.mcc &&
                mnc == that.mnc &&
                uarfcn == that.uarfcn &&
                lac == that.lac &&
                cpid == that.cpid;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each value into a new array, so each call allocates.
        return Objects.hash(super.hashCode(), cid, mcc, mnc, uarfcn, lac, cpid);
    }

    public TdscdmaCellIdentity(final CellIdentityTdscdma cell)
    {
        super(RadioType.TDSCDMA, (cell != null)?cell.toString():"");

        if (cell != null)
        {
            cid = cell.getCid();
            cpid = cell.getCpid();
            uarfcn = cell.getUarfcn();
            lac = cell.getLac();
            mcc = TelemetryUtils.parseIntegerOrDefault(cell.getMccString(), -1);
            mnc = TelemetryUtils.parseIntegerOrDefault(cell.getMncString(), -1);
        }
    }
}
