/*
 * Gesture listener whose constructor ignores its LoginActivity argument; a long press only logs at
 * error level under LoginActivity.TAG.
 */
package app.wifi.base;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import at.rallevex.android.a1wlanbox.activity.LoginActivity;

public class LoginGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public LoginGestureListener( LoginActivity activity )
	{
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		Log.e( LoginActivity.TAG, "Longpress detected" );
	}
}
