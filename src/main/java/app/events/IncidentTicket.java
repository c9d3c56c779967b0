package app.events;

import app.location.Clock;
import app.messages.DeviceInfoReport;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;

import com.tm.device.DeviceInfo;
import com.tm.prefs.store.SettingsStore;
import com.tm.radio.ServiceStateInfo;

public class IncidentTicket {
  /** Ticket identifier: the settings id, {@code '#'}, and the creation time in milliseconds. */
  public String ticketId = "";

  public long timestamp = 0;

  public double latitude = 0;

  public double longitude = 0;

  public int alarmId = -1;

  public int notified = 0;

  public String text = "";

  public String details = "";

  public String comment = "";

  public IncidentTicket() {
    ticketId = SettingsStore.getRandomId2() + "#" + Clock.now();
    try {
      DeviceInfoReport.trimSubscriberId(
              DeviceInfo.getSubscriberInfo().getSubscriberId())
          .toString();
    } catch (Exception e) {
      MonitorController.reportException(e);
    }
    ServiceStateInfo info = MonitorController.instance.getTrafficStats();
    if (info != null) {
      Integer.valueOf(info.getState());
    }
    MeasurementManager session = MonitorController.instance.session;
    if (session != null && session.cellInfo != null) {
      session.cellInfo.toDebugString().toString();
    }
  }

  public long getTimestamp() {
    return timestamp;
  }
}
