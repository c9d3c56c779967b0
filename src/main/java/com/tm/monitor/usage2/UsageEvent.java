package com.tm.monitor.usage2;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Stores Usage Events. Usage Events represent the act of launching or moving to the background of
 * an app.
 */
public class UsageEvent {

    /**
     * Timestamp for event in Epoch time.
     */
    public long timestamp;

    /**
     * Declared alias of the Usage Event. Might be an empty string.
     */
    public String tag;

    /**
     * Type of the Usage Event.
     */
    public UsageEventType type;

    /**
     * Only the package name is kept as the tag. A null package name becomes an empty string, so
     * tag is never null.
     */
    public UsageEvent(long timestamp, String packageName, String className, UsageEventType event) {
        this.timestamp = timestamp;
        this.tag = packageName != null ? packageName : "";
        this.type = event;
    }

    /**
     * Enumerated Usage Event types.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public enum UsageEventType {
        /**
         * Default value for an unknown Usage Event type.
         */
        UNKNOWN(android.app.usage.UsageEvents.Event.NONE - 1),

        /**
         * None Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#NONE
         */
        NONE(android.app.usage.UsageEvents.Event.NONE),

        /**
         * Moved to foreground Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#MOVE_TO_FOREGROUND
         */
        MOVE_TO_FOREGROUND(android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND),

        /**
         * Moved to background Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#MOVE_TO_BACKGROUND
         */
        MOVE_TO_BACKGROUND(android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND),

        /**
         * User interaction Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#USER_INTERACTION
         */
        USER_INTERACTION(android.app.usage.UsageEvents.Event.USER_INTERACTION),

        /**
         * Screen turned on Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#SCREEN_INTERACTIVE
         */
        SCREEN_INTERACTIVE(android.app.usage.UsageEvents.Event.SCREEN_INTERACTIVE),

        /**
         * Screen turned off Usage Event type.
         *
         * @see android.app.usage.UsageEvents.Event#SCREEN_NON_INTERACTIVE
         */
        SCREEN_NON_INTERACTIVE(android.app.usage.UsageEvents.Event.SCREEN_NON_INTERACTIVE);

        /**
         * This is the platform UsageEvents.Event code. UNKNOWN stores NONE - 1, which no case in
         * fromCode matches, so UNKNOWN is only ever reached as the fallback.
         */
        public final int code;

        UsageEventType(int code) {
            this.code = code;
        }

        /**
         * Maps a platform event code to its constant. Any code without a case here returns UNKNOWN
         * rather than null or an exception, so a new constant also needs a case.
         */
        public static UsageEventType fromCode(int code) {
            switch (code) {
                case android.app.usage.UsageEvents.Event.NONE:
                    return NONE;
                case android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND:
                    return MOVE_TO_FOREGROUND;
                case android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND:
                    return MOVE_TO_BACKGROUND;
                case android.app.usage.UsageEvents.Event.USER_INTERACTION:
                    return USER_INTERACTION;
                case android.app.usage.UsageEvents.Event.SCREEN_INTERACTIVE:
                    return SCREEN_INTERACTIVE;
                case android.app.usage.UsageEvents.Event.SCREEN_NON_INTERACTIVE:
                    return SCREEN_NON_INTERACTIVE;
                default:
                    break;
            }
            return UNKNOWN;
        }
    }
}
