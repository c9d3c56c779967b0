/*
 * Jackson bean that pairs a custom name with a host number. Unknown JSON properties are skipped
 * when it is read.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetEverConnectedHost {
    public String customName;
    /**
     * This is a primitive int, so a body without hostNumber reads as 0, not null.
     */
    public int hostNumber;

    public String getCustomName() {
        return customName;
    }

    public int getHostNumber() {
        return hostNumber;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setHostNumber(int hostNumber) {
        this.hostNumber = hostNumber;
    }
}
