package telemetry.util;

import android.content.Context;
import android.util.Base64;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static byte/IO helpers of the SDK: stream closing, the obfuscation transform of stored and
 * downloaded configs, zlib packing, HTTP download, and the string encodings of arrays, times and
 * locations used in reports.
 */
public final class ByteCodec {

    /** Default connect/read timeout of fetch when the caller passes a value of 0 or less. */
    public static final int DEFAULT_TIMEOUT_MS = 15000;

    private ByteCodec() {
    }

    // ------------------------------------------------------------------ closing

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    // ------------------------------------------------------------------ transform / packing

    /**
     * XORs data[offset, offset+length) in place with a xorshift64 key stream seeded by key. The
     * transform is its own inverse: applying it twice with the same key restores the input.
     */
    public static void transform(byte[] data, int offset, int length, long key) {
        if (data == null) {
            return;
        }
        long state = key != 0 ? key : 0x9E3779B97F4A7C15L;
        int end = Math.min(data.length, offset + length);
        for (int i = offset; i < end; i++) {
            state ^= state << 13;
            state ^= state >>> 7;
            state ^= state << 17;
            data[i] ^= (byte) (state >>> 24);
        }
    }

    /** zlib-compresses data; null for null. */
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /** Inflates zlib data written by encode(byte[]); null when it is not valid zlib data. */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 64);
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * Decodes a server response: plain JSON passes unchanged; otherwise the text is taken as
     * Base64 of zlib data. Text that is neither is returned unchanged.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        try {
            byte[] packed = Base64.decode(trimmed, Base64.DEFAULT);
            byte[] plain = decode(packed);
            if (plain != null) {
                return new String(plain, "UTF-8");
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    // ------------------------------------------------------------------ string encodings

    /** A string array as one string value (the text of a JSON array). */
    public static String encode(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String v : values) {
                array.put(v);
            }
        }
        return array.toString();
    }

    /**
     * Reads the string array at key, written either as a JSON array or as the string produced by
     * encode(String[]). Returns def when the key is missing.
     */
    public static String[] decode(JSONObject json, String key, String[] def) throws Exception {
        if (json == null || !json.has(key)) {
            return def;
        }
        Object value = json.get(key);
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    /** The string array at key, or def when it is missing or not an array of strings. */
    public static String[] getStringArray(JSONObject json, String key, String[] def) {
        try {
            return decode(json, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String[] readStringArray(JSONObject json, String key, String[] def) {
        return getStringArray(json, key, def);
    }

    /**
     * A timestamp as "yyyyMMddHHmmss" in UTC, or in the device's time zone when localTime is set.
     */
    public static String encode(long timestampMs, boolean localTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        if (!localTime) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(timestampMs));
    }

    /**
     * Packs a position into one long: latitude in micro-degrees in the upper 32 bits, longitude in
     * micro-degrees in the lower 32 bits.
     */
    public static long encodeLocation(double latitude, double longitude) {
        long lat = Math.round(latitude * 1e6);
        long lon = Math.round(longitude * 1e6);
        return (lat << 32) | (lon & 0xffffffffL);
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Qualifies an intent action or key with the app's package name, so that two apps carrying
     * the SDK do not receive each other's broadcasts.
     */
    public static String keyOf(String name) {
        Context context = DeviceInfo.getContext();
        return context != null ? context.getPackageName() + "." + name : name;
    }

    public static String resolve(String name) {
        return keyOf(name);
    }

    // ------------------------------------------------------------------ download

    /**
     * HTTP GET of url. timeoutMs of 0 or less uses DEFAULT_TIMEOUT_MS. Returns the body on a 2xx
     * answer, otherwise null; failures are reported, never thrown.
     */
    public static byte[] fetch(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            int timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            in = connection.getInputStream();
            return FileStore.instance.readStream(in);
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static byte[] downloadBytes(String url, int timeoutMs) {
        return fetch(url, timeoutMs);
    }
}
