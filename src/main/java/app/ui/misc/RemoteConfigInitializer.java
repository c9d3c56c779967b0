package app.ui.misc;

import android.util.Log;

import at.rallevex.android.a1wlanbox.util.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigInitializer {

    public void initRemoteConfig() {
        final g.d.c.n.f_2 remoteConfig = g.d.c.n.f_2.b();
        final g.d.c.n.h_2.b configSettingsBuilder = new g.d.c.n.h_2.b();
        final g.d.c.n.h_2 configSettings = new g.d.c.n.h_2(configSettingsBuilder, null);
        remoteConfig.h.a(configSettings);
        final Map<String, Object> defaultValuesMap = new HashMap<>();
        // Every enum constant contributes its default, and a null default would fail the toString
        // call below.
        for (final RemoteConfig config : RemoteConfig.values()) {
            defaultValuesMap.put(config.getKey(), config.getDefaultValue());
        }
        HashMap<String, String> defaultValuesMapStrings = new HashMap<>();
        for (HashMap.Entry<String, Object> pair : defaultValuesMap.entrySet()) {
            // All defaults become strings before the JSON defaults are built; byte[] values are
            // decoded with the platform charset.
            if (pair.getValue() instanceof byte[]) {
                defaultValuesMapStrings.put(pair.getKey(), new String((byte[]) pair.getValue()));
            } else {
                defaultValuesMapStrings.put(pair.getKey(), pair.getValue().toString());
            }
        }
        try {
            g.d.c.n.m.f_2.b remoteConfigBuilder = g.d.c.n.m.f_2.a();
            remoteConfigBuilder.a = new JSONObject(defaultValuesMapStrings);
            g.d.c.n.m.f_2 defaultsContainer = remoteConfigBuilder.a();
            g.d.c.n.m.e_2 remoteConfig2 = remoteConfig.e;
            remoteConfig2.b(defaultsContainer);
            remoteConfig2.a(defaultsContainer, false);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }
         // 43200 is 12 × 60 × 60. ConfigActivateListener is attached at the end of the chain.
         final long cacheExpiration = 43200L;
         remoteConfig.f.a(cacheExpiration).a(g.d.c.n.e_2.a).a(new ConfigActivateListener(remoteConfig));
    }
}
