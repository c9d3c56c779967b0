/*
 * Records a WCDMA cell's operator codes, area code, full cell ID, a 16-bit short cell ID derived
 * from it and, from API 24, its channel number. The data comes from a legacy GsmCellLocation plus
 * caller codes or from a CellIdentityWcdma. writeTo appends the full cid, lac, the codes and the
 * optional channel after the parent's output and a Clock.now() value, and toString returns that
 * JSON. Equality and hashing use the parent's result, mcc, mnc, cid and lac.
 */
package cellinfo.identity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.telephony.CellIdentityWcdma;
import android.telephony.gsm.GsmCellLocation;

import app.json.JsonObject;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.device.DeviceInfo;

public class WcdmaCellIdentity extends CellIdentity
{
    public int mcc = -1;

    public int mnc = -1;

    public int ci = -1;

    public int lac = -1;

    public int uarfcn = -1;

    public int cid = -1;

    public WcdmaCellIdentity(final GsmCellLocation cell, final int mcc, final int mnc)
    {
        super(RadioType.WCDMA, "");

        this.mcc = mcc;
        this.mnc = mnc;
        if (cell != null)
        {
            this.cid = cell.getCid();
            lac = cell.getLac();
            // Only a non-negative cid is masked, and its low 16 bits become ci. For example, cid
            // 0x0012ABCD gives ci 0xABCD, while -1 leaves ci at -1.
            if(this.cid >= 0)
                ci = this.cid & 0x0000FFFF;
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
        // A channel of -1 or 0 is omitted, so devices below API 24 produce no f key.
        if(this.uarfcn > 0)
        {
            par1.putLong("f", this.uarfcn);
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
        if (WcdmaCellIdentity.class != par1.getClass())
        {
            return false;
        }
        if (!super.equals(par1))
        {
            return false;
        }
        WcdmaCellIdentity cid = (WcdmaCellIdentity) par1;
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
    @TargetApi(18)
    public WcdmaCellIdentity(final CellIdentityWcdma cell)
    {
        // The platform object's toString text is passed up; a null cell yields an empty string and
        // leaves all fields at their defaults.
        super(RadioType.WCDMA, (cell != null)?cell.toString():"");

        if (cell != null)
        {
            mcc = cell.getMcc();
            mnc = cell.getMnc();
            this.cid = cell.getCid();
            lac = cell.getLac();
            if(this.cid >= 0)
                ci = this.cid & 0x0000FFFF;
            // getUarfcn exists only from API 24, so on earlier levels uarfcn stays -1.
            if(DeviceInfo.getSdkVersion() >= 24)
                this.uarfcn = cell.getUarfcn();
        }
    }
}
