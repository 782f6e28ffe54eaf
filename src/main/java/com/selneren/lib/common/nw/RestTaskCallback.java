package com.selneren.lib.common.nw;

import android.util.Log;

/**
 * Receives the outcome of a REST task on the main thread. Subclasses must implement only
 * onTaskComplete. onPreRestCall and onTaskProgress do nothing, and the failure hooks only log at
 * debug level under GSLinkADK.
 */
public abstract class RestTaskCallback {

	public abstract void onTaskComplete(RestResult result);

	public void onPreRestCall() {

	}

	public void onTaskProgress(RestProgress restProgress) {

	}

	public void onTaskFailure(int responseCode) {
		Log.d("GSLinkADK", "Response received, but unsuccessful; Response code: " + responseCode);
	}

	public void onTaskFailure(Throwable throwable) {
		Log.d("GSLinkADK", "Exception while processing the request", throwable);
	}

}
