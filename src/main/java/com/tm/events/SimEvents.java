package com.tm.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cache.PrefStore;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor2.BatteryStateListener;
import app.monitor2.ReceiverRegistrar;

/**
 * Screen state events. While it has listeners it receives SCREEN_ON / SCREEN_OFF broadcasts: a
 * screen-on event goes to onBatteryLevel, a screen-off event to onBatteryChanged. The last state
 * is kept under PREFKEY_DISPLAY_STATE (read by device.DisplayInfo).
 */
public class SimEvents extends ReceiverRegistrar<BatteryStateListener> {

    /** Display state with its stored value. */
    public enum DisplayState {
        STATE_UNKNOWN(-1),
        STATE_OFF(0),
        STATE_ON(1);

        private final int value;

        DisplayState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DisplayState fromValue(int value) {
            for (DisplayState s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return STATE_UNKNOWN;
        }
    }

    /** One screen state change. */
    public static class Event {
        public final DisplayState state;
        public final long timestamp;

        public Event(DisplayState state, long timestamp) {
            this.state = state;
            this.timestamp = timestamp;
        }
    }

    public SimEvents(Context context) {
        super(context);
    }

    @Override
    public void onFirstListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerFilter(filter);
    }

    @Override
    public void onLastListener() {
        unregisterFilter();
    }

    @Override
    public void handleReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                notifyListeners(new Event(DisplayState.STATE_ON, Clock.now()));
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                notifyListeners(new Event(DisplayState.STATE_OFF, Clock.now()));
            }
        } catch (Exception ex) {
            MonitorController.reportException(ex);
        }
    }

    /** Stores the state and passes the event to every listener (over a copy of the list). */
    public final void notifyListeners(Event event) {
        PrefStore.putInt("PREFKEY_DISPLAY_STATE", event.state.getValue());
        for (BatteryStateListener listener : getListeners()) {
            if (event.state == DisplayState.STATE_ON) {
                listener.onBatteryLevel(event);
            } else {
                listener.onBatteryChanged(event);
            }
        }
    }
}
