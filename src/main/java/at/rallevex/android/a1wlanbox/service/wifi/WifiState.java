/*
 * Names six Wi-Fi states: four connected outcomes, disabled, and enabled but unconnected.
 */
package at.rallevex.android.a1wlanbox.service.wifi;

public enum WifiState {
    CONNECTED_CORRECT,
    CONNECTED_WRONG,
    CONNECTED_ERROR_BACKEND,

    CONNECTED_ERROR_MODEM,
    DISABLED,
    ENABLED_BUT_NOT_CONNECTED
}
