package app.onboarding;

/**
 * Holds the content of one single Onboarding page.
 */
public class OnboardingPage {

    /**
     * The title displayed by this Onboarding page.
     */
    public String title;

    /**
     * The message displayed by this Onboarding page.
     */
    public String message;

    /**
     * The id of the icon displayed by this Onboarding page.
     */
    public int iconResId;

    /**
     * Contructor for class OnboardingPage.
     *
     * @param title   The title displayed by this Onboarding page.
     * @param message The message displayed by this Onboarding page.
     * @param iconRes The id of the icon displayed by this Onboarding page.
     */
    public OnboardingPage(String title, String message, int iconRes) {
        // Values are stored as given, with no checks. iconRes must be a drawable resource id,
        // because the pager passes it to setImageResource.
        this.title = title;
        this.message = message;
        iconResId = iconRes;
    }
}
