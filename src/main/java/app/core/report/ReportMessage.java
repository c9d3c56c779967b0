package app.core.report;

/**
 * A report section in the SDK's "name{value}" text form, built field by field.
 */
public class ReportMessage {

    private final StringBuilder text = new StringBuilder();

    public ReportMessage add(String name, Object value) {
        text.append(name).append("{").append(value != null ? value : "").append("}");
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
