package telemetry.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

/**
 * Tagged record files: each record is [int tag length][tag][int value length][value]. Records
 * are appended; unpack joins the values of each tag in file order.
 */
public final class LogPacker {

    public static final FileStore storage = FileStore.instance;

    private LogPacker() {
    }

    /** One record; null when tag or value is missing. */
    public static byte[] wrap(byte[] tag, byte[] value) {
        if (tag == null || value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(tag.length + value.length + 8);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(tag.length);
            out.write(tag);
            out.writeInt(value.length);
            out.write(value);
            out.flush();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values by tag, in order of first appearance. A truncated last record (interrupted write) is
     * dropped.
     */
    public static LinkedHashMap<String, ByteArrayOutputStream> unpack(byte[] data) {
        LinkedHashMap<String, ByteArrayOutputStream> map = new LinkedHashMap<String, ByteArrayOutputStream>();
        if (data == null) {
            return map;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            while (in.available() >= 4) {
                int tagLength = in.readInt();
                if (tagLength < 0 || tagLength > in.available()) {
                    break;
                }
                byte[] tag = new byte[tagLength];
                in.readFully(tag);
                if (in.available() < 4) {
                    break;
                }
                int valueLength = in.readInt();
                if (valueLength < 0 || valueLength > in.available()) {
                    break;
                }
                byte[] value = new byte[valueLength];
                in.readFully(value);
                String key = new String(tag);
                ByteArrayOutputStream joined = map.get(key);
                if (joined == null) {
                    joined = new ByteArrayOutputStream();
                    map.put(key, joined);
                }
                joined.write(value);
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    /** Reads the record file and removes it, so every record is handed out once. */
    public static byte[] readFile(String name) {
        synchronized (storage) {
            byte[] data = storage.read(name);
            storage.delete(name);
            return data;
        }
    }
}
