/*
 * Captures a CDMA cell's base station, network and system IDs plus the base station coordinates,
 * either from a legacy CdmaCellLocation or from a CellIdentityCdma. When the source is null, every
 * ID stays -1 and both coordinates stay 0. writeTo appends these fields under short keys after the
 * parent's output, together with a Clock.now() value under t, and toString renders that same JSON.
 * Equality and hashing use only the parent's result and the three IDs, so two readings of one
 * station with different coordinates compare equal.
 */
package cellinfo.identity;

import android.annotation.TargetApi;
import android.telephony.CellIdentityCdma;
import android.telephony.cdma.CdmaCellLocation;

import app.json.JsonObject;
import app.location.Clock;
import com.tm.cellinfo.location.CellIdentity;

public class CdmaCellIdentity extends CellIdentity
{
    public int baseStationId = -1;

    public int networkId = -1;

    public int systemId = -1;

    public int latitude = 0;

    public int longitude = 0;

    public CdmaCellIdentity(final CdmaCellLocation cell)
    {
        // The legacy location carries no platform text, so an empty string is passed up.
        super(RadioType.CDMA, "");

        if (cell != null)
        {
            baseStationId = cell.getBaseStationId();
            networkId = cell.getNetworkId();
            systemId = cell.getSystemId();
            latitude = cell.getBaseStationLatitude();
            longitude = cell.getBaseStationLongitude();
        }
    }

    @Override
    public void writeTo(final JsonObject par1)
    {
        // Parent keys go first. The t value is read at write time, so two calls on one object can
        // emit different t values.
        super.writeTo(par1);
        par1.putLong("t", Clock.now());
        par1.putLong("bi", baseStationId);
        par1.putLong("ni", networkId);
        par1.putLong("si", systemId);
        par1.putLong("la", latitude);
        par1.putLong("lo", longitude);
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
        if (CdmaCellIdentity.class != par1.getClass())
        {
            return false;
        }
        if (!super.equals(par1))
        {
            return false;
        }
        CdmaCellIdentity cid = (CdmaCellIdentity) par1;
        if (baseStationId != cid.baseStationId)
        {
            return false;
        }
        if (networkId != cid.networkId)
        {
            return false;
        }
        if (systemId != cid.systemId)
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
        result = prime * result + baseStationId;
        result = prime * result + networkId;
        result = prime * result + systemId;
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

    @TargetApi(18)
    public CdmaCellIdentity(final CellIdentityCdma cell)
    {
        // The platform object's toString text goes to the parent; a null cell falls back to an
        // empty string and leaves every field at its default.
        super(RadioType.CDMA, (cell != null)?cell.toString():"");

        if (cell != null)
        {
            baseStationId = cell.getBasestationId();
            networkId = cell.getNetworkId();
            systemId = cell.getSystemId();
            latitude = cell.getLatitude();
            longitude = cell.getLongitude();
        }
    }
}
