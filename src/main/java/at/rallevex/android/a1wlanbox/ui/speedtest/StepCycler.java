package at.rallevex.android.a1wlanbox.ui.speedtest;

/**
 * Placeholder texts that WifiSpeedTestActivity cycles through in the step value field while a
 * speed test step has no measured value yet. index is the entry shown last; the ticker advances
 * and wraps it.
 */
public class StepCycler {

    public static final String[] steps = {".", "..", "..."};

    public int index = 0;
}
