package sdk.core.system.api;

/**
 * Type of the subscription-manager wrapper (sdk.telephony.SubscriptionInfo2) handed out by the
 * device service locator.
 */
public interface SubscriptionManagerApi {
}
