package at.rallevex.android.a1wlanbox.common.pojo;

/**
 * One entry of the service list on the device screen: a title and a subtitle line.
 */
public class DeviceService {
    public String title;
    public String subtitle;

    public DeviceService(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
