package com.tm.data;

import java.util.ArrayList;

import app.traffic.background.AppTrafficCollector;
import app.traffic.background.TrafficSample;

/**
 * The current burst of background traffic: consecutive samples in one direction, and the per-app
 * traffic collector used for the burst.
 */
public class SampleBuffer {

    /** Dominant direction of a burst. */
    public enum Direction {
        UNKNOWN,
        RX,
        TX
    }

    /** Tag of the buffer in the reports. */
    public final String tag;
    public final ArrayList<TrafficSample> samples = new ArrayList<>();
    public Direction direction = Direction.UNKNOWN;
    public final AppTrafficCollector appTraffic = new AppTrafficCollector();

    public SampleBuffer(String tag) {
        this.tag = tag;
    }

    /**
     * Direction of the traffic between two samples: RX when more bytes were received than sent,
     * TX when more were sent, UNKNOWN when both grew equally.
     */
    public static Direction directionOf(TrafficSample sample, TrafficSample previous) {
        long rx = sample.rxBytes - previous.rxBytes;
        long tx = sample.txBytes - previous.txBytes;
        if (rx > tx) {
            return Direction.RX;
        }
        if (tx > rx) {
            return Direction.TX;
        }
        return Direction.UNKNOWN;
    }

    /** Starts a new burst: no samples and no direction. */
    public void reset() {
        samples.clear();
        direction = Direction.UNKNOWN;
    }
}
