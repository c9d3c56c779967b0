/*
 * Tracks whether the device runs more than one SIM and keeps a list of SimInfo for the present
 * subscriptions. refresh does all the work: it runs from the constructor, from a RefreshTask
 * scheduled five minutes later, and from the onSubscriptionsChanged and onBatteryChanged callbacks
 * of the two monitors it registers with. It reads the multi-SIM configuration, rebuilds the
 * SimInfo list through fillSimInfos, and when the list differs from the last snapshot it logs
 * every entry as a metadata tag and fires the process monitor trigger. appendTo writes the current
 * state into a bracketed text record.
 */
package com.tm.sim;

import android.annotation.TargetApi;
import android.os.Build;

import com.tm.device.DeviceInfo;
import com.tm.events.SimEvents;
import app.monitor2.BatteryStateListener;
import app.monitor2.MonitorHub;
import app.monitor2.SubscriptionListener;
import app.monitor.MonitorController;
import app.scheduler2.Schedulers;
import sdk.telephony.SubscriptionInfo2;
import sdk.telephony.TelephonyInfo;
import sdk.core.system.api.SubscriptionManagerApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Monitor for dual SIM operation
 */

public class DualSimInfo implements BatteryStateListener, SubscriptionListener {

    public boolean dualSim = false;
    public String dualSimType = "";
    public List<SimInfo> simInfos = new ArrayList<SimInfo>();
    /**
     * Copy of simInfos from the previous refresh; it starts empty, so the first refresh that finds
     * any subscription counts as a change and is logged, while one that finds none does not.
     */
    public List<SimInfo> previousSimInfos = new ArrayList<SimInfo>();

    /**
     * Registers both listeners before the first refresh, so later subscription and battery changes
     * cause a new refresh without waiting for the scheduled task.
     */
    public DualSimInfo(MonitorHub machines) {
        machines.processMonitor.addListener(this);
        machines.signalMonitor.addListener(this);
        refresh();
        Schedulers.getComputation().schedule(new RefreshTask(this), 5L, TimeUnit.MINUTES);
    }

    public boolean isDualSim() {
        return dualSim;
    }

    /**
     * Returns the current list of SIM subscriptions present in the device
     * 
     * @return a list of {@link SimInfo} objects describing each individual SIM
     *         present on the device
     */
    public List<SimInfo> getSimInfos() {
        return simInfos;
    }

    @SuppressWarnings("WeakerAccess")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        // Locks on this so the constructor, the scheduled task and the callbacks never rebuild
        // simInfos and previousSimInfos at the same time.
        synchronized (this) {
            // Below API 21 nothing runs, so dualSim stays false, dualSimType empty and simInfos
            // empty.
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    final TelephonyInfo systemInfo = (TelephonyInfo) DeviceInfo.getTelephonyManager();
                    dualSimType = systemInfo.getMultiSimConfiguration();
                    // From 23 the phone count tells; before, the multi-SIM configuration (DSDS, DSDA, TSTS)
                    // does, so this does not depend on the SIM info being built here.
                    dualSim = DeviceInfo.getSdkVersion() >= 23 ? systemInfo.isMultiSim()
                            : dualSimType != null && !dualSimType.isEmpty() && !"UNKNOWN".equalsIgnoreCase(dualSimType);
                    // The SIM list is built only above API 21; on API 21 itself only dualSim and
                    // dualSimType are set.
                    if (DeviceInfo.getSdkVersion() > Build.VERSION_CODES.LOLLIPOP) {
                        simInfos = DualSimInfo.this
                                .fillSimInfos(DeviceInfo.getSubscriptionManager());
                        List<SimInfo> old = previousSimInfos;
                        List<SimInfo> current = simInfos;
                        // compare lists, faster early drop than
                        // with containsAll
                        boolean subscriptionStatus = current != null
                                && old != null
                                && current.size() == old.size()
                                && current.containsAll(old);
                        // True subscriptionStatus means both lists are the same size and current
                        // holds every old entry. A null list on either side counts as a change. If
                        // simInfos is null, logSimInfos writes nothing but the trigger still
                        // fires.
                        if (!subscriptionStatus) {
                            logSimInfos();
                            MonitorController.instance
                                    .triggerManager.processMonitor.fire();
                        }
                        // Stores a copy rather than simInfos itself, so the next refresh compares
                        // against this snapshot even if simInfos is replaced.
                        previousSimInfos = new ArrayList<SimInfo>(
                                simInfos);
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
            }
        }
    }

    /**
     * Stores one metadata tag per SIM, each in its toJson(0) form, so every tag carries the key e0
     * whatever the SIM's position.
     */
    public void logSimInfos() {
        if (simInfos == null) {
            return;
        }
        for (SimInfo simInfo : simInfos) {
            MonitorController.instance.storeMetadataTag("SubInf",
                    simInfo.toJson(0));
        }
    }

    @Override
    public void onSubscriptionsChanged() {
        refresh();
    }

    @Override
    public void onBatteryLevel(SimEvents.Event event) {

    }

    /**
     * Fills the SIM infos of the present subscriptions with their default,
     * device and subscriber details
     */
    public final List<SimInfo> fillSimInfos(SubscriptionManagerApi df) {
        // SubscriptionInfo2 supplies both the list and the default voice and data subscription
        // ids; each SimInfo is marked as default by comparing its subscriptionId with those.
        SubscriptionInfo2 snfo = (SubscriptionInfo2) df;
        List<SimInfo> simInfos = snfo.getSimInfos();
        for (SimInfo simInfo : simInfos) {
            // Query system wide SIM status
            simInfo.defaultVoice = simInfo.subscriptionId == snfo.getDefaultVoiceSubscriptionId();
            simInfo.defaultData = simInfo.subscriptionId == snfo.getDefaultDataSubscriptionId();
            boolean consent = MonitorController.hasUserOnlyConsent();
            // The device id and the subscriber id are only filled with
            // user consent.
            try {
                // Only from API 23: tac is always filled there, while deviceId and simId are
                // filled only with consent and otherwise stay as getSimInfos left them.
                if (DeviceInfo.getSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    TelephonyInfo systemInfo = (TelephonyInfo) DeviceInfo.getTelephonyManager();
                    if (systemInfo != null) {
                        String devid = systemInfo.getDeviceId(simInfo.simSlotIndex);
                        simInfo.tac = systemInfo.getTypeAllocationCode(simInfo.simSlotIndex);
                        if (consent) {
                            simInfo.deviceId = devid;
                            simInfo.simId = systemInfo
                                    .getSubscriberIdForSlot(simInfo.subscriptionId);

                        }
                    }
                }
            } catch (Exception e) {
                MonitorController.reportException(e);
            }

            try {
                TelephonyInfo systemInfo = (TelephonyInfo) DeviceInfo.getTelephonyManager();
                if (systemInfo != null) {
                    String siid = systemInfo.getSubscriberIdForSlot(simInfo.subscriptionId);
                    // This block runs whatever the consent or API level. Ids of six characters or
                    // fewer leave simIdPrefix unset; a 15-digit id keeps its first 9 characters.
                    if (siid != null && siid.length() > 6) {
                        // Take everything except last 6 digit
                        simInfo.simIdPrefix = siid.substring(0,
                                siid.length() - 6);
                    }
                }
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }
        return simInfos;
    }

    /**
     * Writes dualSIMInf{v{1}ds{1 or 0}dst{type}} with each SIM's JSON placed before the closing
     * brace, written by toJson(i) so entries carry the keys e0, e1 and so on. A null sb writes
     * nothing.
     */
    public void appendTo(StringBuilder sb) {
        if (sb != null) {
            sb.append("dualSIMInf{");
            {
                sb.append("v{").append(1).append("}");
                sb.append("ds{").append(dualSim ? 1 : 0).append("}");
                sb.append("dst{").append(dualSimType).append("}");
                for (int i = 0; i < simInfos.size(); i++) {
                    sb.append(simInfos.get(i).toJson(i));
                }
            }
            sb.append("}");
        }
    }

    @Override
    public void onBatteryChanged(SimEvents.Event arg0) {
        refresh();
    }
}
