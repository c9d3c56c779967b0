/*
 * Holds one static helper that negates an emptiness test on a constant string.
 */
package app.taltenex.util;

public class ConstantCheck {

    public static boolean alwaysFalse() {
        return !"".isEmpty();
    }
}
