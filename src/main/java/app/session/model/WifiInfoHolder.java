/*
 * Keeps one process-wide WifiInfoDTO slot. It is created lazily through getInstance with
 * double-checked locking on a volatile field, so any screen can read or replace the current Wi-Fi
 * info.
 */
package app.session.model;

import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;

public class WifiInfoHolder {

    public static volatile WifiInfoHolder instance;

    public WifiInfoDTO wifiInfo;

    /**
     * @return Returns instance of @link{WifiInfoHolder}
     */
    public static WifiInfoHolder getInstance() {
        if (instance == null) {
            synchronized (SessionModel.class) {
                if (instance == null) {
                    instance = new WifiInfoHolder();
                }
            }
        }
        return instance;
    }
}
