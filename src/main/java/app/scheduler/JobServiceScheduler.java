package app.scheduler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;

import app.monitor.MonitorController;

import com.tm.device.DeviceInfo;
import com.ixvoza.ixnebex.runtime.IxneBexJobService;

import sdk.telephony.JobStore;

/**
 * Scheduler backed by {@link android.app.job.JobScheduler}, used for Android API level 26 and
 * above.
 *
 * <p>Registers itself as a {@link IxneBexJobService.JobServiceListener} on {@link
 * IxneBexJobService}, and dispatches {@code onStartJob} callbacks to all attached {@link
 * Listener} instances.
 */
@SuppressLint("MissingPermission")
@TargetApi(21)
public class JobServiceScheduler extends Scheduler
    implements IxneBexJobService.JobServiceListener {

  @Override
  public void schedulePeriodic(final int evt, final long timeout) {
    IxneBexJobService.registerListener(this);
    final ComponentName service =
        new ComponentName(MonitorController.instance.context, IxneBexJobService.class);
    JobInfo.Builder builder = new JobInfo.Builder(evt, service);
    builder.setPeriodic(timeout);
    builder.setPersisted(true); // reschedule after reboots
    scheduleJob(builder.build());
  }

  @Override
  public void scheduleOnce(final int evt, final long timeout) {
    IxneBexJobService.registerListener(this);
    final ComponentName service =
        new ComponentName(MonitorController.instance.context, IxneBexJobService.class);
    JobInfo.Builder builder = new JobInfo.Builder(evt, service);
    builder.setMinimumLatency(timeout);
    scheduleJob(builder.build());
  }

  // ------------------------------------
  // Implementation
  // ------------------------------------

  @Override
  public void onStartJob(final JobParameters params) {
    fire(params.getJobId());
  }

  @Override
  public void onStopJob(final JobParameters params) {
  }

  public final void scheduleJob(final JobInfo jobInfo) {
    JobStore jobStore = DeviceInfo.getJobStore();
    final int jobId = jobInfo.getId();
    if (jobStore.getScheduler() != null) {
      jobStore.scheduler.cancel(jobId);
    }
    if (jobStore.getScheduler() != null) {
      jobStore.scheduler.schedule(jobInfo);
    }
  }

  @Override
  public void cancel() {
    IxneBexJobService.unregisterListener(this);
    JobStore jobStore = DeviceInfo.getJobStore();
    if (jobStore.getScheduler() != null) {
      jobStore.scheduler.cancelAll();
    }
  }
}
