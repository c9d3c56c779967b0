/*
 * Holds two public, mutable strings as a pair, set by the constructor.
 */
package app.devices.model;

public class NamePair {
    public String first;
    public String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
