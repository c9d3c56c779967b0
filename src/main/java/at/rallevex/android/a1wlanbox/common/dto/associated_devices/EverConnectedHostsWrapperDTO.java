/*
 * Matches a JSON object whose everConnectedHosts key holds the host list. The list is stored and
 * returned as the same ArrayList instance, without copying.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import java.util.ArrayList;

public class EverConnectedHostsWrapperDTO {

    public ArrayList<EverConnectedHostsDTO> everConnectedHosts;

    public ArrayList<EverConnectedHostsDTO> getEverConnectedHosts() {
        return everConnectedHosts;
    }

    public void setEverConnectedHosts(ArrayList<EverConnectedHostsDTO> everConnectedHosts) {
        this.everConnectedHosts = everConnectedHosts;
    }
}
