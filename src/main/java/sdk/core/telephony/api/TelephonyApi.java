package sdk.core.telephony.api;

/**
 * Type of the telephony wrapper (sdk.telephony.TelephonyInfo) handed out by the device service locator; callers cast it to the wrapper.
 */
public interface TelephonyApi {
}
