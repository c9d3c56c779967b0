/*
 * Maps each update status to its lowercase string value and back. The static block fills the
 * lookup map from every constant's value, so fromValue resolves a string with a single map lookup.
 */
package at.rallevex.android.a1wlanbox.common.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public enum UpdateStatus {

    UP_TO_DATE("up_to_date"),
    NEW_VERSION_AVAILABLE("new_version_available"),
    UPDATE_REQUIRED("update_required");

    public static final Map<String, UpdateStatus> lookup = new HashMap<>();

    public String value;

    static
    {
        for (UpdateStatus s : EnumSet.allOf(UpdateStatus.class))
        {
            lookup.put(s.getValue(), s);
        }
    }

    UpdateStatus(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive, so an unknown string such as "UP_TO_DATE", or null,
     * gives null.
     */
    public static UpdateStatus fromValue(String value)
    {
        return lookup.get(value);
    }

    public String getValue()
    {
        return this.value;
    }
}
