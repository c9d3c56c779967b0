/*
 * Serializable holder for the profiles list. Unlike ProfileDTO it has no @JsonIgnoreProperties, so
 * under default Jackson settings an unknown top-level key makes reading fail.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileWrapperDTO implements Serializable {

    public ArrayList<ProfileDTO> profiles;

    public ArrayList<ProfileDTO> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<ProfileDTO> profiles) {
        this.profiles = profiles;
    }

}
