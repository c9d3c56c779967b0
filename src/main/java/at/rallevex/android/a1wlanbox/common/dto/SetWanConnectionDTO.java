/*
 * Holds WAN connection options as a boxed Boolean and Integer, so each can be null to mean not
 * given rather than false or 0.
 */
package at.rallevex.android.a1wlanbox.common.dto;

public class SetWanConnectionDTO {
    public Boolean alwaysOn;
    public Integer disconnectPreventionHour;

    public Boolean getAlwaysOn() {
        return alwaysOn;
    }

    /**
     * Unboxing a null result into an int throws NullPointerException, so callers need to check for
     * null first.
     */
    public Integer getDisconnectPreventionHour() {
        return disconnectPreventionHour;
    }

    public void setAlwaysOn(Boolean alwaysOn) {
        this.alwaysOn = alwaysOn;
    }

    public void setDisconnectPreventionHour(Integer disconnectPreventionHour) {
        this.disconnectPreventionHour = disconnectPreventionHour;
    }
}
