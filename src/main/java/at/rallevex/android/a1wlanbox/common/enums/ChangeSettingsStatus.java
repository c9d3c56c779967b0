/*
 * Enumerates three states of a settings change: in progress, error and done.
 */
package at.rallevex.android.a1wlanbox.common.enums;

@SuppressWarnings("unused")
public enum ChangeSettingsStatus {

    IN_PROGRESS,
    ERROR,
    DONE
}
