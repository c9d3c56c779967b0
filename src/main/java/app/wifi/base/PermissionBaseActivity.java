package app.wifi.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ResultListener;

import at.rallevex.android.a1wlanbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Can be extended to implement custom android permission handling
 */
public abstract class PermissionBaseActivity extends BaseWifiActivity implements ResultListener
{
	public int settingsRequestCode;
	public int activityRequestCode;

	public class PendingResult
	{
		public Integer requestCode;
		public ResultListener resultListener;

		public PendingResult( Integer requestCode, ResultListener resultListener )
		{
			this.requestCode = requestCode;
			this.resultListener = resultListener;
		}
	}

	public int permissionCode;
	public int permissionRetryCode;
	public SparseArray<PendingResult> pendingResults = new SparseArray<>();
	// Starts at 1 so the first code is 2: code 1 belongs to the error screen (BaseWifiActivity).
	private final AtomicInteger atomicId = new AtomicInteger( 1 );

	public interface ResultListener
	{
		void onResult( final Intent data );
	}

	/**
	 * @param requestCode Code of the permission request; the two following codes are used for the settings dialog and the settings screen
	 * @param forCode     Passed to the settings dialog shown when a permission is denied without rationale
	 * @param forRetry    Passed to the settings dialog shown when a permission is denied without rationale
	 * @return Whether the permissions are already granted
	 */
	public boolean requestPermissions( final String[] permissions, final int requestCode, final int forCode, final int forRetry )
	{
		this.permissionRetryCode = forRetry;
		this.permissionCode = forCode;
		// Example: requestCode 100 uses 101 for the settings dialog and 102 for the settings
		// screen, so callers must keep both free. Only permissions not yet granted are requested.
		// With none left, including for an empty array, it returns true and requests nothing.
		this.settingsRequestCode = requestCode + 1;
		this.activityRequestCode = requestCode + 2;
		List<String> notGranted = new ArrayList<>();
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission( this, permission ) != PackageManager.PERMISSION_GRANTED)
			{
				notGranted.add( permission );
			}
		}

		if (!notGranted.isEmpty())
		{
			ActivityCompat.requestPermissions( this, notGranted.toArray( new String[notGranted.size()] ), requestCode );
			return false;
		}
		else
		{
			return true;
		}
	}

	// called when all requested permissions were granted
	public abstract void onPermissionsGranted( int permissionCode );

	public void shareImage( Uri uri )
	{
		Intent i = new Intent( Intent.ACTION_SEND );
		i.setType( "image/*" );
		i.putExtra( Intent.EXTRA_STREAM, uri );
		startActivity( Intent.createChooser( i, "Share via" ) );
	}

	@Override
	public void openAppSettings()
	{
		Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts( "package", getPackageName(), null );
		intent.setData( uri );
		// The settings screen reports back under requestCode + 2 from the last requestPermissions
		// call.
		startActivityForResult( intent, activityRequestCode );
	}

	public void startActivityWithResult( final Intent intent, final int requestCode, final ResultListener resultListener )
	{
		final int resultCode = atomicId.incrementAndGet();
		pendingResults.put( resultCode, new PendingResult( requestCode, resultListener ) );
		startActivityForResult( intent, resultCode );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Base handling for the error screen and the QR scan runs before any pending listener.
		super.onActivityResult( requestCode, resultCode, data );

		PendingResult pendingResult = pendingResults.get( requestCode );
		if (pendingResult != null && pendingResult.resultListener != null && resultCode == pendingResult.requestCode.intValue())
		{
			pendingResult.resultListener.onResult( data );
		}
	}

	@Override
	public void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults )
	{
		// An interrupted request arrives with empty arrays and is ignored.
		if (grantResults.length > 0 && permissions.length > 0)
		{
			boolean allGranted = true;
			boolean showRationale = false;
			for (int i = 0; i < grantResults.length; i++)
			{
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					allGranted = false;
				}
				boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale( this, permissions[i] );
				if (rationale)
				{
					showRationale = true;
				}
			}

			if (allGranted)
			{
				onPermissionsGranted( requestCode );
			}
			else if (!showRationale)
			{
				// The dialog is offered only when no permission asks for a rationale. Its answer
				// reaches onResult under settingsRequestCode.
				new ConfirmDialog( this, this ).showConfirm( settingsRequestCode, permissionCode, permissionRetryCode, R.string.open_app_settings, R.string.cancel );
			}
		}
	}

	@Override
	public void onResult( final int resultCode, final boolean result )
	{
		// Only a positive answer from the settings dialog opens the app settings.
		if (resultCode == settingsRequestCode && result)
		{
			openAppSettings();
		}
	}

}
