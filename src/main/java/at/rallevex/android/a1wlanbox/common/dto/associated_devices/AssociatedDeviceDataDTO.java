/*
 * One associated device, read or written as {"associated_device":{...}}. It holds an int id plus
 * optional PLC and mesh sections, each with its own WifiDTO. Unknown keys inside the wrapper are
 * skipped.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("associated_device")
public class AssociatedDeviceDataDTO {

    public int mGuid;
    public PlcDataDTO mPlcData;
    public MeshDataDTO mMeshData;

    public int getGuid() {
        return mGuid;
    }

    public PlcDataDTO getPlcData() {
        return mPlcData;
    }

    public MeshDataDTO getMeshData() {
        return mMeshData;
    }

    public void setGuid(int mGuid) {
        this.mGuid = mGuid;
    }

    public void setPlcData(PlcDataDTO mPlcData) {
        this.mPlcData = mPlcData;
    }

    public void setMeshData(MeshDataDTO mMeshData) {
        this.mMeshData = mMeshData;
    }

    /**
     * PlcDataDTO defines no toString, so mPlcData prints in Object's class-and-hash form (or
     * null), while mMeshData prints its fields.
     */
    @Override
    public String toString() {
        return "AssociatedDeviceDataDTO{" +
                "mGuid=" + mGuid +
                ", mPlcData=" + mPlcData +
                ", mMeshData=" + mMeshData +
                '}';
    }

}
