package app.core.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import telemetry.util.FileStore;
import telemetry.util.LogPacker;

/**
 * Tagged metadata records of the report (file ro_metadata.dat): each record is a tag and a value
 * in the LogPacker record format; values of one tag are joined in file order.
 */
public final class MetadataStore {

    public static final FileStore store = FileStore.instance;

    private MetadataStore() {
    }

    /** The whole metadata file, null when it does not exist. */
    public static byte[] read(String fileName) {
        return store.read(fileName);
    }

    public static byte[] encode(byte[] tag, byte[] value) {
        return LogPacker.wrap(tag, value);
    }

    /** Joined values by tag. */
    public static HashMap<String, ByteArrayOutputStream> decode(byte[] data) {
        return new HashMap<String, ByteArrayOutputStream>(LogPacker.unpack(data));
    }
}
