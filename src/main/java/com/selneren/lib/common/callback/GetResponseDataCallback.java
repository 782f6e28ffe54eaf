/*
 * Callback for a typed GET result: subclasses must handle the data, the pre-get hook is empty, and
 * both failure hooks only log errors.
 */
package com.selneren.lib.common.callback;

import android.util.Log;

import com.selneren.lib.common.model.IGetResponseData;

public abstract class GetResponseDataCallback<T extends IGetResponseData> {

	abstract public void onDataReceived(T data);
	
	public void onPreGet(){
		
	}
	
	public void onFailure(int responseCode){
		Log.e("GSLinkADK", "Response received, but unsuccessful; Response code: " + responseCode);
	}
	
	public void onFailure(Throwable throwable){
		Log.e("GSLinkADK", "Exception while processing the request", throwable);
	}

}
