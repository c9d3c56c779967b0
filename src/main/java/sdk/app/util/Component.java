package sdk.app.util;

/**
 * A monitoring component: something the measurement manager starts, collects from and stops
 * (e.g. traffic.usage.UsageSource).
 */
public interface Component {

    boolean start();

    void flush();
}
