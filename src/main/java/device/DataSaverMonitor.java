/*
 * Tracks the Data Saver state on API 24 and above, caching the last read status so it can be
 * compared with a live reading. The constructor registers with the battery monitor and reads the
 * status once. refreshStatus overwrites the cache, while the query methods read the marker again
 * on each call. Query errors are reported and answered with false.
 */
package device;

import android.annotation.TargetApi;

import app.monitor.MonitorController;
import app.monitor2.BackgroundListener;
import com.tm.device.DataSaverStatus;
import com.tm.device.DeviceInfo;

public class DataSaverMonitor implements BackgroundListener {
    /**
     * Stays UNKNOWN until a successful refresh, and keeps its last value when a refresh returns
     * early or fails.
     */
    public DataSaverStatus.Status status = DataSaverStatus.Status.UNKNOWN;

    public DataSaverMonitor() {
        MonitorController.instance.triggerManager.batteryMonitor.addListener(this);
        refreshStatus();
    }

    public int getStatusValue() {
        return this.status.getValue();
    }

    @TargetApi(24)
    public void refreshStatus() {
        DataSaverStatus marker;
        try {
            if (DeviceInfo.getSdkVersion() < 24) {
                return;
            }
            marker = DeviceInfo.getDataSaverMarker();
            if (marker == null) {
                return;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
            return;
        }
        DataSaverStatus dataSaverStatus = (DataSaverStatus) marker;
        try {
            this.status = dataSaverStatus.getStatus();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    @TargetApi(24)
    public boolean isDataSaverEnabled() {
        boolean enabled = false;
        DataSaverStatus marker;
        try {
            if (DeviceInfo.getSdkVersion() < 24) {
                return false;
            }
            marker = DeviceInfo.getDataSaverMarker();
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
        DataSaverStatus dataSaverStatus = (DataSaverStatus) marker;
        try {
            // True only when the live reading is on and the cached status is ENABLED, so a stale
            // cache or a WHITELISTED status gives false. A null marker ends in the catch and also
            // gives false.
            if (dataSaverStatus.isEnabled() && this.status == DataSaverStatus.Status.ENABLED) {
                enabled = true;
            }
            return enabled;
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return false;
    }

    @TargetApi(24)
    public boolean isDataSaverAvailable() {
        DataSaverStatus marker;
        try {
            if (DeviceInfo.getSdkVersion() < 24) {
                return false;
            }
            marker = DeviceInfo.getDataSaverMarker();
            if (marker == null) {
                return false;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
        DataSaverStatus dataSaverStatus = (DataSaverStatus) marker;
        try {
            // Unlike isDataSaverEnabled, this ignores the cached status and reports only the live
            // on/off reading.
            return dataSaverStatus.isEnabled();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return false;
    }
}
