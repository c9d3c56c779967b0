package app.ui.misc;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class ConfigActivateListener implements OnCompleteListener<Void> {
    private final FirebaseRemoteConfig remoteConfig;

    /**
     * Creates a listener that activates the fetched values once the fetch task has succeeded.
     *
     * @param firebaseRemoteConfig the remote config instance to activate
     */
    public ConfigActivateListener(final FirebaseRemoteConfig firebaseRemoteConfig) {
        remoteConfig = firebaseRemoteConfig;
    }

    @Override
    public final void onComplete(final Task<Void> task) {
        // Only when task.isSuccessful() holds is remoteConfig.activate() called; any other outcome
        // leaves the instance untouched.
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
    }
}
