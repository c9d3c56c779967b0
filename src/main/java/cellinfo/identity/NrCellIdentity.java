/*
 * Represents a 5G NR cell with a 64-bit cell identity, channel number, physical cell ID, tracking
 * area and operator codes. The values come from a CellIdentityNr or, partially, from a legacy
 * GsmCellLocation plus caller codes. Both routes go through the String constructor, which hands
 * the text to the parent with RadioType.NR. writeTo appends the fields after the parent's output
 * and a Clock.now() value, and adds the channel only when it is positive. equals and hashCode
 * compare the parent's result and all six fields.
 */
package cellinfo.identity;

import android.annotation.TargetApi;
import android.telephony.CellIdentityNr;
import android.telephony.gsm.GsmCellLocation;

import app.json.JsonObject;
import telemetry.util.TelemetryUtils;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;

@TargetApi(29)
public class NrCellIdentity extends CellIdentity
{
    public long nci = -1;
    public int nrarfcn = -1;
    public int pci = -1;
    public int tac = -1;
    public int mcc = -1;
    public int mnc = -1;

    public NrCellIdentity(final String hash)
    {
        super(RadioType.NR, hash);
    }

    public NrCellIdentity(final GsmCellLocation cell, final int mcc, final int mnc)
    {
        this("");

        this.mcc = mcc;
        this.mnc = mnc;
        if (cell != null)
        {
            // getCid returns an int, so it widens into the long nci, and a missing value stays -1.
            nci = cell.getCid();
            tac = cell.getLac();
        }
    }

    @Override
    public void writeTo(final JsonObject par1)
    {
        super.writeTo(par1);
        par1.putLong("t", Clock.now());
        par1.putLong("cc", mcc);
        par1.putLong("nc", mnc);
        par1.putLong("nci", nci);
        par1.putLong("pi", pci);
        par1.putLong("tc", tac);
        if(this.nrarfcn > 0)
        {
            par1.putLong("f", this.nrarfcn);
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
        if (NrCellIdentity.class != par1.getClass())
        {
            return false;
        }
        if (!super.equals(par1))
        {
            return false;
        }
        NrCellIdentity cid = (NrCellIdentity) par1;
        if (nci != cid.nci)
        {
            return false;
        }
        if (this.nrarfcn != cid.nrarfcn)
        {
            return false;
        }
        if (pci != cid.pci)
        {
            return false;
        }
        if (tac != cid.tac)
        {
            return false;
        }
        if (mcc != cid.mcc)
        {
            return false;
        }
        if (mnc != cid.mnc)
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
        // nci is folded to 32 bits by XORing its halves. For nci 0x100000005 the shift gives 1 and
        // the XOR gives 0x100000004, and the int cast keeps 4.
        result = prime * result + (int) (nci ^ (nci >>> 32));
        result = prime * result + nrarfcn;
        result = prime * result + pci;
        result = prime * result + tac;
        result = prime * result + mcc;
        result = prime * result + mnc;
        return result;
    }

    public NrCellIdentity(CellIdentityNr cell)
    {
        this((cell != null)?cell.toString():"");

        if (cell != null)
        {
            nci = cell.getNci();
            nrarfcn = cell.getNrarfcn();
            pci = cell.getPci();
            tac = cell.getTac();

            // The operator codes arrive as strings on this path; the default of -1 matches the
            // unset value of the other fields.
            mcc = TelemetryUtils.parseIntegerOrDefault(cell.getMccString(), -1);
            mnc = TelemetryUtils.parseIntegerOrDefault(cell.getMncString(), -1);
        }
    }
}
