package sdk.app.limits;

import com.tm.plan.DataLimit;
import com.tm.plan.UsageLimit;

import traffic.usage.UsageLoader;

/**
 * Usage callback of a screen that shows a data limit: after the usage is loaded, the limit is
 * brought up to date through the updater (LegacyUsageTask).
 */
public class UsageView implements UsageLoader.UsageCallback {

    public final UsageUpdater updater;
    public DataLimit limit;

    public UsageView(UsageUpdater updater, DataLimit limit) {
        this.updater = updater;
        this.limit = limit;
    }

    /** Before loading: without a chosen limit, the first enabled limit of the updater is shown. */
    public void prepare() {
        if (limit == null) {
            for (DataLimit candidate : updater.store) {
                if (candidate != null && candidate.period != UsageLimit.Period.DISABLED) {
                    limit = candidate;
                    break;
                }
            }
        }
    }
}
