/*
 * Mutable name/value setting with a frequency and a persistence flag, defaulting to empty strings,
 * ONLY_ONCE and NON_PERSISTENT.
 */
package com.tm.telemetry;

public class MessageConfig {

    public enum Frequency {
        ONLY_ONCE,
        TO_EACH_MESSAGE
    }

    public enum Persistence {
        NON_PERSISTENT,
        PERSISTENT
    }

    public String name = "";
    public String value = "";
    public Frequency frequency = Frequency.ONLY_ONCE;
    public Persistence persistence = Persistence.NON_PERSISTENT;

}
