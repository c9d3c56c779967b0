/*
 * Receives package size statistics from an asynchronous observer callback and passes them to a
 * waiting thread. A successful result goes into the first slot of the shared array. The latch is
 * counted down whether or not the call succeeded, so a thread waiting on it is released either
 * way. On failure, stats[0] keeps whatever it held before.
 */
package app.location;

import android.content.pm.PackageStats;
import android.os.RemoteException;

import compat.pm.stats.observer.PackageStatsObserverStub;

import java.util.concurrent.CountDownLatch;

public final class PackageStatsCallback extends PackageStatsObserverStub {
    public final CountDownLatch latch;
    /**
     * The array must have at least one slot; only index 0 is written.
     */
    public final PackageStats[] stats;

    public PackageStatsCallback(final PackageStats[] stats, final CountDownLatch latch) {
        super();
        this.stats = stats;
        this.latch = latch;
    }


    @Override
    public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded)
            throws RemoteException {
        if (succeeded) {
            stats[0] = pStats;
        }
        latch.countDown();
    }
}
