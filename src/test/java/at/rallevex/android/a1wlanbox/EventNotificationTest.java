package at.rallevex.android.a1wlanbox;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import app.monitor.EventScheduler;
import app.monitor.MonitorController;
import com.ixvoza.ixnebex.event.IxneBexEvent;
import standin.measurement.MeasurementBackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event task of the backend's task list raises a notification event, delayed by its alarm, for the SDK's event listeners. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationTest {
    private MeasurementBackendStandIn measurement;

    @After
    public void tearDown() {
        measurement.stop();
    }

    @Test
    public void anEventTaskNotifiesTheRegisteredListenerWhenItsDelayHasPassed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<IxneBexEvent> events = new CopyOnWriteArrayList<>();
        measurement = AutoTestSequenceTest.startSdkWithTask(app, "{'type': 'event_task', 'id': 'survey-1', 'name': 'survey',"
                + " 'task_rule': {'type': '0', 'time_delay_min': 5, 'hour_of_day_start': 0, 'hour_of_day_end': 24, 'recurrency': 1},"
                + " 'task_action': {'type': 'notif', 'notif_ticker_text': 'Your connection', 'notif_title': 'How fast was the internet today?',"
                + " 'notif_summary': 'https://survey.example/1', 'content': 'q1', 'notif_tone': 1,"
                + " 'notif_action': {'type': 'url', 'url': 'https://survey.example/1/open'}}}");
        // an app that shows the SDK's notifications registers for them
        synchronized (EventScheduler.eventLock) {
            MonitorController.instance.engine.listeners.add(events::add);
        }

        // the task's rule delays the event by five minutes: an alarm the SDK set for its TM_EVENT_DELAYED broadcast
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Predicate<ShadowAlarmManager.ScheduledAlarm> eventAlarm = alarm -> alarm.operation != null
                && (app.getPackageName() + ".TM_EVENT_DELAYED").equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        Home.await(() -> shadowOf(alarms).getScheduledAlarms().stream().anyMatch(eventAlarm));
        ShadowAlarmManager.ScheduledAlarm delayed = shadowOf(alarms).getScheduledAlarms().stream().filter(eventAlarm).findFirst().get();
        assertEquals(5 * 60000, delayed.triggerAtTime - SystemClock.elapsedRealtime(), 30000);
        assertTrue(events.isEmpty());

        shadowOf(alarms).fireAlarm(delayed);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        IxneBexEvent event = events.get(0);
        assertEquals(IxneBexEvent.Type.NOTIFICATION, event.eventType);
        assertEquals("Your connection", event.title);
        assertEquals("How fast was the internet today?", event.body);
        assertEquals("https://survey.example/1", event.link);
        assertEquals("survey-1", event.source);
        assertEquals("https://survey.example/1/open", event.details.target);
    }
}
