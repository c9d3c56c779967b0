/*
 * Persists the API log entry count in SharedPreferences under KEY_LOG_COUNT. The preferences file
 * name comes from the core.logprefs.name setting, defaulting to ro_core_logs, and the opened
 * preferences are cached in a static field on first read. Writes go through a fresh PrefEditor and
 * are applied asynchronously.
 */
package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.PrefEditor;
import app.monitor.MonitorController;

public class LogCounter {
    public static SharedPreferences prefs;

    public int getLogCount() {
        int n = 0;
        // The static cache means the file name is resolved only once per process, and a monitor
        // context must exist at that time.
        if (prefs == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(MonitorController.getPreferences().getString("core.logprefs.name",
                    "ro_core_logs"));
            String prfName = sb.toString();
            Context context = MonitorController.instance.context;
            prefs = context.getSharedPreferences(prfName, Context.MODE_PRIVATE);
        }
        // Returns 0 when the count was never stored.
        n = prefs.getInt("KEY_LOG_COUNT", 0);
        return n;
    }

    public void setLogCount(int count) {
        PrefEditor ev = new PrefEditor();
        ev.putInt("KEY_LOG_COUNT", count);
        ev.editor.apply();
    }
}
