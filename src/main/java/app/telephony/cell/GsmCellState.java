/*
 * Represents a GSM, WCDMA or LTE cell by location or tracking area code and cell ID, with country
 * and network codes when known. Cells come from a legacy GsmCellLocation plus operator, from a
 * CellInfo of one of the three technologies, or from a "lac#cid" string, and each path ends by
 * caching isValid into valid. Equality, hashing and toString use only lac and cid, and the string
 * form is the one the String[] constructor parses back.
 */
package app.telephony.cell;

import android.annotation.TargetApi;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.gsm.GsmCellLocation;

import app.core.util.TelephonyUtils;
import app.util.TimeUtils;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.sim.OperatorInfo;

/**
 * A GSM cell abstraction for GSM, WCDMA and LTE
 */
public class GsmCellState extends CellState {
    public int lac, cid;
    public int mcc, mnc;

    public GsmCellState() {
        super();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
    }

    @Override
    public boolean isValid() {
        // Valid when either lac or cid is positive; mcc and mnc play no part.
        return cid > 0 || lac > 0;
    }

    public GsmCellState(GsmCellLocation cellLocation, OperatorInfo operatorInfo) {
        this();
        location = cellLocation;
        cellIdentity = operatorInfo;
        // The radio access is taken from the current cellular network type, not from the passed
        // location.
        networkType = RadioAccess.fromValue(NetworkUtils.getCellularNetworkType().radioAccess);
        lac = cellLocation.getLac();
        cid = cellLocation.getCid();
        location = cellLocation;
        if (operatorInfo != null) {
            mcc = operatorInfo.mcc;
            mnc = operatorInfo.mnc;
        }
        // Replaces the default VOICE and DATA set with the types derived from the operator.
        types = TelephonyUtils.getNetworkTypes(operatorInfo);
        this.valid = isValid();
    }

    @TargetApi(18)
    public GsmCellState(CellInfo ci) {
        this();
        // On older SDKs, or when the identity is missing below, the object keeps its defaults with
        // valid false and no location.
        if (DeviceInfo.getSdkVersion() < 18)
            return;

        if (ci instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentity = ((CellInfoGsm)ci).getCellIdentity();
            if (cellIdentity == null)
                return;
            networkType = RadioAccess.GSM;
            mcc = cellIdentity.getMcc();
            mnc = cellIdentity.getMnc();
            lac = cellIdentity.getLac();
            cid = cellIdentity.getCid();
        } else if (ci instanceof CellInfoLte) {
            CellIdentityLte cellIdentity = ((CellInfoLte)ci).getCellIdentity();
            if (cellIdentity == null)
                return;
            networkType = RadioAccess.LTE;
            mcc = cellIdentity.getMcc();
            mnc = cellIdentity.getMnc();
            // For LTE the tracking area code is stored in lac and the cell identity in cid.
            lac = cellIdentity.getTac();
            cid = cellIdentity.getCi();
        } else if (ci instanceof CellInfoWcdma) {
            CellIdentityWcdma cellIdentity = ((CellInfoWcdma)ci).getCellIdentity();
            if (cellIdentity == null)
                return;
            networkType = RadioAccess.UMTS;
            mcc = cellIdentity.getMcc();
            mnc = cellIdentity.getMnc();
            lac = cellIdentity.getLac();
            cid = cellIdentity.getCid();
        }
        // Here cellIdentity is the inherited OperatorInfo field, since the local variables of that
        // name live only inside the branches; a CellInfo of any other type leaves mcc, mnc, lac
        // and cid at zero.
        cellIdentity.mcc = mcc;
        cellIdentity.mnc = mnc;
        types = TelephonyUtils.getNetworkTypes(cellIdentity);
        this.timestamp = TimeUtils.nanosToWallTime(ci.getTimeStamp());
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(lac, cid);
        location = gsm;
        this.valid = isValid();
    }

    public GsmCellState(String[] fields) {
        this();
        if (fields != null && fields.length == 2) {
            try {
                lac = Integer.parseInt(fields[0]);
                cid = Integer.parseInt(fields[1]);
            } catch (Exception e) {
                lac = 0;
                cid = 0;
            }
        }
        // The string carries only lac and cid, so operator codes and network type are reset; e.g.
        // "1234#5678" yields lac 1234, cid 5678 and a valid cell.
        mcc = 0;
        mnc = 0;
        networkType = RadioAccess.UNKNOWN;
        GsmCellLocation cellLocation = new GsmCellLocation();
        cellLocation.setLacAndCid(lac, cid);
        location = cellLocation;
        this.valid = isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GsmCellState))
            return false;
        if (o == this)
            return true;
        GsmCellState cell = (GsmCellState)o;
        return lac == cell.lac && cid == cell.cid;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + lac;
        hash = 31 * hash + cid;
        return hash;
    }

    @Override
    public String toString() {
        return lac + "#" + cid;
    }
}
