/*
 * Checked exception for backend failures that can keep an underlying cause for its stack trace.
 */
package at.rallevex.android.a1wlanbox.service.backend;

public class BackendException extends Exception {

	public BackendException(String message) {
		super(message);
	}

	public BackendException (String message, Throwable throwable) {
		super(message, throwable);
	}
}
