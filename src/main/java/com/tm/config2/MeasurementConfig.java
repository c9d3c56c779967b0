package com.tm.config2;

import app.messages.MessageListener;

/**
 * Measurement configuration.
 */
public class MeasurementConfig {
    /**
     * Type of request included in a transmission.
     */
    public enum RequestType {
        UNKNOWN(-1),
        DAILY(1),
        SPEEDTEST(2),
        AUTOSPEEDTEST(3),
        INCIDENTS(4),
        DEBUG(5),
        APP_UPDATE(6),
        OPT_IN(7),
        OPT_OUT(8),
        HEART_BEAT_ON(9),
        HEART_BEAT_ACTIVE(10),
        HEART_BEAT_OFF(11),
        ANONYMISATION_ON(12),
        ANONYMISATION_OFF(13),
        TAG_SERVICE_REQUEST(14),
        ANONYMISATION_UPDATE(15);

        /**
         * The -1 initialiser is always overwritten by the constructor.
         */
        public int value = -1;

        RequestType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue for 1 to 15. Any other input, including UNKNOWN's own -1, returns
         * UNKNOWN. A new constant needs its own case here as well.
         */
        public static RequestType fromValue(final int value) {
            switch (value) {
                case 1:
                    return DAILY;
                case 2:
                    return SPEEDTEST;
                case 3:
                    return AUTOSPEEDTEST;
                case 4:
                    return INCIDENTS;
                case 5:
                    return DEBUG;
                case 6:
                    return APP_UPDATE;
                case 7:
                    return OPT_IN;
                case 8:
                    return OPT_OUT;
                case 9:
                    return HEART_BEAT_ON;
                case 10:
                    return HEART_BEAT_ACTIVE;
                case 11:
                    return HEART_BEAT_OFF;
                case 12:
                    return ANONYMISATION_ON;
                case 13:
                    return ANONYMISATION_OFF;
                case 14:
                    return TAG_SERVICE_REQUEST;
                case 15:
                    return ANONYMISATION_UPDATE;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * Configuration mode
     */
    public enum ConfigMode {
        DEFAULT(0),
        REAL_TIME_INCIDENTS(1),
        TAG_SERVICE(2),
        OPT_IN_OUT(3),
        REAL_TIME(26200);

        public int value = -1;

        ConfigMode(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the mode with the given value, or {@link #DEFAULT} if none matches.
         */
        public static ConfigMode fromValue(final int value) {
            // Linear scan over all modes. An unmatched value falls back to DEFAULT, so the result
            // is never null.
            for (final ConfigMode nt : ConfigMode.values()) {
                if (nt.getValue() == value) {
                    return nt;
                }
            }
            return DEFAULT;
        }
    }

    public RequestType frequency;

    public String token = "";

    public int intervalMinutes;

    public boolean enabled = true;

    public boolean collectCells = true;

    public int sampleCount = 0;

    public int version = 0;

    public String serverUrl = "";

    public boolean debugging = false;

    /**
     * Config mode
     */
    public ConfigMode mode = ConfigMode.DEFAULT;

    public MessageListener settings;

    /**
     * Unlike token and serverUrl, which start empty, apiKey starts as null.
     */
    public String apiKey = null;

    public int retries = 0;

    public long timestamp = 0;

    /**
     * Message body sent instead of token when set (multipart auto-test results).
     */
    public String payload = null;

    /**
     * Transmission timeout in ms; 0 or less uses the transport's default.
     */
    public int timeout = 0;

    /**
     * Default constructor
     *
     * @param settings the settings this configuration belongs to
     */
    public MeasurementConfig(MessageListener settings) {
        this.settings = settings;
        // A new configuration uses 101 minutes, DAILY requests and the DEFAULT mode from the field
        // initialiser.
        this.intervalMinutes = 101;
        this.frequency = RequestType.DAILY;
    }

    /**
     * The defaults of the listener constructor with no listener; nothing is taken from the
     * template (its one caller passes null).
     *
     * @param template ignored
     */
    public MeasurementConfig(MeasurementConfig template) {
        this((MessageListener) null);
    }

    /**
     * @return this configuration, switched to real-time mode
     */
    public MeasurementConfig enableRealTime() {
        // Interval, mode and frequency are switched together. Calling this again leaves the same
        // state. Returning this allows chaining after the constructor.
        this.intervalMinutes = 102;
        this.mode = ConfigMode.REAL_TIME;
        this.frequency = RequestType.INCIDENTS;
        return this;
    }

    /**
     * @return the configuration mode
     */
    public ConfigMode getMode() {
        return mode;
    }
}
