/*
 * Contract for a traffic-counter component that collects usage, serves counters for a calendar
 * date, reports into usage history and text dumps, tracks per-uid updates, and can be activated,
 * stopped or reset.
 */
package traffic.usage;

import com.tm.history.UsageHistory;
import java.util.ArrayList;
import java.util.Calendar;
import app.usage.TrafficCounters;
import sdk.app.util.Component;
import sdk.app.wifi.CounterSource;

public interface UsageSource extends Component, CounterSource {

    TrafficCounters getUsage(Calendar calendar);

    void collect();

    void report(UsageHistory stats);

    void reportDetails(UsageHistory system) throws Exception;

    void dump(StringBuilder sb);

    void update(ArrayList<Integer> uids, long time, boolean enabled);

    void setActive(boolean activePerAppRequest);

    void stop();

    /** Drops the counters collected so far (statistics reset). */
    void reset();
}
