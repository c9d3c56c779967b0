/*
 * Loads call-detail records off the main thread into one bucket per day and splits each day into
 * terminated and originated totals by record type. StatsLoadTask.doInBackground creates the day
 * buckets from fromTime to toTime, rounds originated values up to the CellLimits and adds each
 * record to its day. onPostExecute, on the UI thread, merges the buckets over each enabled limit's
 * period with aggregate. It picks a direction with pickSide, selects a roaming figure with
 * valueFor and updates the limit. The listener must be a LimitsManager.LimitsCallback, since both
 * callbacks cast it to one.
 */
package app.usage.bands;

import android.os.AsyncTask;

import app.util.TimeUtils;
import app.core.limits.LimitsManager;
import app.monitor.CdrRecord;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import telemetry.util.TaskHandle;

import com.tm.plan.UsageLimit;
import com.tm.plan.VoiceLimit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class CellStatsBuilder {

    /**
     * Totals for one day; count starts at 1, and aggregate adds one for each bucket it merges.
     */
    public static class StatsBucket {

        public StatsBucket() {
            terminated = new BucketCounts();
            originated = new BucketCounts();
            timestamp = 0;
            count = 1;
        }

        public long timestamp;
        public long count;

        public BucketCounts terminated;
        public BucketCounts originated;
    }

    public interface StatsCallback {

    }


    /**
     * If the pool rejects the task, the exception is dropped and the returned handle wraps a task
     * that never started.
     */
    public synchronized TaskHandle loadStats(final StatsCallback listener, long fromTime, long toTime, final CellLimits limits) {

        final AsyncTask<Object,Void,List<StatsBucket>> task = new StatsLoadTask(listener, fromTime, toTime, limits);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException ignore) {
            // TODO: do something?
        }
        return new TaskHandle(task);
    }

    public static class StatsLoadTask extends AsyncTask<Object,Void,List<StatsBucket>> {

        public StatsLoadTask(final StatsCallback l, long fT, long tT, final CellLimits limits) {
            this.listener = l;
            this.fromTime = fT;
            this.toTime = tT;
            this.limits = limits;
        }

        @Override
        public List<StatsBucket> doInBackground(Object[] params) {
            final List<StatsBucket> result = new ArrayList<StatsBucket>();

            // fill up the buckets
            for (long t = TimeUtils.startOfDay(fromTime); t < toTime; t += (24 * 60 * 60 * 1000)) {
                StatsBucket bucket = new StatsBucket();
                bucket.timestamp = TimeUtils.startOfDay(t);
                result.add(bucket);
            }

            final MonitorController monitor = MonitorController.instance;
            final CdrRecord[] records;

            // With no controller, session or cell stats, the result is just the empty day buckets.
            if (monitor != null) {
                CdrRecord[] result0 = null;
                final MeasurementManager mm = monitor.session;
                if ((mm != null) && (mm.cellStats != null)) {
                    result0 = mm.cellStats.callback.getRecords();
                }
                records = result0;

                // for every record ...
                if ((records != null) && (records.length > 0)) {
                    for (final CdrRecord cdr : records) {
                        // Only records with timestamps inside fromTime..toTime, both ends
                        // included, are counted.
                        if (((cdr.timestamp < fromTime) || (cdr.timestamp > toTime))) {
                            continue;
                        }
                        // round up originated values to the configured limits
                        if ((cdr.direction == 0) && (limits != null)) {
                            if ((cdr.type == 1) ||
                                    (cdr.type == 9) ||
                                    (cdr.type == 6)) {
                                if (cdr.value > 0) {
                                    final int count = Math.max(limits.countLimit, 1);
                                    final int step = Math.max(limits.stepLimit, 1);
                                    long newValue = count;

                                    if (cdr.value > count) {
                                        final long remainder = (cdr.value - count) % step;
                                        newValue = cdr.value + ((remainder > 0) ? (step - remainder) : 0);
                                    }
                                    cdr.setValue((int) newValue);
                                } else {
                                    cdr.setValue(0);
                                }
                            }
                        }

                        // The list is empty only when the day loop created no buckets.
                        if (result.isEmpty()) // create bucket
                        {
                            createBucket(result, cdr);
                            continue;
                        }

                        StatsBucket bucket = null;
                        // Buckets are matched by day start with a linear scan. A record whose day
                        // was not created up front gets a new bucket appended, e.g. a record
                        // stamped exactly at toTime when toTime is itself a day start.
                        final long bucketTime = TimeUtils.startOfDay(cdr.timestamp);

                        for (final StatsBucket b : result) {
                            if (b.timestamp == bucketTime) {
                                bucket = b;
                                break;
                            }
                        }

                        if (bucket != null) {
                            // matching bucket exists
                            addToBucket(cdr, bucket);
                        } else {
                            createBucket(result, cdr);
                        }
                    }
                }
            }

            return result;
        }

        public final void createBucket(final List<StatsBucket> buckets, final CdrRecord cdr) {
            StatsBucket bucket = new StatsBucket();
            bucket.timestamp = TimeUtils.startOfDay(cdr.timestamp);
            addToBucket(cdr, bucket);
            buckets.add(bucket);
        }

        /**
         * Direction 1 goes to terminated and any other direction to originated. Types 6, 12 and 9
         * add to home, roaming or work and also to total. Type 1 adds only to total, and type 0
         * only to spentOut. Types 5, 8 and 11 add to a spare counter and to spentOut. Any other
         * type is ignored.
         */
        public final void addToBucket(final CdrRecord cdr, final StatsBucket bucket) {
            final BucketCounts runningTotal = (cdr.direction == 1) ? bucket.terminated : bucket.originated;
            // switch by type

            switch (cdr.type) {
                case 1:
                    runningTotal.total += cdr.value;
                    break;
                case 0:
                    runningTotal.spentOut += cdr.value;
                    break;
                case 6:
                    runningTotal.home += cdr.value;
                    runningTotal.total += cdr.value;
                    break;
                case 12:
                    runningTotal.roaming += cdr.value;
                    runningTotal.total += cdr.value;
                    break;
                case 9:
                    runningTotal.work += cdr.value;
                    runningTotal.total += cdr.value;
                    break;
                case 5:
                    runningTotal.spareTwo += cdr.value;
                    runningTotal.spentOut += cdr.value;
                    break;
                case 8:
                    runningTotal.spareThree += cdr.value;
                    runningTotal.spentOut += cdr.value;
                    break;
                case 11:
                    runningTotal.spareOne += cdr.value;
                    runningTotal.spentOut += cdr.value;
                    break;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                // A listener of any other StatsCallback type throws ClassCastException here.
                LimitsManager.LimitsCallback lc = (LimitsManager.LimitsCallback) listener;
                lc.begin();
            }
        }

        @Override
        public void onPostExecute(List<StatsBucket> result) {
            super.onPostExecute(result);
            if (listener == null) {
                return;
            }

            // For each enabled limit, checkLimit runs first. The buckets between periodStart and
            // getPeriodEnd are then merged, and the selected figure, divided by 60 with truncation
            // (e.g. 150 gives 2), updates the limit and its count. If any step reports a change,
            // the whole limit list is saved once at the end.
            boolean updated = false;
            LimitsManager.LimitsCallback lCallback = (LimitsManager.LimitsCallback) listener;
            final List<VoiceLimit> limits = LimitsManager.getLimits(lCallback.owner);

            for (VoiceLimit limit : limits) {
                if ((limit != null) && (limit.period != UsageLimit.Period.DISABLED)) {
                    updated |= LimitsManager.checkLimit(lCallback.owner, limit);
                    final VoiceLimit.CallDirection direction = limit.direction;
                    final UsageLimit.Roaming roaming = limit.roaming;
                    final StatsBucket bucket = lCallback.builder.aggregate(result, limit.periodStart, limit.getPeriodEnd());
                    final BucketCounts bc = lCallback.builder.pickSide(bucket, direction);

                    final long value = lCallback.builder.valueFor(bc, roaming);
                    updated |= lCallback.owner.updateLimit(limit, (value / 60), limit.getRemaining());
                    updated |= lCallback.owner.updateCount(limit, (value / 60), limit.getRemaining());
                }
            }

            if (updated) {
                LimitsManager.getStore(lCallback.owner).save(LimitsManager.getLimits(lCallback.owner));
            }
        }

        public StatsCallback listener;
        public CellLimits limits;
        public long fromTime;
        public long toTime;
    }

    public long valueFor(final BucketCounts bc, final UsageLimit.Roaming roaming) {
        long value;

        // NON_ROAMING is derived as total minus roaming, and unlisted values fall back to total; a
        // null roaming throws NullPointerException at the switch.
        switch (roaming) {
            case TOTAL:
                value = bc.total;
                break;
            case ROAMING:
                value = bc.roaming;
                break;
            case NON_ROAMING:
                value = bc.total - bc.roaming;
                break;
            case HOME:
                value = bc.home;
                break;
            case WORK:
                value = bc.work;
                break;

            default:
                value = bc.total;
                break;
        }

        return value;
    }

    /**
     * For directions other than MT and MO, originated is added into the bucket's own terminated
     * counts, which are returned, so the bucket passed in is changed.
     */
    public BucketCounts pickSide(final StatsBucket bucket, VoiceLimit.CallDirection direction) {
        final BucketCounts originated = bucket.originated;
        final BucketCounts terminated = bucket.terminated;

        if (direction == VoiceLimit.CallDirection.MT) {
            return terminated;
        } else if (direction == VoiceLimit.CallDirection.MO) {
            return originated;
        } else {
            terminated.add(originated);
        }
        return terminated;
    }

    /**
     * Merges buckets whose day start lies in startTime..endTime, both ends included. The result
     * takes the timestamp of the first merged bucket in list order and stays 0 if none match; a
     * null list gives an empty bucket.
     */
    public StatsBucket aggregate(final List<StatsBucket> buckets, long startTime, long endTime) {
        StatsBucket result = new StatsBucket();
        // loop over contents
        if (buckets != null) {
            for (final StatsBucket bucket : buckets) {
                if (
                        (bucket.timestamp < startTime) || (bucket.timestamp > endTime)) {
                    continue;
                }
                if (result.timestamp == 0) {
                    result.timestamp = bucket.timestamp;
                }
                result.terminated.add(bucket.terminated);
                result.originated.add(bucket.originated);
                result.count++;
            }
        }

        return result;
    }
}
