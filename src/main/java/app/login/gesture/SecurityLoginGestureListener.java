package app.login.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;

/**
 * Gesture listener for the login Activity; long presses are ignored.
 */
public class SecurityLoginGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Constructor for class SecurityLoginGestureListener.
     *
     * @param activity The Activity related to this gesture.
     */
    public SecurityLoginGestureListener(SecurityLoginActivity activity) {
    }

    /**
     * Detects long presses.
     * <p>
     * It does nothing.
     * </p>
     *
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }
}
