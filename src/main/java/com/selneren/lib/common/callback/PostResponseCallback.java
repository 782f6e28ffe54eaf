/*
 * Callback for a POST: subclasses must handle success, the pre-post hook is empty, and both
 * failure hooks only log at debug level.
 */
package com.selneren.lib.common.callback;

import android.util.Log;

public abstract class PostResponseCallback {
	
	public abstract void onPostSuccess();
	
	public void onPrePost(){
		
	}
	
	public void onPostFailure(int responseCode){
		Log.d("GSLinkADK", "Response received, but unsuccessful; Response code: " + responseCode);
	}
	
	public void onPostFailure(Throwable throwable){
		Log.d("GSLinkADK", "Exception while processing the request", throwable);
	}

}
