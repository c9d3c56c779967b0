package app.devices.editwifi.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import at.rallevex.android.a1wlanbox.features.devices.services.change_data.EditWifiDataFragment;

/**
 * Detects and handles long press gestures on the WiFi data edit view.
 */
public class EditWifiLongPressListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Constructor for class EditWifiLongPressListener.
     *
     * @param fragment The Fragment related to this gesture.
     */
    public EditWifiLongPressListener(EditWifiDataFragment fragment) {
    }

    /**
     * Detects long presses.
     * <p>
     * It logs that a long press was detected.
     * </p>
     *
     * @param e The motion event of the long press.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Logged at error level under the fragment's tag. The fragment passed to the constructor
        // is not kept, so a long press changes no state.
        Log.e("EditWifiDataFragment", "Longpress detected");
    }
}
