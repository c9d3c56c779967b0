package sdk.core.telephony.api;

/**
 * Type of the usage-stats wrapper (sdk.telephony.UsageStatsProvider) handed out by the device service locator; callers cast it to the wrapper.
 */
public interface UsageStatsApi {
}
