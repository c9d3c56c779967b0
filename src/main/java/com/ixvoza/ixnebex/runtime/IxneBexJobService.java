/*
 * Forwards JobScheduler start and stop callbacks to a static list of listeners, running them on
 * the computation scheduler rather than the calling thread. Registration and notification share
 * one static lock, so the list cannot change while a notification loop is running. After the start
 * listeners run, the job is reported finished without reschedule, even if a listener threw.
 */
package com.ixvoza.ixnebex.runtime;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import app.monitor.MonitorController;
import app.scheduler2.Schedulers;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class IxneBexJobService extends JobService {

	/**
	 * Receives the start and stop callbacks of this job service.
	 */
	public interface JobServiceListener {

		public void onStartJob(JobParameters jobParameters);

		public void onStopJob(JobParameters jobParameters);
	}

	/**
	 * Shared by every instance; all reads and writes of listeners in this class hold it.
	 */
	public static final Object lock = new Object();
	public static List<JobServiceListener> listeners = new ArrayList<JobServiceListener>();
	
	public static void dispatchStart(IxneBexJobService instance, JobParameters jobParameters) {
	  instance.notifyListenersStart(jobParameters);
	}
	
	public static void dispatchStop(IxneBexJobService instance, JobParameters jobParameters) {
	  instance.notifyListenersStop(jobParameters);
	}
	
	public static void registerListener(JobServiceListener jobServiceListener) {
		synchronized (lock) {
			// Duplicates are skipped, so each listener is called once per callback.
			if(!listeners.contains(jobServiceListener)) {
				listeners.add(jobServiceListener);
			}
		}
	}

	public static void unregisterListener(JobServiceListener jobServiceListener) {
		synchronized (lock) {
			listeners.remove(jobServiceListener);
		}
	}

	@Override
	public boolean onStartJob(final JobParameters jobParameters) {
		Schedulers.getComputation().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					dispatchStart(IxneBexJobService.this, jobParameters);
				}
				catch (Exception e) {
					MonitorController.reportException(e);
				}
				finally {
					// In finally so the job is released even when a listener throws; false asks
					// for no reschedule.
					jobFinished(jobParameters, false);
				}
			}
		});

		// True tells the system the work goes on in another thread until jobFinished is called.
		return true;
	}

	@Override
	public boolean onStopJob(final JobParameters jobParameters) {
		Schedulers.getComputation().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					dispatchStop(IxneBexJobService.this, jobParameters);
				}
				catch (Exception e) {
					MonitorController.reportException(e);
				}
			}
		});

		// False means the stopped job is not rescheduled.
		return false;
	}

	public final void notifyListenersStart(JobParameters jobParameters) {

		synchronized (lock) {

			if (!listeners.isEmpty()) {
				for (JobServiceListener listener : listeners) {
					// An exception from one listener ends the loop, so later listeners are
					// skipped; the caller's catch reports it.
					listener.onStartJob(jobParameters);
				}
			}
		}
	}

	public final void notifyListenersStop(JobParameters jobParameters) {

		synchronized (lock) {

			if (!listeners.isEmpty()) {
				for (JobServiceListener listener : listeners) {
					listener.onStopJob(jobParameters);
				}
			}
		}
	}
}
