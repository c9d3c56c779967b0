package app.wifi.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Looper;

import n.e_2;
import n.h_2;
import n.m_2;
import n.p.a;
import n.u.b;
import n.v.d_2;

/**
 * Registers wifi broadcast receivers that emit into the given subscriber and unregisters them
 * on the main thread once the subscriber is unsubscribed.
 */
public class WifiMonitor {

    public Context context;


    public WifiMonitor(Context context) {
        this.context = context;
    }


    /**
     * The receiver stays registered on this context until the emitter is unsubscribed.
     */
    public void registerConnectionReceiver(final WifiManager wifiManager, IntentFilter intentFilter, final m_2<String> emitter) {
        final BroadcastReceiver mReceiver = new WifiConnectionReceiver(this, wifiManager, emitter);
        context.registerReceiver(mReceiver, intentFilter);
        final a unregister = new a() {
            @Override
            public void call() {
                context.unregisterReceiver(mReceiver);
            }
        };

        // unregister receiver
        emitter.add(d_2.a(new a() {
            @Override
            public void call() {
                // unregisterReceiver runs directly when already on the main looper; otherwise it
                // is handed to a worker, which is unsubscribed once the call has run.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    unregister.call();
                } else {
                    final h_2.a worker = n.o.b.a.a().a();
                    worker.a(new a() {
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
     * This has the same register and unregister lifecycle as registerConnectionReceiver, but for
     * scan broadcasts.
     */
    public void registerScanReceiver(final WifiManager wifiManager, IntentFilter intentFilter, final m_2<Boolean> emitter) {
        final BroadcastReceiver mReceiver = new WifiScanReceiver(this, wifiManager, emitter);
        context.registerReceiver(mReceiver, intentFilter);
        final a unregister = new a() {
            @Override
            public void call() {
                context.unregisterReceiver(mReceiver);
            }
        };

        // unregister receiver
        emitter.add(d_2.a(new a() {
            @Override
            public void call() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    unregister.call();
                } else {
                    final h_2.a worker = n.o.b.a.a().a();
                    worker.a(new a() {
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
     * Emits one RSSI value read at subscription and never completes on its own; wifiManager must
     * be non-null.
     */
    public e_2 observeSignalStrength(final WifiManager wifiManager, b scheduler) {
        return e_2.a((e_2.a<Object>) (emitter) -> emitter.onNext(wifiManager.getConnectionInfo().getRssi()));
    }

    /**
     * This log tag is shared by both receivers.
     */
    public static String getTag() {
        return "p";
    }
}
