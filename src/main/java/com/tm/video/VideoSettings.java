package com.tm.video;

/**
 * Settings of the video stage of the speed test.
 */
public final class VideoSettings {

    /** Requested video resolution; the value is the vertical resolution in lines. */
    public enum VideoResolution {
        SD(480),
        HD(720),
        FULL_HD(1080);

        private final int value;

        VideoResolution(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The resolution with this value; HD for unknown values. */
        public static VideoResolution fromValue(int value) {
            for (VideoResolution r : values()) {
                if (r.value == value) {
                    return r;
                }
            }
            return HD;
        }
    }

    private VideoSettings() {
    }
}
