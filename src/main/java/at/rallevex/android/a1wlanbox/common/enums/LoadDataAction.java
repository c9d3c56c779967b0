/*
 * Enumerates two load steps: initializing the modem connection and loading device data.
 */
package at.rallevex.android.a1wlanbox.common.enums;

@SuppressWarnings("unused")
public enum LoadDataAction {

    INITIALIZE_MODEM_CONNECTION,
    LOAD_DEVICE_DATA
}
