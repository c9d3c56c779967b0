/*
 * Process-wide scan and connection inputs (channel, hidden flag, SSID, password and an SSID list),
 * kept in one instance that getInstance creates lazily with double-checked locking.
 */
package app.session.model;

import java.util.List;

public class WifiScanState {

    public static volatile WifiScanState instance;

    public int channel;
    public boolean hidden;
    public String ssid;
    public String password;
    public List<String> ssids;

    public static WifiScanState getInstance() {
        if (instance == null) {
            synchronized (SessionModel.class) {
                if (instance == null) {
                    instance = new WifiScanState();
                }
            }
        }
        return instance;
    }

    public void setSsids(final List<String> ssids) {
        this.ssids = ssids;
    }
}
