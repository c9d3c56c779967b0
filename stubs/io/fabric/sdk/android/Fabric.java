/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (the library is not served by the
 * registry). with(...) registers the kits (and the kits of kit groups) once per process and sets
 * each one up on the calling thread; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits;

    private Fabric(Context context, Map<Class<? extends Kit>, Kit> kits) {
        this.context = context;
        this.kits = Collections.unmodifiableMap(kits);
    }

    /**
     * Sets up the given kits. Only the first call takes effect; later calls return the existing
     * instance, as the library does.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Map<Class<? extends Kit>, Kit> map = new LinkedHashMap<>();
                    if (kits != null) {
                        for (Kit kit : kits) {
                            addKit(map, kit);
                        }
                    }
                    Context app = context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    Fabric fabric = new Fabric(app, map);
                    singleton = fabric;
                    fabric.init();
                }
            }
        }
        return singleton;
    }

    private static void addKit(Map<Class<? extends Kit>, Kit> map, Kit kit) {
        if (kit == null) {
            return;
        }
        // kits of a group are set up before the group itself
        if (kit instanceof KitGroup) {
            for (Kit child : ((KitGroup) kit).getKits()) {
                addKit(map, child);
            }
        }
        map.put(kit.getClass(), kit);
    }

    private void init() {
        for (Kit kit : kits.values()) {
            kit.injectParameters(context);
            try {
                if (kit.onPreExecute()) {
                    kit.doInBackground();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to initialize kit " + kit.getIdentifier(), e);
            }
            Log.d(TAG, "Initialized " + kit.getIdentifier() + " " + kit.getVersion());
        }
    }

    /** The registered kit of that class, or null before with(...) or when it was not given. */
    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> cls) {
        Fabric fabric = singleton;
        if (fabric == null) {
            return null;
        }
        return (T) fabric.kits.get(cls);
    }

    public Context getContext() {
        return context;
    }
}
