package app.events;

import app.scheduler2.Schedulers;

import com.tm.events.feedback.api.QosListener;
import com.tm.events.feedback.api.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans out QoS configuration updates to all registered {@link QosListener} instances.
 *
 * <h3>Contract</h3>
 *
 * <p>{@link #dispatch} notifies every registered {@link QosListener} with the supplied {@link
 * QosConfig}, then clears the listener list. Notification is posted through {@code
 * Schedulers.getMainThread()}.
 */
public class TicketListenerHub {
  public List<ResponseListener> listeners = new ArrayList<>();

  /**
   * Delivers {@code config} to every registered {@link QosListener} and clears the listener list.
   *
   * @param config the {@link QosConfig} to deliver
   */
  public synchronized void dispatch(final QosConfig config) {
    Schedulers.getMainThread()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                for (ResponseListener listener : TicketListenerHub.this.listeners) {
                  if (listener instanceof QosListener) {
                    ((QosListener) listener).onQosConfig(config);
                  }
                }
                TicketListenerHub.this.listeners.clear();
              }
            });
  }
}
