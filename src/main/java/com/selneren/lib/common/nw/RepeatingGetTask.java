package com.selneren.lib.common.nw;

/**
 * A GET that repeats: each result is published as a RestProgress, then the task waits the interval
 * and GETs again, until it is cancelled or stopped. The task holds one AsyncTask thread while it
 * runs.
 */
public class RepeatingGetTask extends GetTask {

	private volatile long mTaskInterval;

	public RepeatingGetTask(String restUrl, RestTaskCallback callback, long taskInterval) {
		super(restUrl, callback);
		mTaskInterval = taskInterval;
	}

	/**
	 * Takes effect from the next wait on.
	 */
	public void setTaskInterval(long taskInterval) {
		mTaskInterval = taskInterval;
	}

	/**
	 * Ends the repetition. No progress published before reaches the callback afterwards.
	 */
	public void stop() {
		cancel(true);
	}

	@Override
	protected RestResult doInBackground(String... params) {
		RestResult result = null;
		while (!isCancelled()) {
			result = super.doInBackground(params);
			publishProgress(new RestProgress(result.getResponseCode(), result.getResponseBody(), result.getResponseType(), result.getThrowable()));
			try {
				Thread.sleep(mTaskInterval);
			} catch (InterruptedException e) {
				break;
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(RestProgress... values) {
		// A progress message posted just before the task was stopped is dropped here.
		if (!isCancelled()) {
			super.onProgressUpdate(values);
		}
	}
}
