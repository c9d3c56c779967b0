package app.scheduler;

import app.monitor.MonitorController;

import com.tm.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class that fans scheduled-event callbacks out to registered {@link Listener}
 * instances.
 *
 * <p>Concrete subclasses are {@link AlarmScheduler} (API &lt; 26) and {@link
 * JobServiceScheduler} (API 26+). {@link #create()} chooses the correct subclass at runtime via
 * {@link DeviceInfo#getSdkVersion()}.
 */
public abstract class Scheduler {
  /** Marker for objects notified of scheduled events; they are expected to be a {@link MonitorController}. */
  public interface Listener {
  }

  public static final Object LOCK = new Object();

  public List<Listener> alarms = new ArrayList<Listener>();

  /**
   * Factory method that selects the appropriate {@link Scheduler} implementation based on the
   * current SDK version.
   *
   * @return {@link AlarmScheduler} for API &lt; 26, {@link JobServiceScheduler} for API &ge; 26
   */
  public static Scheduler create() {
    if (DeviceInfo.getSdkVersion() < 26) {
      return new AlarmScheduler();
    } else {
      return new JobServiceScheduler();
    }
  }

  public void addListener(Listener l) {
    synchronized (LOCK) {
      if (!alarms.contains(l)) {
        alarms.add(l);
      }
    }
  }

  /**
   * Abstract method to schedule a periodic event.
   *
   * <p>Passes {@code evt} and {@code timeout} to the underlying mechanism so that {@code evt} is
   * returned by the {@code onScheduledEvent(int evt)} callback.
   *
   * @param evt event ID propagated to the {@code onScheduledEvent} callback
   * @param timeout time span between events in milliseconds
   */
  public abstract void schedulePeriodic(final int evt, final long timeout);

  /**
   * Abstract method to schedule a one-time event.
   *
   * <p>Passes {@code evt} and {@code timeout} to the underlying mechanism so that {@code evt} is
   * returned by the {@code onScheduledEvent(int evt)} callback.
   *
   * @param evt event ID propagated to the {@code onScheduledEvent} callback
   * @param timeout duration until the event fires, in milliseconds
   */
  public abstract void scheduleOnce(final int evt, final long timeout);

  /**
   * Abstract method to cancel all pending scheduled events.
   *
   * <p>Must be overridden with the appropriate method required by the underlying working mechanism.
   */
  public abstract void cancel();

  // ------------------------------------
  // Implementation
  // ------------------------------------

  public void fire(final int evt) {
    synchronized (LOCK) {
      if (!alarms.isEmpty()) {
        for (Listener l : alarms) {
          MonitorController parent;
          try {
            parent = (MonitorController) l;
          } catch (Throwable e) {
            throw new IllegalMonitorStateException();
          }
          parent.onScheduledEvent(evt);
        }
      }
    }
  }
}
