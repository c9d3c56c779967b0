/*
 * Carries a label plus error and status codes; both codes start at -1 and the label starts empty.
 */
package app.net.probe;

public class ProbeSample {
    public int errorCode = -1;
    public String label = "";
    public int statusCode = -1;

    public ProbeSample() {
    }
}
