/*
 * Builds a non-cancelable spinner progress dialog with a wait message but does not show it;
 * callers show and dismiss it through the dialog field.
 */
package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
	public ProgressDialog dialog;
		
	public ProgressDialogHelper(Context context) {
		this.dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait ...");
	}
}
