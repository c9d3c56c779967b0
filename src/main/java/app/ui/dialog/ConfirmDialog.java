/*
 * Shows modal alert dialogs that back press and outside touches cannot dismiss, and reports the
 * user's choice to a ResultListener tagged with a caller-chosen reference ID. showMessage offers
 * one button routed through onPositiveResult; showConfirm and showConfirmText report true for yes
 * and false for no. Without a listener, as after the one-argument constructor, the buttons only
 * dismiss.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import d.y.c0;

public class ConfirmDialog {
	public Context context;
	public ResultListener listener;
	
	public ConfirmDialog(Context context) {
		this.context = context;		
	}
	
	public ConfirmDialog(Context context, ResultListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * The int arguments are string resource IDs, passed to the AlertDialog.Builder overloads that
	 * take resources.
	 */
	public void showMessage(final int referenceId, int messageTitle, int messageText, int ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
				.setMessage(messageText)
				.setTitle(messageTitle)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						onPositiveResult(dialog, referenceId);
					}
					
				})
				.setCancelable(false);
		builder.create().show();
	}

	public void showConfirm(final int referenceId, int messageTitle, int messageText, int yes, int no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
				.setMessage(messageText)
				.setTitle(messageTitle)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) listener.onResult(referenceId, true);
					}
					
				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) listener.onResult(referenceId, false);
					}
					
				})
				.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Same flow as showConfirm but with literal strings; only the message text passes through c0.f
	 * first.
	 */
	public void showConfirmText(final int referenceId, String messageTitle, String messageText, String yes, String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
				.setMessage(c0.f(messageText))
				.setTitle(messageTitle)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) listener.onResult(referenceId, true);
					}

				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) listener.onResult(referenceId, false);
					}

				})
				.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Reports reference ID 0 as a positive result.
	 */
	public void onPositiveClick(DialogInterface dialog, int which) {
		onPositiveResult(dialog, 0);
	}

	/**
	 * Dismisses before notifying, so the listener runs with the dialog already closing; being
	 * final, this path cannot be overridden.
	 */
	public final void onPositiveResult(DialogInterface dialog, int referenceId) {
		dialog.dismiss();
		if (listener != null) listener.onResult(referenceId, true);
	}
}
