package sdk.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.tm.sim.SimInfo;

import java.util.ArrayList;
import java.util.List;

import app.monitor.MonitorController;
import sdk.core.system.api.SubscriptionManagerApi;

/**
 * Wraps the SubscriptionManager (API 22+): active SIM subscriptions, default data/voice
 * subscriptions and the SIM slots of the first two subscriptions.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class SubscriptionInfo2 implements SubscriptionManagerApi {
    public Context context;
    public SubscriptionManager manager;

    public SubscriptionInfo2(final Context context) {
        this.context = context;
    }

    /** The SubscriptionManager, fetched on first use; null below API 22 or without a context. */
    public SubscriptionManager getManager() {
        if (manager == null && context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        return manager;
    }

    /** The active subscriptions; empty when none can be read (no manager or no permission). */
    public List<SubscriptionInfo> getActiveSubscriptions() {
        List<SubscriptionInfo> list = null;
        try {
            if (getManager() != null) {
                list = manager.getActiveSubscriptionInfoList();
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE missing
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return list != null ? list : new ArrayList<SubscriptionInfo>();
    }

    /** One SimInfo per active subscription. */
    public List<SimInfo> getSimInfos() {
        List<SimInfo> result = new ArrayList<>();
        for (SubscriptionInfo si : getActiveSubscriptions()) {
            result.add(SimInfo.fromSubscriptionInfo(si));
        }
        return result;
    }

    /** The default data subscription id (API 24+), -1 when unknown. */
    public int getDefaultDataSubscriptionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return -1;
    }

    /** The default voice subscription id (API 24+), -1 when unknown. */
    public int getDefaultVoiceSubscriptionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultVoiceSubscriptionId();
        }
        return -1;
    }

    /** SIM slot of the first active subscription, 0 when there is none. */
    public int getPrimarySlot() {
        List<SubscriptionInfo> list = getActiveSubscriptions();
        return list.isEmpty() ? 0 : list.get(0).getSimSlotIndex();
    }

    /** SIM slot of the second active subscription, 1 when there is none. */
    public int getSecondarySlot() {
        List<SubscriptionInfo> list = getActiveSubscriptions();
        return list.size() < 2 ? 1 : list.get(1).getSimSlotIndex();
    }
}
