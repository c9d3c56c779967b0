/*
 * Listener for one speed-test run: it adds to SpeedTestListener hooks for loaded test
 * configuration, run start and end, progress for each task type with a double and a StatValue, and
 * a result that carries a Disclaimer.
 */
package app.speedtest;

import com.tm.speedtest.data.TestData;
import com.ixvoza.ixnebex.speedtest.SpeedTest;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;

import app.net.probe.StatValue;
import app.speedtest.support.Disclaimer;

public interface SpeedTestCallback extends SpeedTestListener {
    void onConfigLoaded(TestData testData);

    void onProgress(SpeedTest.TaskType taskType, double d, StatValue statValue);

    void onResult(Disclaimer disclaimer);

    void onTestEnd();

    void onTestStart();
}
