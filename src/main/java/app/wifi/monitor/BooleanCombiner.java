/*
 * Raw two-argument function that casts both inputs to Boolean, passes them to WifiObserver.accept
 * and returns the second. Inputs that are not Boolean throw ClassCastException.
 */
package app.wifi.monitor;

import rx.functions.Func2;

public final class BooleanCombiner implements Func2 {

    public static final BooleanCombiner INSTANCE = new BooleanCombiner();

    private BooleanCombiner() { }

    @Override
    public final Object call(Object value1, Object value2) {
        Boolean first = (Boolean) value1;
        Boolean second = (Boolean) value2;
        WifiObserver.accept(first, second);
        return second;
    }
}
