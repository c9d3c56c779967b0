/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics-impl is not
 * served by the registry): builders of the parameter maps that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> map = new HashMap<>();

        protected HitBuilder() {
        }

        /** Sets a parameter (e.g. "&ec"); null keys are ignored. */
        @SuppressWarnings("unchecked")
        public final T set(String paramName, String paramValue) {
            if (paramName != null) {
                map.put(paramName, paramValue);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    /** An "event" hit. */
    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }
    }

    /** A "screenview" hit. */
    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
