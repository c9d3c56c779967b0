package telemetry.util;

import android.content.Context;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Files in the app's private storage. The shared instance works on the SDK's context; the static
 * and Local methods take the context from the caller. A mode of 0 replaces a file,
 * Context.MODE_APPEND appends to it.
 */
public class FileStore {

    public static final FileStore instance = new FileStore();

    /** The whole stream (closed afterwards); null when it cannot be read. */
    public byte[] readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        } finally {
            ByteCodec.closeQuietly(stream);
        }
    }

    /** Writes data to the private file name; false on failure. */
    public boolean write(Context context, byte[] data, String name, int mode) {
        if (context == null || data == null || name == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, mode == Context.MODE_APPEND ? Context.MODE_APPEND : Context.MODE_PRIVATE);
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        } finally {
            ByteCodec.closeQuietly(out);
        }
    }

    /** Appends data to the private file name of the SDK's context. */
    public boolean write(byte[] data, String name) {
        return write(DeviceInfo.getContext(), data, name, Context.MODE_APPEND);
    }

    public boolean exists(String name) {
        Context context = DeviceInfo.getContext();
        return context != null && new File(context.getFilesDir(), name).exists();
    }

    /** The private file name of the SDK's context, null when it does not exist. */
    public byte[] read(String name) {
        return readFile(DeviceInfo.getContext(), name);
    }

    public boolean delete(String name) {
        Context context = DeviceInfo.getContext();
        return context != null && context.deleteFile(name);
    }

    /** The private file name, null when it does not exist or cannot be read. */
    public static byte[] readFile(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            return instance.readStream(new FileInputStream(file));
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        }
    }

    /** Static access to the private files of a given context. */
    public static final class Local {
        private Local() {
        }

        public static boolean write(Context context, byte[] data, String name, int mode) {
            return instance.write(context, data, name, mode);
        }

        public static byte[] read(Context context, String name) {
            return readFile(context, name);
        }
    }
}
