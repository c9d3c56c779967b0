package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One time window of an access-control profile: the days it applies to ("Mo" ... "Su") and the
 * start and end time as "HH:mm" ("24:00" stands for the end of the day).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileConfigDTO implements Serializable {

    public boolean enabled;
    public String startTime, endTime;
    public List<String> dayList;

    public List<String> getDayList() {
        return dayList;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDayList(List<String> dayList) {
        this.dayList = dayList;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
