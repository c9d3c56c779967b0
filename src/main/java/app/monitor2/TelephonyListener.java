/*
 * Empty listener type used for MonitorHub's telephonyObservable field.
 */
package app.monitor2;

public interface TelephonyListener {
}
