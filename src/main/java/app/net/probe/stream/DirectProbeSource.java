package app.net.probe.stream;

/**
 * A stream played directly from a media URL (no adaptive stream description); the player's size
 * is not recorded as stream metrics for it.
 */
public class DirectProbeSource extends ProbeSource {

    public DirectProbeSource(String url) {
        this.url = url != null ? url : "";
    }
}
