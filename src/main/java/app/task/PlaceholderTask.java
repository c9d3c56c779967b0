/*
 * Scheduled task created with no JSON that adds enabled, deleted and timestamp fields.
 */
package app.task;

public class PlaceholderTask extends ScheduledTask
{
	public boolean enabled;
	public boolean deleted;
	public long timestamp;
	
	protected PlaceholderTask()
	{
		super(null);
	}
}
