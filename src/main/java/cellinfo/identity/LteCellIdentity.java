/*
 * Describes an LTE cell by mcc, mnc, cell identity, physical cell ID, tracking area code, channel
 * number and bandwidth. The values come from a CellIdentityLte or, with fewer fields, from a
 * legacy GsmCellLocation plus caller-supplied codes. Both of those constructors delegate to the
 * String constructor, which passes the text up to the parent with RadioType.LTE. writeTo emits the
 * fields under short keys after the parent's output and a Clock.now() value, and toString returns
 * that JSON. Equality and hashing include the channel number and bandwidth along with the parent's
 * result and the identity fields.
 */
package cellinfo.identity;

import android.annotation.TargetApi;
import android.telephony.CellIdentityLte;
import android.telephony.gsm.GsmCellLocation;

import app.json.JsonObject;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.device.DeviceInfo;

public class LteCellIdentity extends CellIdentity
{
    public int mcc = -1;

    public int mnc = -1;

    public int ci = -1;

    public int pci = -1;

    public int tac = -1;

    public int earfcn = -1;

    public int bandwidth = -1;

    public LteCellIdentity(final String hash)
    {
        super(RadioType.LTE, hash);
    }

    public LteCellIdentity(final GsmCellLocation cell, final int mcc, final int mnc)
    {
        this("");

        this.mcc = mcc;
        this.mnc = mnc;
        if (cell != null)
        {
            // The legacy location reports LTE values through its GSM getters: getCid feeds ci and
            // getLac feeds tac, while pci, earfcn and bandwidth stay -1.
            ci = cell.getCid();
            tac = cell.getLac();
        }
    }

    @Override
    @TargetApi(18)
    public void writeTo(final JsonObject par1)
    {
        super.writeTo(par1);
        par1.putLong("t", Clock.now());
        par1.putLong("cc", mcc);
        par1.putLong("nc", mnc);
        par1.putLong("ci", ci);
        par1.putLong("pi", pci);
        par1.putLong("tc", tac);
        // earfcn and bandwidth are optional keys, written only when positive, so unset -1 values
        // are left out.
        if(this.earfcn > 0)
        {
            par1.putLong("f", this.earfcn);
        }
        if(this.bandwidth > 0)
        {
            par1.putLong("bw", this.bandwidth);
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
        if (LteCellIdentity.class != par1.getClass())
        {
            return false;
        }
        if (!super.equals(par1))
        {
            return false;
        }
        LteCellIdentity cid = (LteCellIdentity) par1;
        if (mcc != cid.mcc)
        {
            return false;
        }
        if (mnc != cid.mnc)
        {
            return false;
        }
        if (ci != cid.ci)
        {
            return false;
        }
        if (pci != cid.pci)
        {
            return false;
        }      
        if (this.bandwidth != cid.bandwidth)
        {
            return false;
        }         
        if (this.earfcn != cid.earfcn)
        {
            return false;
        }  
        if (tac != cid.tac)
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
        result = prime * result + ci;
        result = prime * result + pci;
        result = prime * result + tac;
        result = prime * result + bandwidth;
        result = prime * result + earfcn;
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

    @TargetApi(17)
    public LteCellIdentity(CellIdentityLte cell)
    {
        // The platform text is computed inline before the null check because a this(...) call must
        // be the first statement.
        this((cell != null)?cell.toString():"");

        if (cell != null)
        {
            mcc = cell.getMcc();
            mnc = cell.getMnc();
            ci = cell.getCi();
            pci = cell.getPci();
            tac = cell.getTac();            
            // Each getter is gated by the API level it needs: earfcn from 24 and bandwidth from
            // 28. On older levels both stay -1.
            if(DeviceInfo.getSdkVersion() >= 24)
                this.earfcn = cell.getEarfcn();
            if(DeviceInfo.getSdkVersion() >= 28)
                this.bandwidth = cell.getBandwidth();
        }
    }
}
