package sdk.telephony;

import android.content.Context;
import android.app.job.JobScheduler;

/**
 * Holds the JobScheduler of the context; it is fetched on first use of getScheduler() (null without a context).
 */
@android.annotation.TargetApi(21)
public class JobStore {
    public Context context;
    public JobScheduler scheduler;

    public JobStore(final Context context) {
        this.context = context;
    }

    public JobScheduler getScheduler() {
        if (scheduler == null && context != null) {
            scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        return scheduler;
    }

    /** Schedules the job; RESULT_FAILURE when there is no scheduler. */
    public int scheduleJob(final android.app.job.JobInfo jobInfo) {
        return getScheduler() != null ? scheduler.schedule(jobInfo) : JobScheduler.RESULT_FAILURE;
    }

    /** Cancels the job with the given id, if there is a scheduler. */
    public void cancelJob(final int jobId) {
        if (getScheduler() != null) {
            scheduler.cancel(jobId);
        }
    }
}
