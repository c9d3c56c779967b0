package com.tm.speedtest.data;

/**
 * Raw data of a finished speed test stage handed to SpeedTestCallback.onConfigLoaded: the stage
 * name and its output as logged (e.g. the output of the ICMP ping command).
 */
public class TestData {
    public final String stage;
    public final String output;

    public TestData(String stage, String output) {
        this.stage = stage != null ? stage : "";
        this.output = output != null ? output : "";
    }

    @Override
    public String toString() {
        return stage + ": " + output;
    }
}
