/*
 * Bridges Android wifi broadcasts into RxJava subscribers. Each register method creates a receiver
 * bound to the given subscriber and registers it on the stored context. It also attaches a
 * subscription that unregisters the receiver when the subscriber unsubscribes. Unregistering runs
 * on the main thread, directly if already there and otherwise through a one-shot main-thread
 * worker. getTag supplies the log tag that both receivers use.
 */
package app.wifi.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.TimeInterval;
import rx.subscriptions.Subscriptions;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers wifi broadcast receivers that emit into the given subscriber and unregisters them
 * on the main thread once the subscriber is unsubscribed.
 */
public class WifiMonitor {

    /**
     * The field is read again at unregister time, so replacing it after registration would
     * unregister on a different context.
     */
    public Context context;


    public WifiMonitor(Context context) {
        this.context = context;
    }


    public void registerConnectionReceiver(final WifiManager wifiManager, IntentFilter intentFilter, final Subscriber<? super String> emitter) {
        final BroadcastReceiver mReceiver = new WifiConnectionReceiver(this, wifiManager, emitter);
        context.registerReceiver(mReceiver, intentFilter);
        final Action0 unregister = new Action0() {
            @Override
            public void call() {
                context.unregisterReceiver(mReceiver);
            }
        };

        // unregister receiver
        emitter.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // Unsubscription can happen on any thread; on the main looper the receiver is
                // removed at once.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    unregister.call();
                } else {
                    // Otherwise the removal is posted to the main thread, and the worker
                    // unsubscribes itself after that single run so it is not left holding
                    // resources.
                    final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Action0() {
                        @Override
                        public void call() {
                            unregister.call();
                            worker.unsubscribe();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Same lifecycle as the connection receiver, but here the subscriber receives scan-success
     * flags.
     */
    public void registerScanReceiver(final WifiManager wifiManager, IntentFilter intentFilter, final Subscriber<? super Boolean> emitter) {
        final BroadcastReceiver mReceiver = new WifiScanReceiver(this, wifiManager, emitter);
        context.registerReceiver(mReceiver, intentFilter);
        final Action0 unregister = new Action0() {
            @Override
            public void call() {
                context.unregisterReceiver(mReceiver);
            }
        };

        // unregister receiver
        emitter.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    unregister.call();
                } else {
                    final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Action0() {
                        @Override
                        public void call() {
                            unregister.call();
                            worker.unsubscribe();
                        }
                    });
                }
            }
        }));
    }

    public Observable<Integer> observeSignalStrength(final WifiManager wifiManager, TimeInterval<Long> interval) {
        // Each subscriber gets one RSSI reading from the current connection info, taken when it
        // subscribes.
        return Observable.create((Observable.OnSubscribe<Integer>) (emitter) -> emitter.onNext(wifiManager.getConnectionInfo().getRssi()));
    }

    public static String getTag() {
        return "p";
    }
}
