/*
 * Receives a dialog's reference ID and whether the user confirmed.
 */
package app.ui.dialog;

public interface ResultListener {
	void onResult(int referenceId, boolean result);
}
