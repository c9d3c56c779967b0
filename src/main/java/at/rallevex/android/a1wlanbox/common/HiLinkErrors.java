package at.rallevex.android.a1wlanbox.common;

/**
 * Codes are kept as strings, so compare them with equals() against the code text rather than as
 * numbers.
 */
public class HiLinkErrors {

    // Session_Token is no longer valid
    public static final String INVALID_TOKEN = "125003";

    public static final String INVALID_SESSION = "125002";

    public static final String TOKEN_CHECK_FAILED = "125001";

    // Too many wrong logins
    public static final String TOO_MANY_WRONG_LOGINS = "108007";

    // Wrong credentials
    public static final String WRONG_CREDENTIALS = "108006";

    // User login limit
    public static final String TOO_MANY_SESSIONS = "135001";

    // Invalid software version
    public static final String INVALID_SW_VERSION = "180000";

    // Invalid hardware version
    public static final String INVALID_HW_VERSION = "180001";
}
