package com.selneren.lib.common.nw;

import android.os.AsyncTask;

import java.net.URI;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This abstract class forms the basis of a REST Task. You must extend from this class to create your own REST
 * task handler (e.g. {@link GetTask} and {@link PostTask}). This class assumes a DefaultHttpClient() at the core
 * when performing RESTful client-server operations.
 *
 */
abstract class BaseRestTask extends AsyncTask<String, RestProgress, RestResult> {
	
	protected RestMethod mRestMethod;
	protected HttpClient mHttpClient;
	protected HttpParams mHttpParams;
	protected ResponseHandler<String> mResponseHandler;
	protected String mRestUrl;
	protected URI mUri;
	protected AuthScope mAuthScope;
	protected RestTaskCallback mCallback;
	
	BaseRestTask(String restUrl, RestTaskCallback callback){
		this(restUrl, callback, null, null);
	}
	
	/**
	 * mUri must be set before setHttpCredentials, because that method reads the host and port from
	 * it. URI.create throws IllegalArgumentException for a malformed URL, so a bad URL fails here.
	 */
	BaseRestTask(String restUrl, RestTaskCallback callback, String userName, String password){
		mRestUrl = restUrl;
		mCallback = callback;
		if(null == mHttpClient)
			mHttpClient = new DefaultHttpClient();
		mUri = URI.create(restUrl);
		if(null == mHttpParams){
			// The client's own params, so that the timeouts below and both setters reach every request.
			mHttpParams = mHttpClient.getParams();
			// Timeouts are in milliseconds, so 3000 means three seconds.
			setConnectionTimeout(3000);
			setResponseTimeout(3000);
		}
		setHttpCredentials(userName, password);
		mResponseHandler = new BasicResponseHandler();
	}
	
	/**
	 * @param connectionTimeout the connectionTimeout to set
	 */
	public void setConnectionTimeout(int connectionTimeout){
		HttpConnectionParams.setConnectionTimeout(mHttpParams, connectionTimeout);
	}

	/**
	 * @param responseTimeout the responseTimeout to set
	 */
	public void setResponseTimeout(int responseTimeout){
		HttpConnectionParams.setSoTimeout(mHttpParams, responseTimeout);
	}
	
	/**
	 * Sets the credentials for the host and port of the REST URL; does nothing
	 * if either value is null.
	 */
	public void setHttpCredentials(String userName, String password){
		// mAuthScope is fixed on first use. A URL without a port gives getPort() -1, which
		// AuthScope treats as any port. The cast requires mHttpClient to be a DefaultHttpClient.
		if(null != userName && null != password){
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(userName, password);
			if(null == mAuthScope)
				mAuthScope = new AuthScope(mUri.getHost(), mUri.getPort());
			((DefaultHttpClient)mHttpClient).getCredentialsProvider().setCredentials(mAuthScope, creds);
		}
	}
	
	@Override
	protected void onPreExecute() {
		mCallback.onPreRestCall();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(RestProgress... values) {
		// Only the first progress value is read. A real non-200 code takes priority over a
		// throwable, -1 means no response arrived, and -1 without a throwable fires no callback.
		RestProgress restProgress = values[0];
		int responseCode = restProgress.getResponseCode();
		Throwable throwable = restProgress.getThrowable();
		// responseCode != -1 && responseCode != 200: Unsuccessful response
		if(200 != responseCode && -1 != responseCode)
			mCallback.onTaskFailure(responseCode);
		else if(null != throwable)
			mCallback.onTaskFailure(throwable);
		// responseCode == 200: Successful response
		else if(200 == responseCode)
			mCallback.onTaskProgress(restProgress);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(RestResult result) {
		// Any code other than 200 or -1, including 201 or 204, goes to onTaskFailure(int). A 200
		// whose body read threw goes to onTaskFailure(Throwable) instead of onTaskComplete.
		int responseCode = result.getResponseCode();
		Throwable throwable = result.getThrowable();
		// responseCode != -1 && responseCode != 200: Unsuccessful response
		if(200 != responseCode  && -1 != responseCode)
			mCallback.onTaskFailure(responseCode);
		else if(null != throwable)
			mCallback.onTaskFailure(throwable);
		// responseCode == 200: Successful response
		else if(200 == responseCode)
			mCallback.onTaskComplete(result);
	}
	
}
