package at.rallevex.android.a1wlanbox.service.hilink;

import at.rallevex.android.a1wlanbox.common.dto.ChangeWifiSettingsData;

/**
 * An action to resume later, together with the wifi settings it works on.
 */
public class ResumableAction {

    /**
     * Public, non-final fields; both hold whatever the constructor was given, including null.
     */
    public ChangeWifiSettingsData settings;
    public ResumeAction action;

    public ResumableAction(ChangeWifiSettingsData settings, ResumeAction action) {
        this.settings = settings;
        this.action = action;
    }

    /**
     * Which kind of work to resume: loading data or changing it.
     */
    public enum ResumeAction {
        LOAD_DATA,
        CHANGE_DATA
    }
}
