package sdk.core.telephony.api;

/**
 * Type of the Wi-Fi wrapper (sdk.telephony.WifiProvider) handed out by the device service locator; callers cast it to the wrapper.
 */
public interface WifiApi {
}
