package app.config;

import com.tm.optin.OptInState;

/**
 * An opt-in mode with user-only scope.
 */
public class UserOnlyMode extends OptInState {

    public UserOnlyMode() {
        super();

        scope = OptScope.USER_ONLY;
    }

    /**
     * Nothing is appended because this scope has no fields beyond the base state.
     */
    @Override
    public final void appendDetails(StringBuilder build) { }

}
