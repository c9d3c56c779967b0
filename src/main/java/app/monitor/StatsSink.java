package app.monitor;

/**
 * Receives the dispatcher's cell events: a cell change (notifyCellChanged) and a cell signal
 * reading (notifyCellSignal).
 */
public interface StatsSink {
    void onStatusEvent(int state);

    void onVersionCheck(int versionOld, int versionNew);
}
