package app.speedtest.model;

import com.ixvoza.ixnebex.speedtest.ThroughputCalculationMethod;
import com.tm.net.query.BaseQuery;

/**
 * Result record of one speed test, filled stage by stage by SpeedTestRunner. Rates are in
 * kbit/s, times in ms, volumes in bytes (webVolumeKb in KB); -1 marks a value not measured.
 */
public class SpeedTestResult {
    /** Creation time; set to the test start by the runner. */
    public long timestamp;
    public long startTime;
    public double latitude;
    public double longitude;

    public boolean downloadEnabled;
    public boolean uploadEnabled;
    public boolean icmpPingEnabled;
    public boolean httpPingEnabled;
    public boolean webEnabled;
    public boolean videoEnabled;

    public ThroughputCalculationMethod throughputMethod = ThroughputCalculationMethod.STABLE_PHASE;

    public int download = -1;
    public int upload = -1;
    public int downloadVolume;
    public int uploadVolume;

    public int icmpAvg = -1;
    public int icmpMin = -1;
    public int icmpMax = -1;
    public int icmpMdev = -1;

    public int httpAvg = -1;
    public int httpMin = -1;
    public int httpMax = -1;
    public int httpStdDev = -1;

    public String webUrl = "";
    public int webLoadTime = -1;
    public int webVolumeKb;

    public String videoResolution = "";
    public String videoCodec = "";
    public int videoQuality = -1;
    public long videoStartupTime = -1;
    public int videoStalls;
    public long videoStallDuration;
    public long videoDuration;
    public int videoBitrate;
    public int videoQualitySwitches;

    /** Operator feedback values of the test location. */
    public int feedbackDownload = -1;
    public int feedbackUpload = -1;
    public int feedbackPing = -1;
    public int feedbackVideoLoad = -1;
    public int feedbackVideoStalls = -1;
    public long feedbackVideoThroughput = -1;

    /** Router line data read during the test, null when none. */
    public BaseQuery routerInfo;
    /** Encoded list of the networks seen during the test. */
    public String networkSnapshots = "";

    public SpeedTestResult(long timestamp) {
        this.timestamp = timestamp;
        this.startTime = timestamp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.timestamp = startTime;
    }
}
