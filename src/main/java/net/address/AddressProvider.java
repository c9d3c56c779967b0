package net.address;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remote addresses of the hosts the current thread connected to. net.trace.ConnectionTracer
 * registers the host of every traced connection; getAddresses resolves them (served from the
 * resolver cache right after the connect).
 */
public final class AddressProvider {

    private static final ThreadLocal<Set<String>> HOSTS = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new LinkedHashSet<>();
        }
    };

    private AddressProvider() {
    }

    /** Registers a host the current thread connects to. */
    public static void registerHost(String host) {
        if (host != null && !host.isEmpty()) {
            HOSTS.get().add(host);
        }
    }

    /** Forgets the hosts of the current thread. */
    public static void clear() {
        HOSTS.get().clear();
    }

    /** The addresses of the hosts registered by the current thread; unresolvable hosts are skipped. */
    public static Set<InetAddress> getAddresses() {
        Set<InetAddress> result = new HashSet<>();
        for (String host : HOSTS.get()) {
            try {
                for (InetAddress a : InetAddress.getAllByName(host)) {
                    result.add(a);
                }
            } catch (Exception e) {
                // not resolvable: no address for this host
            }
        }
        return result;
    }
}
