/*
 * Gesture listener whose constructor ignores its PasswordActivity argument; a long press only logs
 * at error level under PasswordActivity.TAG, nothing else.
 */
package app.wifi.base;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import at.rallevex.android.a1wlanbox.activity.PasswordActivity;

public class PasswordGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public PasswordGestureListener( PasswordActivity activity )
	{
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		Log.e(PasswordActivity.TAG, "Longpress detected" );
	}
}
