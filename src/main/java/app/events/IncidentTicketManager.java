package app.events;

import android.location.Location;

import app.location.Clock;
import app.location.LocationHelper;
import app.messages.MessageTransport;
import app.monitor.MonitorController;

import com.tm.config2.MeasurementConfig;
import com.tm.telemetry.TotalTrafficTracker;

import java.util.ArrayList;
import java.util.List;

public class IncidentTicketManager {
  public TotalTrafficTracker storage;
  public static List<IncidentTicket> tickets;

  public IncidentTicketManager(TotalTrafficTracker storage) {
    this.storage = storage;
    tickets = new ArrayList<>();
    this.storage.restore(tickets);
  }

  /** Removes all tickets from memory and persistent storage. */
  public void clearTickets() {
    tickets.clear();
    storage.remove("FeedbackTickets");
  }

  /**
   * Returns tickets created within the last 24 hours, pruning expired entries from both memory and
   * storage when the count changes.
   *
   * @return current list of recent tickets
   */
  public List<IncidentTicket> getRecentTickets() {
    long limit = Clock.now() - 86400000;
    List<IncidentTicket> updated = new ArrayList<>();
    int count = tickets.size();
    for (IncidentTicket ticket : tickets) {
      if (ticket.getTimestamp() >= limit) {
        updated.add(ticket);
      }
    }
    if (count > updated.size()) {
      tickets = updated;
      storage.persist(tickets);
    }
    return tickets;
  }

  /**
   * Persists the ticket list and sends a resolved-incident record for the ticket, together with the
   * current measurements, as a real-time incidents message.
   *
   * @param ticket the ticket to report
   */
  public void reportIncident(IncidentTicket ticket) {
    storage.persist(tickets);
    final StringBuilder incident = new StringBuilder();
    incident.append("IncidentTicket{");
    incident.append("ticket_id{");
    incident.append(ticket.ticketId);
    incident.append("}");
    incident.append("resolved{");
    incident.append(Clock.now());
    incident.append("}");
    incident.append("}");
    StringBuilder buffer = new StringBuilder(50*1000);
    if (MonitorController.instance.session != null) MonitorController.instance.session.appendMeasurements(buffer);
    buffer.append(incident);
    MeasurementConfig msg = new MeasurementConfig((MeasurementConfig) null);
    msg.enableRealTime();
    msg.token = buffer.toString();
    msg.mode = MeasurementConfig.ConfigMode.REAL_TIME_INCIDENTS;
    MessageTransport.sendMessageAsync(msg);
    incident.setLength(0);
  }

  public void checkLocation(int evt) {
    try {
      tickets = getRecentTickets();
      for (IncidentTicket ticket : tickets) {
        Location retrievedLocation = LocationHelper.getBestLastKnownLocation();
        int locationArrived = 0;
        if (retrievedLocation != null) {
          double longitude1 = retrievedLocation.getLatitude();
          double longitude2 = retrievedLocation.getLongitude();
          double latitude1 = Double.valueOf(ticket.latitude);
          double latitude2 = Double.valueOf(ticket.longitude);
          int dist = 1000000; // truncate coordinates to six decimals
          float[] results = new float[3];
          Location.distanceBetween(
              ((int) (longitude1 * dist)) / (double) dist,
              ((int) (longitude2 * dist)) / (double) dist,
              ((int) (latitude1 * dist)) / (double) dist,
              ((int) (latitude2 * dist)) / (double) dist,
              results);
          if ((int) results[0] < 1000.0f) locationArrived = 1;
        }
        if (ticket.alarmId == evt && ticket.notified == 0 && (locationArrived == 1)) {
          // report incident
          ticket.notified = 1;
          reportIncident(ticket);
          MonitorController.instance.listeners.notifyEvent(ticket);
        }
      }
    } catch (Exception e) {
      MonitorController.reportException(e);
    }
  }
}
