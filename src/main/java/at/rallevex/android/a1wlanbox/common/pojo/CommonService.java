package at.rallevex.android.a1wlanbox.common.pojo;

/**
 * Plain mutable holder; the fields are public, so the setters are not the only way to change them.
 */
public class CommonService {
    public String name;
    public String shortDesc;
    public Class heimoClass;

    /**
     * No argument is checked; a null for any of them is stored as given.
     */
    public CommonService(String name, String shortDesc, Class heimoClass) {
        this.name = name;
        this.shortDesc = shortDesc;
        this.heimoClass = heimoClass;
    }

    /**
     * Klasse des Heimo-Modells
     *
     * @return Klasse des Heimo-Modells
     */
    public Class getHeimoClass() {
        return heimoClass;
    }

    /**
     * Kommerzieller Name des Services
     *
     * @return Kommerzieller Name des Services
     */
    public String getName() {
        return name;
    }

    /**
     * Kurzbeschreibung des Service
     *
     * @return Kurzbeschreibung des Service
     */
    public String getShortDesc() {
        return shortDesc;
    }

    public void setHeimoClass(Class heimoClass) {
        this.heimoClass = heimoClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
