/*
 * Samples this process's memory through ActivityManager process memory info and keeps a running
 * min, max and mean of total PSS, private dirty and shared dirty. Each sampleMemory call adds one
 * sample to all three RunningStats, and writeTo emits them as a versioned "mem" JSON object.
 */
package app.usage;

import android.os.Debug;

import app.json.JsonObject;
import app.json.JsonWritable;
import app.json.Pair2;
import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;
import sdk.telephony.ActivityManagerWrapper;

public class MemoryStats implements JsonWritable {
    public final RunningStats pssStats = new RunningStats();
    public final RunningStats privateDirtyStats = new RunningStats();
    public final RunningStats sharedDirtyStats = new RunningStats();

    public void sampleMemory() {
        try {
            ActivityManagerWrapper amgr = DeviceInfo.getActivityManagerSource();
            int pid = android.os.Process.myPid();
            // Stays empty when no activity manager is available, so a sample of 0 is recorded for
            // all three stats.
            Debug.MemoryInfo[] meminfo = new Debug.MemoryInfo[0];
            if (amgr != null) {
                int[] myPids = {pid};
                ActivityManagerWrapper wrapper = (ActivityManagerWrapper) amgr;
                meminfo = wrapper.getActivityManager() != null ? wrapper.activityManager.getProcessMemoryInfo(myPids) : meminfo;
            }
            int pdtot = 0, pstot = 0, sdtot = 0;
            for (Debug.MemoryInfo mi : meminfo) {
                pdtot += mi.getTotalPrivateDirty();
                sdtot += mi.getTotalSharedDirty();
                pstot += mi.getTotalPss();
            }
            pssStats.addSample(pstot);
            privateDirtyStats.addSample(pdtot);
            sharedDirtyStats.addSample(sdtot);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    @Override
    public void writeTo(JsonObject json) {
        // Version 2 marks the layout. Each stat is nested under pss, pd or sd with its min, max
        // and avg, and the whole object is appended to json under "mem".
        JsonObject mem = new JsonObject();
        mem.putLong("v", 2);
        mem.putWritable("pss", pssStats);
        mem.putWritable("pd", privateDirtyStats);
        mem.putWritable("sd", sharedDirtyStats);
        json.items.add(new Pair2("mem", mem));
    }

    /**
     * Inner class holding int aggregates of one memory measure.
     */
    public class RunningStats implements JsonWritable {
        public int min = 0;
        public int max = 0;
        public int avg = 0;
        public int count = 0;

        public void addSample(int sample) {
            // A min of 0 is read as unset, so the first sample, and any sample that follows a 0,
            // replaces it outright.
            min = min == 0 ? sample : Math.min(min, sample);
            max = Math.max(max, sample);
            // count is bumped before the mean is updated, so the old mean is weighted
            // (count-1)/count. For example, a mean of 10 after one sample, then a sample of 20,
            // gives 10*0.5+20/2 = 15.
            count += 1;
            // running mean over all samples so far
            avg = (int) Math.round(avg * ((double) (count - 1) / (double) count) + (double) sample / (double) (count));
        }

        @Override
        public void writeTo(JsonObject json) {
            json.putLong("min", min);
            json.putLong("max", max);
            json.putLong("avg", avg);
        }
    }
}
