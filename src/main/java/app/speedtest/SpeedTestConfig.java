/*
 * Keeps speed-test settings in the inherited values map under dotted string keys and converts them
 * to and from JSON. updateFromJson copies only the keys present in its input and turns integer 1/0
 * flags into Booleans. toJson writes all of those same keys back out through the getters, so
 * entries that were never loaded come out as the getters' defaults. Each getter passes its own
 * default to the ConfigBase lookup, and the two string lists go through ByteCodec in both
 * directions. A failure in either conversion goes to MonitorController.reportException instead of
 * being thrown, which can leave the map or the output partly filled.
 */
package app.speedtest;

import android.annotation.SuppressLint;

import com.tm.video.VideoSettings.VideoResolution;

import app.monitor.MonitorController;

import telemetry.util.ByteCodec;
import telemetry.util.ConfigBase;

import org.json.JSONObject;

public class SpeedTestConfig extends ConfigBase {
    /**
     * Integer form of VideoResolution.HD; it is the fallback for core.st.video.res both when
     * updateFromJson parses a non-numeric value and in getVideoRes.
     */
    public static final int DEFAULT_VIDEO_RES = VideoResolution.HD.getValue();
    /**
     * Fallback list for core.st.urls, used when the key was never stored (getUrls, toJson) or when
     * its value fails to decode in updateFromJson.
     */
    public static final String[] DEFAULT_URLS = {"0;;;"};
    /**
     * Fallback list for core.st.webpages, used under the same two conditions as DEFAULT_URLS.
     */
    public static final String[] DEFAULT_WEBPAGES = {"testpage_km", "testpage", "testpage_k"};

    /**
     * Calls the ConfigBase implementation through super, which lets cloneConfig and clone below
     * route here without calling themselves; the cast throws ClassCastException if that
     * implementation does not return a SpeedTestConfig.
     */
    public SpeedTestConfig copyConfig() throws CloneNotSupportedException {
        return (SpeedTestConfig) super.cloneConfig();
    }

    /**
     * Routed through copyConfig so that both clone entry points share one copying path.
     */
    @Override
    public ConfigBase cloneConfig() throws CloneNotSupportedException {
        return copyConfig();
    }

    /**
     * Object.clone is sent down the same path, so callers of clone also receive a SpeedTestConfig.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyConfig();
    }

    /**
     * Merges a JSON object into values: a key missing from cfg leaves its current entry untouched,
     * and a null or empty cfg changes nothing. Flag keys are stored as true only when the value
     * reads as exactly 1. A string "1" parses to 1 and counts as true, while 2, -1 or a JSON true
     * (not a number, so optInt returns the fallback 0) all become false. Each optX fallback
     * applies only when the key is present but its value has the wrong type, because every read is
     * guarded by has().
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void updateFromJson(JSONObject cfg) {
        try {
            if (cfg != null && cfg.length() > 0) {
                if (cfg.has("tm.core.st.flag.storetodb")) {
                    this.values.put("tm.core.st.flag.storetodb", cfg.optInt("tm.core.st.flag.storetodb", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.forcedweb")) {
                    this.values.put("tm.core.st.flag.forcedweb", cfg.optInt("tm.core.st.flag.forcedweb", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.dl")) {
                    this.values.put("tm.core.st.flag.dl", cfg.optInt("tm.core.st.flag.dl", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.ul")) {
                    this.values.put("tm.core.st.flag.ul", cfg.optInt("tm.core.st.flag.ul", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.httping")) {
                    this.values.put("tm.core.st.flag.httping", cfg.optInt("tm.core.st.flag.httping", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.ping")) {
                    this.values.put("tm.core.st.flag.ping", cfg.optInt("tm.core.st.flag.ping", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.web")) {
                    this.values.put("tm.core.st.flag.web", cfg.optInt("tm.core.st.flag.web", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.video")) {
                    this.values.put("tm.core.st.flag.video", cfg.optInt("tm.core.st.flag.video", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.pinggetway")) {
                    this.values.put("tm.core.st.flag.pinggetway", cfg.optInt("tm.core.st.flag.pinggetway", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.exitonerror")) {
                    this.values.put("tm.core.st.flag.exitonerror", cfg.optInt("tm.core.st.flag.exitonerror", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.feedback")) {
                    this.values.put("tm.core.st.flag.feedback", cfg.optInt("tm.core.st.flag.feedback", 0) == 1);
                }
                if (cfg.has("tm.core.st.flag.guiopt")) {
                    this.values.put("tm.core.st.flag.guiopt", cfg.optInt("tm.core.st.flag.guiopt", 0) == 1);
                }
                if (cfg.has("tm.core.st.typename")) {
                    // optString turns any non-null value into text, so a numeric value such as 5
                    // is stored as the string "5".
                    this.values.put("tm.core.st.typename", cfg.optString("tm.core.st.typename", "manual"));
                }
                if (cfg.has("tm.core.st.cfgver")) {
                    // For example, a value of "abc" cannot be read as a number, so 1 is stored; a
                    // value of 2.7 is truncated to 2 by optInt.
                    this.values.put("tm.core.st.cfgver", Integer.valueOf(cfg.optInt("tm.core.st.cfgver", 1)));
                }
                if (cfg.has("tm.core.st.start")) {
                    this.values.put("tm.core.st.start", cfg.optInt("tm.core.st.start", 0) == 1);
                }
                if (cfg.has("core.st.webpages")) {
                    try {
                        // A value that is neither a JSON array nor the text of one (as toJson
                        // writes it) throws here. It is then replaced by DEFAULT_WEBPAGES rather
                        // than keeping the previous list.
                        this.values.put("core.st.webpages", ByteCodec.decode(cfg, "core.st.webpages", null));
                    } catch (Exception e) {
                        this.values.put("core.st.webpages", DEFAULT_WEBPAGES);
                    }
                }
                if (cfg.has("core.st.webpages.jsenable")) {
                    try {
                        this.values.put("core.st.webpages.jsenable", cfg.optInt("core.st.webpages.jsenable", 0) == 1);
                    } catch (Exception e2) {
                        this.values.put("core.st.webpages.jsenable", false);
                    }
                }
                if (cfg.has("core.st.dbsize")) {
                    // The size is stored as given, so 0 or a negative number passes through; 100
                    // is stored only for a non-numeric value.
                    this.values.put("core.st.dbsize", Integer.valueOf(cfg.optInt("core.st.dbsize", 100)));
                }
                if (cfg.has("core.st.urls")) {
                    try {
                        // Uses the same decode-or-reset handling as core.st.webpages above: a
                        // value that ByteCodec.decode rejects is replaced by DEFAULT_URLS.
                        this.values.put("core.st.urls", ByteCodec.decode(cfg, "core.st.urls", null));
                    } catch (Exception e3) {
                        this.values.put("core.st.urls", DEFAULT_URLS);
                    }
                }
                if (cfg.has("tm.core.st.tput.method")) {
                    this.values.put("tm.core.st.tput.method", Integer.valueOf(cfg.optInt("tm.core.st.tput.method", 1)));
                }
                if (cfg.has("core.st.dl.streams")) {
                    // Stream counts fall back to 2 only for non-numeric values; no lower or upper
                    // bound is applied here.
                    this.values.put("core.st.dl.streams", Integer.valueOf(cfg.optInt("core.st.dl.streams", 2)));
                }
                if (cfg.has("core.st.ul.streams")) {
                    this.values.put("core.st.ul.streams", Integer.valueOf(cfg.optInt("core.st.ul.streams", 2)));
                }
                if (cfg.has("core.st.dl.file.wifi")) {
                    // Three separate paths are kept, one for each network class; only the WiFi
                    // fallback differs from the two cellular ones.
                    this.values.put("core.st.dl.file.wifi", cfg.optString("core.st.dl.file.wifi", "/testfolder/testvec_100M.bin"));
                }
                if (cfg.has("core.st.dl.file.cell.4g")) {
                    this.values.put("core.st.dl.file.cell.4g", cfg.optString("core.st.dl.file.cell.4g", "/testfolder/testvec_25600.bin"));
                }
                if (cfg.has("core.st.dl.file.cell.etc")) {
                    this.values.put("core.st.dl.file.cell.etc", cfg.optString("core.st.dl.file.cell.etc", "/testfolder/testvec_25600.bin"));
                }
                if (cfg.has("core.st.dl.mb.max.wifi")) {
                    // Caps are kept per network class and direction. The non-numeric fallbacks are
                    // 100 for WiFi in both directions, 50 for cellular download and 25 for
                    // cellular upload, the same values toJson uses.
                    this.values.put("core.st.dl.mb.max.wifi", Integer.valueOf(cfg.optInt("core.st.dl.mb.max.wifi", 100)));
                }
                if (cfg.has("core.st.dl.mb.max.cell.4g")) {
                    this.values.put("core.st.dl.mb.max.cell.4g", Integer.valueOf(cfg.optInt("core.st.dl.mb.max.cell.4g", 50)));
                }
                if (cfg.has("core.st.dl.mb.max.cell.etc")) {
                    this.values.put("core.st.dl.mb.max.cell.etc", Integer.valueOf(cfg.optInt("core.st.dl.mb.max.cell.etc", 50)));
                }
                if (cfg.has("core.st.ul.mb.max.wifi")) {
                    this.values.put("core.st.ul.mb.max.wifi", Integer.valueOf(cfg.optInt("core.st.ul.mb.max.wifi", 100)));
                }
                if (cfg.has("core.st.ul.mb.max.cell.4g")) {
                    this.values.put("core.st.ul.mb.max.cell.4g", Integer.valueOf(cfg.optInt("core.st.ul.mb.max.cell.4g", 25)));
                }
                if (cfg.has("core.st.ul.mb.max.cell.etc")) {
                    this.values.put("core.st.ul.mb.max.cell.etc", Integer.valueOf(cfg.optInt("core.st.ul.mb.max.cell.etc", 25)));
                }
                if (cfg.has("core.st.ping.http.url")) {
                    this.values.put("core.st.ping.http.url", cfg.optString("core.st.ping.http.url", "https://www.google.com/favicon.ico"));
                }
                if (cfg.has("core.st.ping.icmp.url")) {
                    this.values.put("core.st.ping.icmp.url", cfg.optString("core.st.ping.icmp.url", "www.google.com"));
                }
                if (cfg.has("core.st.ping.icmp.params")) {
                    // The ICMP parameter text is stored as one string, not split or validated
                    // here.
                    this.values.put("core.st.ping.icmp.params", cfg.optString("core.st.ping.icmp.params", "-c 5 -w 10"));
                }
                if (cfg.has("core.st.video.res")) {
                    this.values.put("core.st.video.res", Integer.valueOf(cfg.optInt("core.st.video.res", DEFAULT_VIDEO_RES)));
                }
                if (cfg.has("core.st.auto.uleval")) {
                    // The four auto evaluation values are read as long with fallback -1, matching
                    // the default their getters return.
                    this.values.put("core.st.auto.uleval", Long.valueOf(cfg.optLong("core.st.auto.uleval", -1)));
                }
                if (cfg.has("core.st.auto.pingeval")) {
                    this.values.put("core.st.auto.pingeval", Long.valueOf(cfg.optLong("core.st.auto.pingeval", -1)));
                }
                if (cfg.has("core.st.auto.webeval")) {
                    this.values.put("core.st.auto.webeval", Long.valueOf(cfg.optLong("core.st.auto.webeval", -1)));
                }
                if (cfg.has("core.st.auto.videoeval")) {
                    this.values.put("core.st.auto.videoeval", Long.valueOf(cfg.optLong("core.st.auto.videoeval", -1)));
                }
                if (cfg.has("tm.core.st.run.roaming")) {
                    // Unlike the flags above, this optInt call and those for iad.tae, video.yt,
                    // web.cust.ea and skip pass no fallback, so a non-numeric value reads as 0 and
                    // is stored as false. For roaming and skip, that turns a getter default of
                    // true into false.
                    this.values.put("tm.core.st.run.roaming", cfg.optInt("tm.core.st.run.roaming") == 1);
                }
                if (cfg.has("tm.core.st.iad.tae")) {
                    this.values.put("tm.core.st.iad.tae", cfg.optInt("tm.core.st.iad.tae") == 1);
                }
                if (cfg.has("core.st.video.url")) {
                    this.values.put("core.st.video.url", cfg.optString("core.st.video.url", ""));
                }
                if (cfg.has("core.st.video.title")) {
                    this.values.put("core.st.video.title", cfg.optString("core.st.video.title", ""));
                }
                if (cfg.has("core.st.video.yt")) {
                    this.values.put("core.st.video.yt", cfg.optInt("core.st.video.yt") == 1);
                }
                if (cfg.has("core.st.video.dur")) {
                    this.values.put("core.st.video.dur", Long.valueOf(cfg.optLong("core.st.video.dur", 30000)));
                }
                if (cfg.has("core.st.web.cust.ea")) {
                    this.values.put("core.st.web.cust.ea", cfg.optInt("core.st.web.cust.ea") == 1);
                }
                if (cfg.has("core.st.web.cust")) {
                    this.values.put("core.st.web.cust", cfg.optString("core.st.web.cust", ""));
                }
                if (cfg.has("tm.core.st.skip")) {
                    this.values.put("tm.core.st.skip", cfg.optInt("tm.core.st.skip") == 1);
                }
            }
        } catch (Exception e) {
            // One handler covers every key, so when a key throws, the keys before it are already
            // changed and the keys after it keep their old values.
            MonitorController.reportException(e);
        }
    }

    /**
     * Booleans are written as 1 or 0 so that the "== 1" check in updateFromJson reads them back.
     */
    public JSONObject toJson() {
        JSONObject cfg = new JSONObject();
        // Every key is written on each call through getters that supply defaults, so a config that
        // never loaded a key still exports that default.
        try {
            // storetodb, and below start, run.roaming and skip, default to true here, so a fresh
            // config exports them as 1.
            cfg.put("tm.core.st.flag.storetodb", getBoolean("tm.core.st.flag.storetodb", true) ? 1 : 0);
            cfg.put("tm.core.st.flag.forcedweb", getBoolean("tm.core.st.flag.forcedweb", false) ? 1 : 0);
            cfg.put("tm.core.st.flag.dl", isDownloadFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.ul", isUploadFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.httping", isHttpingFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.ping", isPingFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.web", isWebFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.video", isVideoFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.pinggetway", getBoolean("tm.core.st.flag.pinggetway", false) ? 1 : 0);
            cfg.put("tm.core.st.flag.exitonerror", getBoolean("tm.core.st.flag.exitonerror", false) ? 1 : 0);
            cfg.put("tm.core.st.flag.feedback", isFeedbackFlag() ? 1 : 0);
            cfg.put("tm.core.st.flag.guiopt", getBoolean("tm.core.st.flag.guiopt", false) ? 1 : 0);
            cfg.put("tm.core.st.typename", getTypeName());
            cfg.put("tm.core.st.cfgver", getInt("tm.core.st.cfgver", 1));
            cfg.put("tm.core.st.start", isStartEnabled() ? 1 : 0);
            // The encoded text is what updateFromJson later passes to ByteCodec.decode, so encode
            // and decode must stay inverse for the list to survive a round trip; the same holds
            // for core.st.urls below.
            cfg.put("core.st.webpages", ByteCodec.encode(getStringArray("core.st.webpages", DEFAULT_WEBPAGES)));
            cfg.put("core.st.webpages.jsenable", isWebpagesJsEnabled() ? 1 : 0);
            cfg.put("core.st.dbsize", getInt("core.st.dbsize", 100));
            cfg.put("core.st.urls", ByteCodec.encode(getStringArray("core.st.urls", DEFAULT_URLS)));
            cfg.put("core.st.ping.http.url", getString("core.st.ping.http.url", "https://www.google.com/favicon.ico"));
            cfg.put("core.st.ping.icmp.url", getString("core.st.ping.icmp.url", "www.google.com"));
            cfg.put("core.st.ping.icmp.params", getIcmpParams());
            cfg.put("core.st.video.res", getVideoRes());
            cfg.put("tm.core.st.tput.method", getTputMethod());
            cfg.put("core.st.dl.streams", getInt("core.st.dl.streams", 2));
            cfg.put("core.st.ul.streams", getInt("core.st.ul.streams", 2));
            cfg.put("core.st.dl.file.wifi", getString("core.st.dl.file.wifi", "/testfolder/testvec_100M.bin"));
            cfg.put("core.st.dl.file.cell.4g", getString("core.st.dl.file.cell.4g", "/testfolder/testvec_25600.bin"));
            cfg.put("core.st.dl.file.cell.etc", getString("core.st.dl.file.cell.etc", "/testfolder/testvec_25600.bin"));
            cfg.put("core.st.dl.mb.max.wifi", getInt("core.st.dl.mb.max.wifi", 100));
            cfg.put("core.st.dl.mb.max.cell.4g", getInt("core.st.dl.mb.max.cell.4g", 50));
            cfg.put("core.st.dl.mb.max.cell.etc", getInt("core.st.dl.mb.max.cell.etc", 50));
            cfg.put("core.st.ul.mb.max.wifi", getInt("core.st.ul.mb.max.wifi", 100));
            cfg.put("core.st.ul.mb.max.cell.4g", getInt("core.st.ul.mb.max.cell.4g", 25));
            cfg.put("core.st.ul.mb.max.cell.etc", getInt("core.st.ul.mb.max.cell.etc", 25));
            cfg.put("core.st.auto.uleval", getUlEval());
            cfg.put("core.st.auto.pingeval", getPingEval());
            cfg.put("core.st.auto.webeval", getWebEval());
            cfg.put("core.st.auto.videoeval", getVideoEval());
            cfg.put("tm.core.st.run.roaming", isRunRoaming() ? 1 : 0);
            cfg.put("core.st.video.url", getVideoUrl());
            cfg.put("core.st.video.title", getVideoTitle());
            cfg.put("core.st.video.yt", isVideoYoutube() ? 1 : 0);
            cfg.put("core.st.video.dur", getVideoDuration());
            cfg.put("tm.core.st.iad.tae", isIadTae() ? 1 : 0);
            cfg.put("core.st.web.cust.ea", getBoolean("core.st.web.cust.ea", false) ? 1 : 0);
            cfg.put("core.st.web.cust", getString("core.st.web.cust", ""));
            cfg.put("tm.core.st.skip", isSkip() ? 1 : 0);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return cfg;
    }

    public boolean isDownloadFlag() {
        return getBoolean("tm.core.st.flag.dl", false);
    }

    public boolean isUploadFlag() {
        return getBoolean("tm.core.st.flag.ul", false);
    }

    /**
     * Defaults to true, so start stays enabled unless a loaded config set the key to something
     * other than 1.
     */
    public boolean isStartEnabled() {
        return getBoolean("tm.core.st.start", true);
    }

    /** Stop the whole test when a stage ends with an error (tm.core.st.flag.exitonerror). */
    public boolean isCancelOnError() {
        return getBoolean("tm.core.st.flag.exitonerror", false);
    }

    /**
     * Fallback 1, the same value used when parsing and exporting tm.core.st.cfgver.
     */
    public int getCfgVer() {
        return getInt("tm.core.st.cfgver", 1);
    }

    public boolean isPingFlag() {
        return getBoolean("tm.core.st.flag.ping", false);
    }

    public boolean isHttpingFlag() {
        return getBoolean("tm.core.st.flag.httping", false);
    }

    public boolean isWebFlag() {
        return getBoolean("tm.core.st.flag.web", false);
    }

    public boolean isVideoFlag() {
        return getBoolean("tm.core.st.flag.video", false);
    }

    public boolean isFeedbackFlag() {
        return getBoolean("tm.core.st.flag.feedback", false);
    }

    /**
     * Fallback 1, the same as in updateFromJson and toJson.
     */
    public int getTputMethod() {
        return getInt("tm.core.st.tput.method", 1);
    }

    /**
     * Writes the flag straight into values, bypassing updateFromJson; isVideoFlag and the next
     * toJson call see the new value.
     */
    public void setVideoFlag(boolean b) {
        this.values.put("tm.core.st.flag.video", b);
    }

    /**
     * Returns the array stored by updateFromJson's decode, or DEFAULT_URLS when the key was never
     * stored.
     */
    public String[] getUrls() {
        return getStringArray("core.st.urls", DEFAULT_URLS);
    }

    public boolean isWebpagesJsEnabled() {
        return getBoolean("core.st.webpages.jsenable", false);
    }

    public String getIcmpParams() {
        return getString("core.st.ping.icmp.params", "-c 5 -w 10");
    }

    public int getVideoRes() {
        return getInt("core.st.video.res", DEFAULT_VIDEO_RES);
    }

    public String getVideoUrl() {
        return getString("core.st.video.url", "");
    }

    public String getVideoTitle() {
        return getString("core.st.video.title", "");
    }

    public boolean isVideoYoutube() {
        return getBoolean("core.st.video.yt", false);
    }

    /**
     * Long fallback 30000, the same number updateFromJson uses for non-numeric input.
     */
    public long getVideoDuration() {
        return getLong("core.st.video.dur", 30000L);
    }

    /**
     * Returns -1 when core.st.auto.pingeval was never set; the other three eval getters below
     * share that default.
     */
    public long getPingEval() {
        return getLong("core.st.auto.pingeval", -1L);
    }

    public long getUlEval() {
        return getLong("core.st.auto.uleval", -1L);
    }

    public long getWebEval() {
        return getLong("core.st.auto.webeval", -1L);
    }

    public long getVideoEval() {
        return getLong("core.st.auto.videoeval", -1L);
    }

    /**
     * Defaults to true, unlike most flags here, so roaming runs are allowed until a loaded value
     * says otherwise.
     */
    public boolean isRunRoaming() {
        return getBoolean("tm.core.st.run.roaming", true);
    }

    public boolean isIadTae() {
        return getBoolean("tm.core.st.iad.tae", false);
    }

    /**
     * Defaults to true; a loaded value that is not exactly 1 makes it false.
     */
    public boolean isSkip() {
        return getBoolean("tm.core.st.skip", true);
    }

    /**
     * Fallback "manual", matching the one updateFromJson passes to optString.
     */
    public String getTypeName() {
        return getString("tm.core.st.typename", "manual");
    }
}
