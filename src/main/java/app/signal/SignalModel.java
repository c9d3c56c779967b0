package app.signal;

import app.location.Clock;
import app.monitor.MonitorController;
import app.scheduler2.Schedulers;
import app.telemetry.Storable;

import com.tm.telemetry.TotalTrafficTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps signal strength histograms, weighted sums and durations per service state
 * and prepares signal samples for storage.
 */
public class SignalModel implements Storable {
    public static SignalModel instance;   // Singleton.
    /**
     * weightedSum and durations exist only after rebuild, which seeds the five service-state keys
     * with 0.0.
     */
    public HashMap<String, Double> weightedSum;
    public HashMap<String, Double> durations;
    public HashMap<String, Double> slopes;
    public HashMap<String, Double> intercepts;
    /**
     * storedHistograms holds the last 48 hours from storage. histograms holds only what
     * addSnapshot has added since the last rebuild.
     */
    public HashMap<String, SignalHistogram> storedHistograms;  // signal strength histograms
    public HashMap<String, SignalHistogram> histograms;        // signal strength histograms
    public List<SignalSample> samples = new ArrayList<>();

    public SignalModel() {
        // These keys define the accepted service states; addSnapshot ignores any other state.
        slopes = new HashMap<>(5);
        slopes.put("mobile GSM", -0.2);
        slopes.put("mobile LTE", -0.17);
        slopes.put("wifi GSM", -0.2);
        slopes.put("wifi LTE", -0.17);
        slopes.put("off", 0.0);
        intercepts = new HashMap<>(5);
        intercepts.put("mobile GSM", -19.0);
        intercepts.put("mobile LTE", -18.0);
        intercepts.put("wifi GSM", -19.0);
        intercepts.put("wifi LTE", -18.0);
        intercepts.put("off", 0.0);
        storedHistograms = new HashMap<String, SignalHistogram>(3);
        histograms = new HashMap<String, SignalHistogram>(3);

        // Must precede any addSnapshot call, since it creates weightedSum and durations.
        rebuild(); // Creates and updates the weighted sum according to servicestate and durations for given time period.

        // The first rebuild from this task comes two hours after construction. If the computation
        // scheduler is paused now, it never comes.
        Schedulers.getComputation().schedulePeriodically(new ModelUpdateTask(this),
                2, TimeUnit.HOURS);
    }

    /**
     * fills a list of samples with data from signal model
     *
     * @return true
     */
    @Override
    public boolean prepare() {
        int signalLevel = 0;
        int duration;
        samples.clear();

        Set<String> keys = histograms.keySet();
        if (keys != null) {
            for (String key : keys) {
                // Codes 1 to 4 by service state; "off" and any other key give 0.
                int networkType=0;
                switch (key) {
                    case "mobile GSM":
                        networkType=1;
                        break;
                    case "mobile LTE":
                        networkType=2;
                        break;
                    case "wifi GSM":
                        networkType=3;
                        break;
                    case "wifi LTE":
                        networkType=4;
                        break;
                }


                Set<Integer> keysSignal = histograms.get(key).counts.keySet();
                if (keysSignal != null) {
                    for (Integer signal : keysSignal) {
                        int value = histograms.get(key).counts.get(signal);
                        signalLevel = signal;
                        duration = value; // in seconds
                        // The network type lands in the sample's cellId. Every sample gets the
                        // current time, with its seconds as count.
                        SignalSample signalSample = new SignalSample(Clock.now(), networkType, signalLevel, duration);
                        samples.add(signalSample);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void clear() {
        samples.clear();
    }

    /**
     * Removes samples older than five days and stores the prepared samples.
     *
     * @param storage the storage to write to
     */
    @Override
    public void store(TotalTrafficTracker storage) throws Exception {
        // Nothing is deleted or written when prepare produced no samples.
        if (samples.size() > 0) {
            try {
                // 432,000,000 ms is 5 × 86,400,000 ms. A failed delete is reported, and the
                // samples are still stored.
                long minDate = Clock.now() - 432000000L; // 5 days
                storage.database.delete("SignalStrength", "date < ?", new String[]{String.valueOf(minDate)});
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
            storage.storeSignalSamples(samples);
        }
    }

    /**
     * Adds statistic to historgrams and weighted sum and durations.
     *
     * @param snapshot Reference to the current network snapshot
     */
    public void addSnapshot(NetworkSnapshot snapshot) {
        if (snapshot == null || snapshot.signal == null) {
            return;
        }

        String serviceState = snapshot.serviceState;

        //  if it's not a known state (should not happen)
        if (!slopes.containsKey(serviceState) || !intercepts.containsKey(serviceState)) {
            return;
        }

        // "off" spans still add to durations and histograms.
        int duration = snapshot.getDuration();
        // An unknown level goes under -1, as in the collector's histograms.
        int strength = snapshot.signal.isUnknown() ? -1 : snapshot.signal.getDbm();
        double time = duration;
        double slope = slopes.get(serviceState);
        double intercept = intercepts.get(serviceState);

        /**
         * don't consider service state "off"
         * if the device has no service usage weight should not be affected
         */
        Double sum;

        sum = weightedSum.get(serviceState);
        if (sum != null && !serviceState.equals("off")) {
            double w = signalWeight(strength, slope, intercept);

            // Weight times seconds; e.g. weight 0.5 over 60 s adds 30.
            weightedSum.put(serviceState, sum + (w * time));

        }

        Double dur;

        dur = durations.get(serviceState);
        if (dur != null) {
            durations.put(serviceState, dur + time);
        }

        SignalHistogram histogram;
        histogram = histograms.get(serviceState);
        if (histogram == null) {
            histogram = new SignalHistogram();

            // no time is recorded here
            histogram.add(strength, duration, 0);

            histograms.put(serviceState, histogram);
        } else {
            histogram.add(strength, duration, 0);
        }
    }

    /**
     * Rebuilds model.
     */
    public final void rebuild() {
        /**
         * clear the histograms calculated previously so they don't influence by aggregating once more
         */
        storedHistograms.clear();
        // Live histograms are cleared too, so prepare after a rebuild only sees snapshots added
        // since then.
        histograms.clear();

        /**
         * get the statistics from storage
         */
        TotalTrafficTracker storage = MonitorController.instance.storage;
        try {
            // A load failure is only reported, and rebuilding continues.
            storage.loadSignalHistograms(

                    storedHistograms,
                    Clock.now() - 1000 * 60 * 60 * 48 // 2 days
            );
        } catch (Exception e) {
            MonitorController.reportException(e);
        }

        /**
         *  reinit sum and durations.
         */
        weightedSum = new HashMap<>(5);
        weightedSum.put("mobile GSM", 0.0);
        weightedSum.put("mobile LTE", 0.0);
        weightedSum.put("wifi GSM", 0.0);
        weightedSum.put("wifi LTE", 0.0);
        weightedSum.put("off", 0.0);
        durations = new HashMap<>(5);
        durations.put("mobile GSM", 0.0);
        durations.put("mobile LTE", 0.0);
        durations.put("wifi GSM", 0.0);
        durations.put("wifi LTE", 0.0);
        durations.put("off", 0.0);

        if (storedHistograms == null || storedHistograms.isEmpty()) {
            // Empty storage case.
            return;
        }

        /**
         *  calculate weighted sum and duration per service state
         */
        Set<String> keys = storedHistograms.keySet();
        if (keys != null) {
            for (String key : keys) {
                String s = "Full histogram on service state: " + key;

                double sum = 0.0;
                double duration = 0.0;
                // Every stored key must be one of the five states in slopes; any other key makes
                // this unboxing throw.
                double slope = slopes.get(key);
                double intercept = intercepts.get(key);
                Set<Integer> keysSignal = storedHistograms.get(key).counts.keySet();
                if (keysSignal != null) {
                    for (Integer signal : keysSignal) {
                        int value = storedHistograms.get(key).counts.get(signal);
                        duration += value;
                        double weight = signalWeight(signal, slope, intercept);
                        if (key.equals("off")) {
                            weight = 0.0;
                        }
                        sum += (value * weight); // in seconds
                        s = "SignalLevel " + signal.toString() + " [dBm] occurs " + value + " [s].";
                    }
                }


                weightedSum.put(key, sum);
                durations.put(key, duration);
            }
        }

    }

    /**
     * Calculates the logistic signal weight of a signal strength.
     */
    public final double signalWeight(int strength, double slope, double intercept) {
        // Logistic weight between 0 and 1, rising toward 1 as the dBm value gets less negative.
        // Mobile GSM at -95 dBm gives exp(19 - 19) = 1, so the weight is 0.5. Mobile LTE at -100
        // dBm gives exp(17 - 18) ≈ 0.368, so the weight is ≈ 0.73.
        return 1.0 / (1.0 + Math.exp(slope * strength + intercept));
    }

}
