package sdk.app.wifi;

/**
 * A source of traffic counters (e.g. traffic.usage.UsageSource).
 */
public interface CounterSource {

    long getRxBytes();

    long getTxBytes();
}
