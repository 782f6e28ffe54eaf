package com.selneren.lib.common.nw;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * This class handles a REST GET operation. To perform a GET operation, you need to:
 * <ul><li>Instantiate this class passing it the REST URI and a handler to deal with the response</li>
 * <li>Call the <code>execute()</code> method on <em>GetTask</em</li></ul>
 * <p><b>Example:</b></p>
 * <p>Consider you need to make a REST GET call to the following URI: <code>http://example.com/getTest</code>.</p>
 * <pre>
 * GetTask task = new GetTask("http://example.com/getTest", new RestTaskCallback() {
 * 		
 *		public void onTaskProgress(RestProgress restProgress) {
 *			// update your UI to show progress to the user
 *		}
 *	
 *		public void onTaskFailure(Throwable t) {
 *			// handle de exception
 *		}
 *	
 * 		public void onTaskFailure(int responseCode) {
 *			// handle non 200 http response code
 *		}
 *	
 *		public void onTaskComplete(RestResult result) {
 *			Log.d(ApplicationGlobals.LOG_TAG, "RESTDemo, GET, Result: " + (null == result ? "" : result.getResponseBody()));
 *		}
 * });
 * task.execute();
 * </pre>
 */
public class GetTask extends BaseRestTask {

	protected HttpGet mHttpGet;
	
	public GetTask(String restUrl, RestTaskCallback callback) {
		this(restUrl, callback, null, null);
	}
	
	public GetTask(String restUrl, RestTaskCallback callback, String userName, String password) {
		super(restUrl, callback, userName, password);
		if(null == mHttpGet)
			mHttpGet = new HttpGet(mRestUrl);
	}

	/**
	 * params are ignored because the URL comes from the constructor. Every exception from execute
	 * is caught and returned in the result. responseCode stays -1 when no response arrived.
	 */
	@Override
	protected RestResult doInBackground(String... params) {
		HttpResponse ajaxResponse = null;
		String responseBody = null;
		String responseType = null;
		int responseCode = -1;
		Throwable throwable = null;
		try {
			ajaxResponse = mHttpClient.execute(mHttpGet);
		} catch (ClientProtocolException e) {
			throwable = e;
		} catch (IOException e) {
			throwable = e;
		} catch (Exception e){
			throwable = e;
		}
		if(null != ajaxResponse){
			responseCode = ajaxResponse.getStatusLine().getStatusCode();
			HttpEntity entity = ajaxResponse.getEntity();
			// The content type is recorded for any status, even when no body is read.
			if(null != entity && null != entity.getContentType())
				responseType = entity.getContentType().getValue();
			// The body is read only for 200. For other codes the result carries the code with a
			// null body, and the body is consumed so that the client's one connection is free for
			// the next request.
			if(200 == responseCode){
				try {
					responseBody = mResponseHandler.handleResponse(ajaxResponse);
				} catch (ClientProtocolException e) {
					throwable = e;
				} catch (IOException e) {
					throwable = e;
				}
			} else {
				try {
					EntityUtils.consume(entity);
				} catch (IOException e) {
					throwable = e;
				}
			}
		}
		return new RestResult(responseCode, responseBody, responseType, throwable);
	}

}
