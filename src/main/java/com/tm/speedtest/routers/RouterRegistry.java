package com.tm.speedtest.routers;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Remembers per router (BSSID) which kind of line-data query it answers, so the speed test asks
 * a known router the right way and does not probe unsupported ones again. Kept in memory for the
 * life of the process.
 */
public final class RouterRegistry {

    /** Kind of router, as learned from earlier queries. */
    public enum RouterType {
        UNKNOWN,
        TELBEVIA,
        EASYBOX,
        NOT_SUPPORTED
    }

    private static RouterRegistry instance;

    private final HashMap<String, RouterType> routers = new HashMap<>();

    private RouterRegistry() {
    }

    public static synchronized RouterRegistry getInstance() {
        if (instance == null) {
            instance = new RouterRegistry();
        }
        return instance;
    }

    /** The remembered type of the router with this BSSID, UNKNOWN when not known. */
    public synchronized RouterType lookup(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            return RouterType.UNKNOWN;
        }
        RouterType type = routers.get(bssid.toLowerCase(Locale.US));
        return type != null ? type : RouterType.UNKNOWN;
    }

    /** Remembers the type of the router with this BSSID; an empty BSSID is ignored. */
    public synchronized void remember(String bssid, RouterType type) {
        if (TextUtils.isEmpty(bssid) || type == null) {
            return;
        }
        routers.put(bssid.toLowerCase(Locale.US), type);
    }
}
