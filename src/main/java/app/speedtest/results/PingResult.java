package app.speedtest.results;

/**
 * Result of one ICMP ping run (com.tm.speedtest.ping.IcmpPingTask): round-trip statistics in ms
 * from the ping summary line, the target host and the command output.
 */
public class PingResult {
    /** Host or address that was pinged. */
    public String target = "";
    public double min;
    public double avg;
    public double max;
    public double mdev;
    /** Summary of the run as logged: "transmitted#received#min#avg#max#mdev". */
    public String response = "";
    public int errorCode;
    public String errorMessage = "";
    private final StringBuilder output = new StringBuilder();

    /** Adds one line of the ping command output. */
    public void appendOutput(String line) {
        output.append(line).append('\n');
    }

    /** The whole output of the ping command. */
    public String getOutput() {
        return output.toString();
    }
}
