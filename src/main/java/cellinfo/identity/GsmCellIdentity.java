/*
 * Holds a GSM cell's country and network codes, cell ID, area code and, from API 24, its channel
 * number. The data comes either from a legacy GsmCellLocation plus caller-supplied codes or from a
 * CellIdentityGsm. Fields start at -1 and keep that value when the source is null. writeTo appends
 * them under short keys with a Clock.now() value, and toString serializes that output. Equality
 * and hashing cover the parent's result, mcc, mnc, cid and lac, but not arfcn.
 */
package cellinfo.identity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.telephony.CellIdentityGsm;
import android.telephony.gsm.GsmCellLocation;

import app.json.JsonObject;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.device.DeviceInfo;

public class GsmCellIdentity extends CellIdentity
{
    public int mcc = -1;

    public int mnc = -1;

    public int cid = -1;

    public int lac = -1;

    public int arfcn = -1;

    public GsmCellIdentity(final GsmCellLocation cell, final int mcc, final int mnc)
    {
        super(RadioType.GSM, "");

        // The legacy location has no operator codes, so mcc and mnc come from the caller and are
        // kept even when cell is null.
        this.mcc = mcc;
        this.mnc = mnc;

        if (cell != null)
        {
            cid = cell.getCid();
            lac = cell.getLac();
        }
    }

    @Override
    @TargetApi(18)
    public void writeTo(final JsonObject par1)
    {
        super.writeTo(par1);
        par1.putLong("t", Clock.now());
        par1.putLong("lc", lac);
        par1.putLong("ci", cid);
        par1.putLong("cc", mcc);
        par1.putLong("nc", mnc);
        // The channel key is written only for a positive value, so the -1 default and 0 never
        // appear in the output.
        if(this.arfcn > 0)
        {
            par1.putLong("f", this.arfcn);
        }
    }

    @Override
    public boolean equals(final Object par1)
    {
        if (this == par1)
        {
            return true;
        }
        if (par1 == null)
        {
            return false;
        }
        if (GsmCellIdentity.class != par1.getClass())
        {
            return false;
        }
        if (!super.equals(par1))
        {
            return false;
        }
        GsmCellIdentity cid = (GsmCellIdentity) par1;
        if (mcc != cid.mcc)
        {
            return false;
        }
        if (mnc != cid.mnc)
        {
            return false;
        }
        if (this.cid != cid.cid)
        {
            return false;
        }
        if (lac != cid.lac)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + mcc;
        result = prime * result + mnc;
        result = prime * result + cid;
        result = prime * result + lac;
        return result;
    }

    @Override
    @TargetApi(18)
    public String toString()
    {
        final JsonObject json = new JsonObject();
        writeTo(json);
        return json.toString();
    }

    @SuppressLint("NewApi")
    @TargetApi(17)
    public GsmCellIdentity(final CellIdentityGsm cell)
    {
        super(RadioType.GSM, (cell != null)?cell.toString():"");

        if (cell != null)
        {
            mcc = cell.getMcc();
            mnc = cell.getMnc();
            cid = cell.getCid();
            lac = cell.getLac();
            // getArfcn exists only from API 24, so older devices keep arfcn at -1 and writeTo
            // omits f.
            if(DeviceInfo.getSdkVersion() >= 24)
                this.arfcn = cell.getArfcn();
        }
    }
}
