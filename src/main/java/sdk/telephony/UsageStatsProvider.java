/*
 * Reads app usage statistics and usage events through the platform UsageStatsManager behind
 * UsageStatsApi, fetching the manager lazily and only on SDK 21 and later. Both queries return an
 * empty list when the manager is unavailable, and events are copied into the program's own
 * UsageEvent type.
 */
package sdk.telephony;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import sdk.core.telephony.api.UsageStatsApi;
import com.tm.device.DeviceInfo;
import com.tm.monitor.usage2.UsageEvent;

import java.util.ArrayList;
import java.util.List;

public class UsageStatsProvider implements UsageStatsApi {
  public Context context;
  public UsageStatsManager usageStatsManager;

  public UsageStatsProvider(final Context context) {
    this.context = context;
  }

  @SuppressLint("WrongConstant")
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public final UsageStatsManager getUsageStatsManager() {
    // Below Lollipop the field stays null, so each call checks again and returns null; callers in
    // this class then fall back to empty lists.
    if (usageStatsManager == null) {
      if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
      }
    }
    return usageStatsManager;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public List<UsageStats> queryUsageStats(final int intervalType, final long beginTime, final long endTime) {
    // The manager's own list is returned as is; only the fallback list is newly created.
    return getUsageStatsManager() != null ? usageStatsManager.queryUsageStats(intervalType, beginTime, endTime) : new ArrayList<UsageStats>();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public List<UsageEvent> queryUsageEvents(final long beginTime, final long endTime) {
    final List<UsageEvent> results = new ArrayList<>();
    if (getUsageStatsManager() != null) {
      // A null result from the platform leaves the returned list empty.
      final UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
      if (usageEvents != null) {
        while (usageEvents.hasNextEvent()) {
          UsageEvents.Event usageEvent = new UsageEvents.Event();
          // getNextEvent fills the supplied Event, and only events it reports as read are
          // converted.
          if (usageEvents.getNextEvent(usageEvent)) {
            results.add(new UsageEvent(
                    usageEvent.getTimeStamp(),
                    usageEvent.getPackageName(),
                    usageEvent.getClassName(),
                    UsageEvent.UsageEventType.fromCode(usageEvent.getEventType())));
          }
        }
      }
    }
    return results;
  }

}
