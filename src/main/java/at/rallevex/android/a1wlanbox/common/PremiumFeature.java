/*
 * Describes one premium feature and whether it is supported. The four-argument constructor sets
 * framed to false and leaves webGuiUrl null. The five-argument one sets framed to true along with
 * a URL, so isFramed reports which constructor built the object.
 */
package at.rallevex.android.a1wlanbox.common;

public class PremiumFeature {

    public String id;
    public String name;
    public String shortDescription;
    public String webGuiUrl;
    /**
     * The fields are boxed Booleans, so supported is null if null was passed in, and unboxing it
     * in a condition would then throw a NullPointerException.
     */
    public Boolean supported;
    public Boolean framed;

    public PremiumFeature(String id, String name, String shortDescription, Boolean supported) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.supported = supported;
        this.framed = false;
    }

    public PremiumFeature(String id, String name, String shortDescription, Boolean supported,
                          String webGuiUrl) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.supported = supported;
        this.framed = true;
        this.webGuiUrl = webGuiUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getWebGuiUrl() {
        return webGuiUrl;
    }

    public Boolean isFramed() {
        return framed;
    }

    public Boolean isSupported() {
        return supported;
    }

    public void setSupported(Boolean supported) {
        this.supported = supported;
    }
}
