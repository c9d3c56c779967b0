/*
 * Drives a MediaPlayer video playback test and turns its callbacks into numbered messages on
 * uiHandler and a JSON "Video" record. prepareSource either starts a ProbeLoader thread or posts a
 * ProbeSource directly; startPlayback then resets the measurement state, sets the data source and
 * calls prepareAsync, and onPrepared starts playback. Buffering, info, error and completion
 * callbacks record load, playback and stall times and fill fixed 180-slot sample arrays, while
 * onIntPair, fed by signal events and by a 500 ms poll, derives throughput from received bytes.
 * stopWithReason tears the player down once and stops every runnable on the internal handler,
 * after which writeTo reports the collected values.
 */
package app.nettest;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;

import app.autotest.BatteryLimitConfig;
import app.json.JsonObject;
import app.json.JsonWritable;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.TrafficStatsReader;
import app.monitor2.PairEventListener;
import app.net.probe.stream.DirectProbeSource;
import app.net.probe.stream.ProbeLoader;
import app.net.probe.stream.ProbeMetrics;
import app.net.probe.stream.ProbeSource;
import app.speedtest.SpeedTestConfig;
import com.tm.network.NetworkUtils;
import com.tm.device.DeviceInfo;
import com.tm.measure.trace.Tracer;
import sdk.telephony.TelephonyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses MediaPlayer
 * Progress is reported as messages to the handler passed to the constructor.
 */
public class VideoTestTask implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, JsonWritable, PairEventListener {

    /**
     * Slot count for the four sample arrays; buffering updates after the 180th still increment
     * sampleCount but are not stored.
     */
    private static final int DEFAULT_INTERVALS = 180;
    public final Tracer tracer;

    public MediaPlayer player;
    public long startTime;
    public long prepareTime;
    public long completeTime;
    public boolean completed = false;
    public boolean cancelled = false;
    public String errorMessage;
    public int bufferPercent;
    public Integer[] bufferPercents;
    public Integer[] positions;
    public Integer[] playTimes;
    public final Handler uiHandler;
    public int duration = 0;
    public int position = 0;
    public boolean loaded = false;
    /**
     * Delay for the 722 message, scheduled in startPlayback and again in onPrepared; a positive
     * configured video duration replaces the 60000 ms default.
     */
    public long timeoutMs = 60000L;

    public Uri uri = null;
    public JsonObject startParams = new JsonObject();
    public JsonObject endParams = new JsonObject();
    public ProbeSource source = null;
    public boolean stalling = false;
    public int stallCount = 0;
    public long stallTime = 0;
    public long lastStallCheck = 0;

    public long bytesAtStart = 0;

    /**
     * Byte counting in onIntPair and the baseline in startPlayback run only when uid is above 0.
     */
    public int uid = -1;
    public long bytesTransferred = 0;
    public long lastBytes = 0;
    public long lastTime = 0;

    public SpeedTestConfig config;

    public final Handler handler;

    public List<Long> samples;

    public long initTime = 0;

    public long endTime = 0;

    /**
     * Fixed in the constructor: on Wi-Fi the device-wide TrafficStats totals are used, otherwise
     * TrafficStatsReader's per-uid counters.
     */
    public boolean useTrafficStats = false;

    public boolean progressive = false;

    /**
     * Keeps onIntPair from posting pollRunnable more than once; after the first post the runnable
     * repeats itself every 500 ms.
     */
    public boolean pollPosted = false;

    public int sampleCount;

    public final long getRxBytes() {
        if (this.useTrafficStats)
            return TrafficStats.getTotalRxBytes();
        else
            return TrafficStatsReader.getRxBytes(uid);
    }

    public final long getTxBytes() {
        if (this.useTrafficStats)
            return TrafficStats.getTotalTxBytes();
        else
            return TrafficStatsReader.getTxBytes(uid);
    }


    /**
     * player may be null, in which case startPlayback creates one.
     */
    public VideoTestTask(SpeedTestConfig cfg, Handler handler, MediaPlayer player) {

        long currentTime = Clock.timestampMillis();
        this.tracer = new Tracer(Clock.uptimeMillis(), Clock.timestampMillis());

        startTime = currentTime;
        prepareTime = currentTime;
        completeTime = currentTime;

        completed = false;
        errorMessage = null;

        this.uiHandler = handler;
        duration = 0;
        loaded = false;

        int intervals = DEFAULT_INTERVALS;
        bufferPercents = new Integer[intervals];
        positions = new Integer[intervals];
        playTimes = new Integer[intervals];
        timestamps = new Integer[intervals];
        sampleCount = 0;
        bufferPercent = 0;

        this.player = player;

        this.config = cfg;

        if(config.getVideoDuration() > 0) {
            timeoutMs = config.getVideoDuration();
        }
        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one; the stall, progress and poll runnables run there.
        this.handler = new Handler();

        useTrafficStats = NetworkUtils.isWifiConnected();
        progressive = (config instanceof BatteryLimitConfig);
    }

    /**
     * Mean of the accepted throughput samples, truncated toward zero: samples 1000, 2000 and 4000
     * give 7000 / 3 = 2333; 0 when there are none.
     */
    public long averageThroughput() {
        double av = 0;
        if (null != samples && !samples.isEmpty()) {
            long sum = 0;
            for(Long l : samples)
                sum += l;
            av = 1d * sum / samples.size();
        }
        return (long) av;
    }

    private static final long _100_MS = 100;
    private static final long _1_S = 1000;

    /**
     * Adds uptime elapsed since the last check and sends the running total with message 720: a
     * check at 5000 ms and another at 6200 ms add 1200 ms.
     */
    public final void updateStall() {
        if(stalling){
            long t = Clock.uptimeMillis();
            stallTime += Math.abs(t - lastStallCheck);
            uiHandler.obtainMessage(720, stallTime).sendToTarget();
            lastStallCheck = t;
        }
    }

    /**
     * First run 100 ms after a buffering start, then once a second until stalling is cleared.
     */
    public final Runnable stallRunnable = new Runnable() {
        @Override
        public void run() {
            updateStall();
            if (stalling)
                handler.postDelayed(this, _1_S);
        }
    };

    /**
     * The delay lands the next run on the next whole second of playback position: position 2300 ms
     * gives a 700 ms delay. It stops rescheduling once the player is not playing.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer p = VideoTestTask.this.player;
            if (p != null) {
                int i = p.getCurrentPosition();
                uiHandler.obtainMessage(717,
                        i).sendToTarget();
                boolean playing = player.isPlaying();
                if (playing)
                    handler.postDelayed(this, _1_S - i % _1_S);
            }
        }
    };

    /**
     * Feeds onIntPair every 500 ms with key 3 and the current subscription id, so throughput keeps
     * being sampled between signal events.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            TelephonyInfo info = (TelephonyInfo) DeviceInfo.getTelephonyInfo();

            int subscriptionId = info.subscriptionId;
            VideoTestTask.this.onIntPair(3, subscriptionId);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Can run more than once (at 100% buffering and again in stopWithReason), each time sending
     * message 724 with the current average.
     */
    public final void finish() {
        handler.removeCallbacks(pollRunnable);
        MonitorController.instance.triggerManager.signalObservable.removeListener(this);
        uiHandler.obtainMessage(724, averageThroughput()).sendToTarget();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Lower percentages are dropped; an equal one passes and takes another sample slot.
        if (percent < this.bufferPercent) {
            return;
        }
        int previousPercent = bufferPercent;
        bufferPercent = percent;

        if (uiHandler != null) {
            uiHandler.obtainMessage(716, percent)
                    .sendToTarget();
            // Only the step that first reaches 100 sends 713 and calls finish().
            if (percent == 100 && previousPercent < 100) {
                uiHandler.sendEmptyMessage(713);
                this.finish();
            }
        }

        if (sampleCount < DEFAULT_INTERVALS) {
            bufferPercents[sampleCount] = bufferPercent;
            if (player != null)
                positions[sampleCount] = player.getCurrentPosition();
            else
                positions[sampleCount] = 0;
            // Timestamps count from startTime; play times count from prepareTime and stay 0 until
            // the video has been prepared.
            timestamps[sampleCount] = (int) (Clock.timestampMillis() - startTime);
            if (loaded)
                playTimes[sampleCount] = (int) (Clock.timestampMillis() - prepareTime);
            else
                playTimes[sampleCount] = 0;
        }

        ++sampleCount;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        tracer.record(Tracer.EventType.OnCompletion);
        uiHandler.removeMessages(704);
        uiHandler.removeMessages(722);
        uiHandler.removeMessages(723);
        uiHandler.removeMessages(709);
        uiHandler.sendEmptyMessage(715);
        // stopWithReason sets completed before calling this method, so the delayed 709 is sent
        // only for a completion reported by the player.
        if (!completed)
            uiHandler.sendEmptyMessageDelayed(709, 1000L);
        completed = true;

        completeTime = Clock.timestampMillis();
        duration = arg0.getDuration();
        // Setting position to the full duration makes the ST value in writeTo equal playback time
        // minus media length.
        position = duration;
        long playbackDuration = completeTime - this.prepareTime;
        String completionLog = "CompletionTime[ms]: " + playbackDuration;

        long delta = playbackDuration - arg0.getDuration();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        tracer.record(Tracer.EventType.OnError, new int[]{arg1, arg2});

        uiHandler.removeMessages(704);
        if (!completed) {
            uiHandler.sendEmptyMessageDelayed(723, 1000L);
        }

        // Stored as "what|extra", for example "1|-1004".
        errorMessage = String.valueOf(arg1) + "|" + String.valueOf(arg2);
        completeTime = Clock.timestampMillis();
        if (arg0 != null) {
            duration = arg0.getDuration();
            position = arg0.getCurrentPosition();
        }
        long playbackDuration = completeTime - this.prepareTime - duration;
        completed = true;

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        tracer.record(Tracer.EventType.OnInfo, new int[]{arg1, arg2});

        switch (arg1) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                stalling = true;
                // Starting the check at the buffering start makes the first updateStall measure
                // the whole interval from there.
                lastStallCheck = Clock.uptimeMillis();
                ++stallCount;
                uiHandler.obtainMessage(721, stallCount).sendToTarget();
                handler.postDelayed(stallRunnable, _100_MS);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Runs while stalling is still true, because updateStall only adds time then;
                // clearing it first would drop the last interval.
                updateStall();
                handler.removeCallbacks(stallRunnable);
                stalling = false;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                uiHandler.sendEmptyMessage(714);
                handler.postDelayed(progressRunnable, _100_MS);
                break;
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        tracer.record(Tracer.EventType.OnPrepared);
        long now = Clock.timestampMillis();
        prepareTime = now;
        String loadLog = "Time to load video[ms]:" + (prepareTime - startTime);

        // Message 700 carries the load time, prepareTime minus startTime from startPlayback.
        uiHandler.obtainMessage(700, (prepareTime - startTime))
                .sendToTarget();
        uiHandler.sendEmptyMessage(712);
        uiHandler.removeMessages(709);
        uiHandler.removeMessages(722);
        // The 722 delay restarts from the prepare time, but only the first time the player is
        // prepared.
        if (!this.loaded)
            uiHandler.sendEmptyMessageDelayed(722, timeoutMs);

        loaded = true;
        if (progressive)
            player.setVolume(0, 0);
        int duration = player.getDuration();
        MediaPlayer p = this.player;
        // Relies on source having been set by startPlayback; YouTube and direct sources skip the
        // size record.
        if (!config.isVideoYoutube() && !(source instanceof DirectProbeSource)) {
            ProbeMetrics metrics = source.metrics;
            metrics.width = p.getVideoWidth();
            metrics.height = p.getVideoHeight();
        }

        // Buffering updates are received only from this point, so sampling starts after
        // preparation.
        player.setOnBufferingUpdateListener(this);
        p = player;
        tracer.record(Tracer.EventType.OnVideoStarted);
        p.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int arg1, int arg2) {
        // 0x0 size reports are not traced.
        if (arg1 == 0 && arg2 == 0)
            return;
        tracer.record(Tracer.EventType.OnVideoSizeChanged, new int[]{arg1, arg2});
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaplayer) {
    }

    public void prepareSource() {
        initTime = Clock.uptimeMillis();
        tracer.record(Tracer.EventType.OnInit);
        // A YouTube configuration resolves the stream on a separate ProbeLoader thread; otherwise
        // the configured URL and title go straight to uiHandler as message 706.
        if(config.isVideoYoutube()) {
            String idarg = config.getVideoUrl();

            ProbeLoader loader = new ProbeLoader(uiHandler, idarg, config);
            new Thread(loader).start();
        }
        else {
            ProbeSource src = new ProbeSource();
            src.url = config.getVideoUrl();
            src.title = config.getVideoTitle();
            uiHandler.obtainMessage(706, src).sendToTarget();
        }
    }

    /**
     * Result before any stop; stopWithReason overwrites it and writeTo maps it to the "can" flag.
     */
    public int resultCode = 709;

    public Integer[] timestamps;

    public boolean startPlayback(ProbeSource ps, Context context) {

        // Rejects a null source or one without a URI before any state changes.
        if (null == ps || null == ps.getUri()) {
            errorMessage = "VideoTestTask start failed - stream invalid";
            return false;
        }
        source = ps;

        bytesAtStart = 0;

        lastBytes = 0;
        lastTime = Clock.uptimeMillis();
        this.samples = new ArrayList<Long>();

        MonitorController.instance.triggerManager.signalObservable.addListener(this);
        uid = Clock.getUid();

        // Baselines: lastBytes holds received bytes alone for throughput, bytesAtStart holds
        // received plus sent bytes for the transferred total.
        if (uid > 0) {
            lastBytes = getRxBytes();
            bytesAtStart = lastBytes + getTxBytes();
        }

        // On Wi-Fi a first sample is taken right away, which also starts the poll loop.
        if (NetworkUtils.isWifiConnected()) {
            TelephonyInfo info = (TelephonyInfo) DeviceInfo.getTelephonyInfo();
            int subscriptionId = info.subscriptionId;
            onIntPair(3, subscriptionId);
        }

        // Scheduled before the player is set up, so it stays pending even when this method later
        // returns false.
        uiHandler.sendEmptyMessageDelayed(722, timeoutMs);

        long now = Clock.timestampMillis();
        startTime = now;
        prepareTime = now;
        this.completeTime = now;
        completed = false;
        errorMessage = null;
        duration = 0;
        for (int i = 0; i < DEFAULT_INTERVALS; ++i) {
            bufferPercents[i] = 0;
            positions[i] = 0;
            playTimes[i] = 0;
            timestamps[i] = 0;
        }
        loaded = false;
        sampleCount = 0;
        bufferPercent = 0;

        if (player == null) {
            try {
                uri = ps.getUri();
                player = new MediaPlayer();
                this.player.setDataSource(context, uri);
                if (player == null) {
                    errorMessage = "MediaPlayer creation failed for url:" + ps.getUri();
                    return false;
                }
            } catch (Exception e) {
                MonitorController.reportException(e);
                errorMessage = e.getMessage();
                return false;
            }
        } else {
            // reset() returns a reused player to the idle state that setDataSource requires.
            player.reset();
            try {
                uri = ps.getUri();
                this.player.setDataSource(context, uri);
            } catch (Exception e) {
                MonitorController.reportException(e);
                errorMessage = e.getMessage();
                return false;
            }
        }

        // Listeners are set before prepareAsync so onPrepared and early errors reach this object.
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnVideoSizeChangedListener(this);
        player.prepareAsync();

        return true;
    }

    public void stopWithReason(int code) {

        // Stored even on repeated calls, so the last code wins while the teardown below runs only
        // once.
        resultCode = code;

        if (cancelled)
            return;

        uiHandler.removeMessages(709);
        uiHandler.removeMessages(704);

        loaded = true;
        cancelled = true;

        if (!completed) {
            completeTime = Clock.timestampMillis();
            completed = true;

            if (player != null) {
                duration = player.getDuration();
                position = player.getCurrentPosition();
                // Delivers completion with completed already true, so the onCompletion path
                // schedules no 709.
                this.onCompletion(player);
            }
        }

        if (player != null) {
            try {
                // stop() throws IllegalStateException in some player states; it is reported and
                // the reset and release still follow.
                player.stop();
            } catch (IllegalStateException e) {
                MonitorController.reportException(e);
            }
            try {
                player.reset();
                player.release();
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnInfoListener(null);
                player.setOnPreparedListener(null);
                player.setOnSeekCompleteListener(null);
                player.setOnVideoSizeChangedListener(null);
                player.setOnBufferingUpdateListener(null);
            } catch (IllegalStateException e) {
                MonitorController.reportException(e);
            }
        }

        finish();

        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(pollRunnable);
            handler.removeCallbacks(stallRunnable);
            // Clears every remaining callback and message on the internal handler, not only the
            // three runnables above.
            handler.removeCallbacksAndMessages(null);
        }
        endTime = Clock.uptimeMillis();

        // Only codes 722 and 726 add a final trace event.
        if(resultCode == 722)
            tracer.record(Tracer.EventType.OnTimeOut);
        else if(resultCode == 726)
            tracer.record(Tracer.EventType.OnCanceled);
        tracer.endTime = endTime;
    }

    @Override
    public void onIntPair(int key, int value) {
        String s = "dir:" + key;

        if (uid > 0) {
            long rx = getRxBytes();
            long tx = getTxBytes();
            // Counts received plus sent bytes since the baseline taken in startPlayback.
            bytesTransferred = rx + tx - bytesAtStart;
            String bytesLog = "bytes: " + bytesTransferred;
            uiHandler.obtainMessage(719, bytesTransferred).sendToTarget();

            long t = Clock.uptimeMillis();
            long diff = Math.abs(t - lastTime);
            // Converts to fractional seconds, so 2500 ms gives 2.5. Under 1000 ms it gives 0. The
            // quotient then becomes infinite and casts to Long.MAX_VALUE, or is 0 for no new
            // bytes, and the check below rejects both.
            float dv =  diff < 1000L ? 0f : diff / 1000f;
            // Uses received bytes only: 250000 new bytes over 2500 ms give 8 * 250000 / 2.5 =
            // 800000.
            long throughput = (long)(8 * Math.abs(rx - lastBytes) / dv);
            if(throughput > 0 && throughput < Long.MAX_VALUE) {
                if (samples != null)
                    samples.add(throughput);
                String strthr = "bytes/ms: " + throughput;
                uiHandler.obtainMessage(718, throughput).sendToTarget();

                // lastTime and lastBytes advance only when a sample is accepted, so a rejected
                // short interval folds into the next one.
                lastTime = t;
                lastBytes = rx;
            }

            if (!this.pollPosted) {
                this.pollPosted = true;
                handler.postDelayed(pollRunnable, _100_MS);
            }
        }
    }

    @Override
    public void writeTo(JsonObject obj) {
        JsonObject ret = new JsonObject();
        ret.putLong("v", 7);
        ret.putString("burl", config.getVideoUrl());
        if(null != source)
            source.writeTo(ret);
        ret.putTimestamp("dt", initTime);
        ret.putTimestamp("dtE", endTime);
        ret.putLong("cfgres", config.getVideoRes());
        // True for result codes 722, 723, 725 and 726.
        ret.putBoolean("can", resultCode == 722 || resultCode == 723
                || resultCode == 725|| resultCode == 726);
        ret.putLong("LE", duration);

        long st = prepareTime > startTime ? (prepareTime - startTime) : 0;
        ret.putLong("LT", st);

        // Counted only once completed: prepared at 1000 ms and completed at 13000 ms gives 12000.
        ret.putLong("PT", completeTime > prepareTime && completed ? (int) (completeTime - prepareTime) : 0);

        ret.putLong("POT", position);

        // Playback time minus reached position: with 12000 ms played and position 10000 the value
        // is 2000.
        ret.putLong("ST", completeTime > prepareTime ? (int) (completeTime - prepareTime) - position : 0);

        ret.putLong("STBuff", stallTime);
        ret.putLong("STCnt", stallCount);
        ret.putString("er", errorMessage);
        if(null != bufferPercents
                && null != positions
                && null != playTimes
                && null != timestamps){
            // Joins all 180 slots with "|", including the zero slots that were never filled.
            ret.putJoined("BUF_VEC", "|", Arrays.asList(bufferPercents));
            ret.putJoined("POT_VEC", "|", Arrays.asList(positions));
            ret.putJoined("PT_VEC", "|", Arrays.asList(playTimes));
            ret.putJoined("T_VEC", "|", Arrays.asList(timestamps));
        }

        ret.merge(startParams);
        ret.merge(endParams);

        Tracer nt = tracer;
        if (nt != null) {
            ret.putString("VideoTs", nt.summary());
        }

        obj.putNested("Video", ret);
    }

}
