package app.ui.misc;

import g.d.a.a.o.c_2;

public final class ConfigActivateListener implements c_2 {
    private final g.d.c.n.f_2 remoteConfig;

    /**
     * Creates a listener that activates the fetched values once the fetch task has succeeded.
     *
     * @param firebaseRemoteConfig the remote config instance to activate
     */
    public ConfigActivateListener(final g.d.c.n.f_2 firebaseRemoteConfig) {
        remoteConfig = firebaseRemoteConfig;
    }

    @Override
    public final void a(final g.d.a.a.o.g_2 task) {
        // Only when task.d() holds is remoteConfig.a() called; any other outcome leaves the
        // instance untouched.
        if (task.d()) {
            remoteConfig.a();
        }
    }
}
