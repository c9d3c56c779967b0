/*
 * Base for work run as a persisted periodic Android job. schedulePeriodic registers this object
 * with the job service, then replaces any job with the same id. Stopping a job does nothing here,
 * and the class is abstract, so subclasses supply the remaining listener methods.
 */
package app.task;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;

import com.tm.device.DeviceInfo;
import com.ixvoza.ixnebex.runtime.IxneBexJobService;

import app.monitor.MonitorController;

import sdk.telephony.JobStore;

/**
 * Job scheduling on Android 5 and above.
 */
@TargetApi(21)
public abstract class JobScheduleTask implements IxneBexJobService.JobServiceListener
{
	public JobScheduleTask()
	{
	}
	
	public void schedulePeriodic(int jobId, long periodicDuration)
	{
		if (DeviceInfo.getSdkVersion() >= 21)
		{
			IxneBexJobService.registerListener(this);
			
			ComponentName serviceName
				= new ComponentName(MonitorController.instance.context, IxneBexJobService.class);
				
			// The backoff base is 15 * 60 * 1000 = 900000 ms, or 15 minutes, and grows linearly on
			// retries.
			JobInfo jobInfo = new JobInfo.Builder(jobId, serviceName)
				.setPeriodic(periodicDuration)
				.setPersisted(true) // continue after device reboot
				.setRequiredNetworkType(1)
				.setBackoffCriteria(15 * 60 * 1000, JobInfo.BACKOFF_POLICY_LINEAR)
				.build();
			
			JobStore jobStore = DeviceInfo.getJobStore();
			
			// Cancelling first means a repeated call with the same jobId installs the new period
			// instead of keeping the old job.
			jobStore.cancelJob(jobInfo.getId());
			
			jobStore.scheduleJob(jobInfo);
		}
	}
		
	@Override
	public void onStopJob(JobParameters params)
	{
		
	}
}
