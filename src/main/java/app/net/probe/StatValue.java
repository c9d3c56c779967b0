/*
 * Pairs an instant and an average long value, both starting at 0, and prints both in toString.
 */
package app.net.probe;

public class StatValue {
    public long instantValue;
    public long averageValue;

    public StatValue() {
        this.instantValue = 0;
        this.averageValue = 0;
    }

    public String toString() {
        return "STValueContainer{instantVal=" + this.instantValue + ", avgVal=" + this.averageValue + '}';
    }
}
