/*
 * Mutable holder pairing two int values, first and second.
 */
package app.traffic.background;

public class IntPair {
    public int first, second;
}
