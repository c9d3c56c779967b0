package app.taltenex.model.result;

/**
 * Helper class that holds the result of a website test.
 */
public class WebsiteResult extends TestResult {

    public int loadingTime;

    /**
     * loadingTime is in milliseconds and printed in seconds; 2500 prints "2.5". A value of 0 or
     * less prints N/A.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("WebsiteResult: ");
        builder.append("LoadingTime [s]: ");
        if (loadingTime > 0) {
            builder.append(loadingTime / 1000.0);
        } else {
            builder.append("N/A");
        }
        return builder.toString();
    }
}
