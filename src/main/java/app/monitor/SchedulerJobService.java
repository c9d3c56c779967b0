package app.monitor;

import android.app.job.JobParameters;

import app.conntest.ConnSetupTracker;
import app.location.Clock;
import app.task.JobScheduleTask;

/**
 * Handles the job scheduled via {@link android.app.job.JobScheduler} for the owning
 * {@link MeasurementManager}.
 */
public class SchedulerJobService extends JobScheduleTask
{
	public final MeasurementManager owner;

	/**
	 * Creates a new job handler bound to the supplied manager instance.
	 *
	 * @param owner measurement manager executing the work.
	 */
	public SchedulerJobService(MeasurementManager owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Executes the work for {@code job}.  Only the job with id 27040210 is processed; all other
	 * identifiers are ignored.
	 *
	 * @param job job parameters provided by the Android scheduler.
	 */
	@Override
	public void onStartJob(JobParameters job)
	{
		// Any other job id does nothing, not even scheduleDailyTask.
		if (job.getJobId() == 27040210)
		{
			ConnSetupTracker tracker = owner.connTracker;
			if (tracker != null)
			{
				// The tracker gets the uptime clock, not wall time.
				tracker.requestTest(Clock.uptimeMillis(), "JOB_SERVICE_UPDATE");
			}
            // Runs even when connTracker is null.
            owner.scheduleDailyTask();
		}
	}
}
