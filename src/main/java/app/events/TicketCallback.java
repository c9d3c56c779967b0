package app.events;

/** Callback receiving an incident ticket. */
public interface TicketCallback {
  /**
   * Called with an incident ticket.
   *
   * @param ticket the ticket
   */
  void onTicketReady(IncidentTicket ticket);
}
