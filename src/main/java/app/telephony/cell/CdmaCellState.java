/*
 * Models a CDMA cell by its system, network and base station IDs plus base station coordinates,
 * built from a legacy CdmaCellLocation, a CellInfoCdma, or a split '#' string. Each constructor
 * fills the fields, then toCellLocation rebuilds the platform location from them and valid is
 * cached from isValid. toString writes the same five-field order the String[] constructor reads,
 * so a cell round-trips through CellState.fromString.
 */
package app.telephony.cell;

import android.annotation.TargetApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.cdma.CdmaCellLocation;

import app.util.TimeUtils;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.sim.OperatorInfo;

public class CdmaCellState extends CellState {
    public int systemId, networkId;
    public int baseStationId;
    public int latitude, longitude;

    public CdmaCellState() {
        super();
        networkType = RadioAccess.CDMA;
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        cellIdentity = new OperatorInfo(OperatorInfo.OperatorType.NETWORK);
    }

    @Override
    public boolean isValid() {
        // Valid when any one ID is positive; coordinates play no part, so a cell with only
        // systemId 4 counts as valid.
        return baseStationId > 0 || networkId > 0 || systemId > 0;
    }

    @TargetApi(5)
    public CdmaCellState(CdmaCellLocation cellLocation) {
        this();
        location = cellLocation;
        baseStationId = cellLocation.getBaseStationId();
        systemId = cellLocation.getSystemId();
        networkId = cellLocation.getNetworkId();
        latitude = cellLocation.getBaseStationLatitude();
        longitude = cellLocation.getBaseStationLongitude();
        // Replaces the passed-in location with a new object built from the copied fields.
        toCellLocation();
        this.valid = isValid();
    }

    public CdmaCellState(String[] serialized) {
        this();
        // Accepts exactly five fields in toString order; e.g. "4#12#301#-1000#2000" gives systemId
        // 4, networkId 12, baseStationId 301, longitude -1000, latitude 2000. Any other length
        // leaves all fields zero.
        if (serialized != null && serialized.length == 5) {
            try {
                systemId = Integer.parseInt(serialized[0]);
                networkId = Integer.parseInt(serialized[1]);
                baseStationId = Integer.parseInt(serialized[2]);
                longitude = Integer.parseInt(serialized[3]);
                latitude = Integer.parseInt(serialized[4]);
            } catch (Exception e) {
                // One unparsable field zeroes all five, so isValid then reports false rather than
                // keeping a partial cell.
                systemId = 0;
                networkId = 0;
                baseStationId = 0;
                longitude = 0;
                latitude = 0;
            }
        }
        toCellLocation();
        this.valid = isValid();
    }

    @TargetApi(17)
    public CdmaCellState(CellInfo ci) {
        this();
        CellIdentityCdma cid = ((CellInfoCdma)ci).getCellIdentity();
        // Without an identity the cell keeps its defaults: valid stays false, location stays unset
        // and the timestamp stays the one taken at construction.
        if (cid == null)
            return;
        baseStationId = cid.getBasestationId();
        systemId = cid.getSystemId();
        networkId = cid.getNetworkId();
        latitude = cid.getLatitude();
        longitude = cid.getLongitude();
        toCellLocation();

        this.valid = isValid();
        this.timestamp = TimeUtils.nanosToWallTime(ci.getTimeStamp());
    }

    @TargetApi(5)
    public final void toCellLocation() {
        CdmaCellLocation cdmaLocation = new CdmaCellLocation();
        cdmaLocation.setCellLocationData(baseStationId, latitude, longitude, systemId, networkId);
        location = cdmaLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CdmaCellState))
            return false;
        if (o == this)
            return true;
        CdmaCellState cell = (CdmaCellState)o;
        return systemId == cell.systemId
                && networkId == cell.networkId
                && baseStationId == cell.baseStationId
                && latitude == cell.latitude
                && longitude == cell.longitude;
    }

    @Override
    public int hashCode() {
        // Hashes only the three IDs; equals also requires matching coordinates, so equal cells
        // still share a hash.
        int hash = 17;
        hash = 31 * hash + baseStationId;
        hash = 31 * hash + systemId;
        hash = 31 * hash + networkId;
        return hash;
    }

    @Override
    public String toString() {
        return systemId + "#" + networkId + "#" + baseStationId + "#" + longitude + "#" + latitude;
    }
}
