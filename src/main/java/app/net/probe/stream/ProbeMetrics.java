package app.net.probe.stream;

/**
 * Properties of the video stream played by the video test; unknown values are -1 / empty.
 */
public class ProbeMetrics {
    public int width = -1;
    public int height = -1;
    public String codec = "";
    /** Quality level of an adaptive stream (e.g. its format id), -1 when not adaptive. */
    public int quality = -1;
}
