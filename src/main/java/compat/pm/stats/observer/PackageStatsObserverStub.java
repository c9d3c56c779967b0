package compat.pm.stats.observer;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of the platform's package-stats observer (android.content.pm.IPackageStatsObserver,
 * hidden from the SDK): the package manager calls its one-way method with the measured sizes.
 * Subclasses receive them in onGetStatsCompleted.
 */
public abstract class PackageStatsObserverStub extends Binder implements IInterface {

    public static final String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
    static final int TRANSACTION_onGetStatsCompleted = IBinder.FIRST_CALL_TRANSACTION;

    public PackageStatsObserverStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onGetStatsCompleted: {
                data.enforceInterface(DESCRIPTOR);
                PackageStats stats = data.readInt() != 0 ? PackageStats.CREATOR.createFromParcel(data) : null;
                boolean succeeded = data.readInt() != 0;
                onGetStatsCompleted(stats, succeeded);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
