/*
 * Sets up the Firebase Remote Config singleton with default settings and one default for each
 * RemoteConfig constant. It then fetches, and ConfigActivateListener activates the fetched values
 * only if the fetch succeeds.
 */
package app.ui.misc;

import at.rallevex.android.a1wlanbox.util.RemoteConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigInitializer {

    public void initRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        final FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        final Map<String, Object> defaultValuesMap = new HashMap<>();
        for (final RemoteConfig config : RemoteConfig.values()) {
            defaultValuesMap.put(config.getKey(), config.getDefaultValue());
        }
        HashMap<String, String> defaultValuesMapStrings = new HashMap<>();
        // Every default becomes a string: byte arrays are decoded with the platform charset, and
        // other values use toString, so a null default value would throw here.
        for (HashMap.Entry<String, Object> pair : defaultValuesMap.entrySet()) {
            if (pair.getValue() instanceof byte[]) {
                defaultValuesMapStrings.put(pair.getKey(), new String((byte[]) pair.getValue()));
            } else {
                defaultValuesMapStrings.put(pair.getKey(), pair.getValue().toString());
            }
        }
        remoteConfig.setDefaultsAsync(new HashMap<String, Object>(defaultValuesMapStrings));
         // fetch takes seconds, so 43200 is 12 hours; cached values younger than that are reused
         // instead of fetched again.
         final long cacheExpiration = 43200L;
         remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new ConfigActivateListener(remoteConfig));
    }
}
