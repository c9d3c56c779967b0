package app.upload;

import com.tm.upload.UploadItem;

import app.messages.MessageTransport;

/**
 * Sends result items to the measurement backend in the background, one message per item.
 */
public final class UploadQueue {

    private UploadQueue() {
    }

    /** Queues the item for sending on the IO thread; null is ignored. */
    public static void add(UploadItem item) {
        if (item != null) {
            MessageTransport.sendMessageAsync(item.toMessage());
        }
    }
}
