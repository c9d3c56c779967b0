package app.wifi.monitor;

import n.p.p;

public final class BooleanCombiner implements p {

    public static final BooleanCombiner INSTANCE = new BooleanCombiner();

    private BooleanCombiner() { }

    /**
     * Both values go to WifiObserver.accept, and the second argument is always returned.
     */
    @Override
    public final Object a(Object value1, Object value2) {
        // Non-Boolean arguments throw ClassCastException here.
        Boolean first = (Boolean) value1;
        Boolean second = (Boolean) value2;
        WifiObserver.accept(first, second);
        return second;
    }
}
