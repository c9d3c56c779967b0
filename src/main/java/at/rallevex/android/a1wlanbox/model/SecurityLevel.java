/*
 * Four security levels from LEVEL_0 to LEVEL_3, where each constant's ordinal equals its digit.
 */
package at.rallevex.android.a1wlanbox.model;

public enum SecurityLevel {
	LEVEL_0,
	LEVEL_1,
	LEVEL_2,
	LEVEL_3,
}
