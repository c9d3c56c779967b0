/*
 * A reportable item exposes a title, a tag and a report-text builder.
 */
package app.monitor;

public interface Reportable
{
    interface ReportBuilder
    {
        StringBuilder build();
    }

	String getTitle();

	String getTag();

	ReportBuilder getBuilder();
}
