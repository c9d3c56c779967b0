package app.core.telephony.api;

/**
 * Marker type under which the device locator hands out the power service wrapper.
 */
public interface PowerServiceApi {
}
