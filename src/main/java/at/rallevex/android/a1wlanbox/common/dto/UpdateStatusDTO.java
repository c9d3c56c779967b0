/*
 * App update status exchanged as JSON wrapped in a single object keyed update, for example
 * {"update":{"status":...,"newestVersion":...}}. All six fields are plain strings, versions
 * included, so no version ordering or forced-update decision is made in this class. toString
 * prints every field.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("update")
public class UpdateStatusDTO {

     public String mobilePlatform;

     public String status;

     public String newestVersion;

     public String forcedUpdateBeforeVersion;

     public String installedVersion;

     public String updateInfoText;

    public String getForcedUpdateBeforeVersion() {
        return forcedUpdateBeforeVersion;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public String getMobilePlatform() {
        return mobilePlatform;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateInfoText() {
        return updateInfoText;
    }

    public void setForcedUpdateBeforeVersion(String forcedUpdateBeforeVersion) {
        this.forcedUpdateBeforeVersion = forcedUpdateBeforeVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    public void setMobilePlatform(String mobilePlatform) {
        this.mobilePlatform = mobilePlatform;
    }

    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateInfoText(String updateInfoText) {
        this.updateInfoText = updateInfoText;
    }


    @Override
    public String toString() {
        return "UpdateStatusDTO{" +
                "mobilePlatform='" + mobilePlatform + '\'' +
                ", status='" + status + '\'' +
                ", newestVersion='" + newestVersion + '\'' +
                ", forcedUpdateBeforeVersion='" + forcedUpdateBeforeVersion + '\'' +
                ", installedVersion='" + installedVersion + '\'' +
                ", updateInfoText='" + updateInfoText + '\'' +
                '}';
    }
}
