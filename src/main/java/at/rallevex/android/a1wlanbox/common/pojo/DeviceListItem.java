/*
 * Holds one device's list data and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: five
 * strings, the guid, the associated flag as a boxed value, then the category. firmwareVersion and
 * deviceType are not parceled, so a copy rebuilt from a parcel holds null for them.
 */
package at.rallevex.android.a1wlanbox.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceListItem implements Parcelable {
    public String friendlyName;
    public String model;
    public String serialNumber;
    public String accessType;
    public String imagePath;
    public boolean associatedDevice;
    /**
     * Key that ModemData compares with each associated device's guid to find that device's entry.
     */
    public int guid;
    public String firmwareVersion;

    public String deviceType;
    public String deviceCategory;

    /**
     * Android looks up this field by the name CREATOR to rebuild items. createFromParcel hands the
     * parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceListItem> CREATOR = new Parcelable.Creator() {
        @Override
        public DeviceListItem createFromParcel(Parcel in) {
            return new DeviceListItem(in);
        }

        @Override
        public DeviceListItem[] newArray(int size) {
            return new DeviceListItem[size];
        }
    };

    /**
     * Typ des Zugriffs
     *
     * @return Typ des Zugriffs
     */
    public String getAccessType() {
        return accessType;
    }

    /**
     * Typ der Kategorie
     *
     * @return Typ der Kategorie
     */
    public String getDeviceCategory() {
        return deviceCategory;
    }

    /**
     * Typ des Geräts
     *
     * @return Typ des Geräts
     */
    public String getDeviceType() {
        return deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Anzuzeigender Name des Geräts
     *
     * @return Anzuzeigender Name des Geräts
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    public int getGuid() {
        return guid;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Geräte Modell
     *
     * @return Geräte Modell
     */
    public String getModel() {
        return model;
    }

    /**
     * Serienummer des Geräts
     *
     * @return Serienummer des Geräts
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gibt zurück ob mit dem Gerät verbunden ist oder nicht
     *
     * @return Ist verbunden mit dem Gerät.
     */
    public boolean isAssociatedDevice() {
        return associatedDevice;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setAssociatedDevice(boolean associatedDevice) {
        this.associatedDevice = associatedDevice;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(friendlyName);
        dest.writeString(model);
        dest.writeString(serialNumber);
        dest.writeString(accessType);
        dest.writeString(imagePath);
        dest.writeInt(guid);
        // writeValue stores a type tag before the boolean, so the reader must use readValue rather
        // than readInt to stay aligned.
        dest.writeValue(associatedDevice);
        dest.writeString(deviceCategory);
    }

    /**
     * Empty constructor for building an item through the setters before parceling.
     */
    public DeviceListItem() {
    }

    /**
     * A Parcel holds no field names, so the reads must follow writeToParcel's order exactly.
     * Moving one read shifts every later value.
     */
    public DeviceListItem(Parcel in) {
        friendlyName = in.readString();
        model = in.readString();
        serialNumber = in.readString();
        accessType = in.readString();
        imagePath = in.readString();
        guid = in.readInt();
        // A null class loader is enough for a Boolean. The cast then unboxes the value into the
        // primitive field.
        associatedDevice = (Boolean) in.readValue(null);
        deviceCategory = in.readString();
    }
}
