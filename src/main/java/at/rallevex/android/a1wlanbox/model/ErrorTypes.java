/*
 * Four error conditions as constants, with ordinals in declaration order starting at zero.
 */
package at.rallevex.android.a1wlanbox.model;

public enum ErrorTypes {
	MODEM_NOT_SUPPORTED,
	MODEM_FIRMWARE_NOT_SUPPORTED,
	NO_A1_CUSTOMER,
	AUTOLOGIN_NOT_ACTIVE,
}
