package com.selneren.lib.common.nw;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * This class handles a REST POST operation. To perform a POST operation, you need to:
 * <ul><li>Instantiate this class passing it the REST URI and a handler to deal with the response</li>
 * <li>Call the <code>execute()</code> method on <em>PostTask</em</li></ul>
 * <p><b>Example:</b></p>
 * <p>Consider you need to make a REST POST call to the following URI: <code>http://example.com/postTest</code>.</p>
 * 
 * <pre>
 * PostTask task = new PostTask("http://example.com/postTest", new RestTaskCallback() {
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
 *			Log.d(ApplicationGlobals.LOG_TAG, "RESTDemo, POST, Result: " + (null == result ? "" : result.getResponseBody()));
 *		}
 * }, "payload for the POST operation", MIME_TYPE.APPLICATION_XHTML);
 * task.execute();
 * </pre>
 */
public class PostTask extends BaseRestTask {
	
	private String mRequestBody;
	private String mContentType;
	private HttpPost mHttpPost;
	private StringEntity mEntity;

	public PostTask(String restUrl, RestTaskCallback callback, String requestBody, String contentType) {
		this(restUrl, callback, requestBody, contentType, null, null);
	}
	
	/**
	 * The Content-type header is set explicitly on the request. StringEntity encodes the body with
	 * its default ISO-8859-1 charset.
	 */
	public PostTask(String restUrl, RestTaskCallback callback, String requestBody, String contentType, String userName, String password) {
		super(restUrl, callback, userName, password);
		mRequestBody = requestBody;
		mContentType = contentType;
		if(null == mHttpPost)
			mHttpPost = new HttpPost(mRestUrl);
		mHttpPost.setHeader("Content-type", mContentType);
		try {
			mEntity = new StringEntity(mRequestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mHttpPost.setEntity(mEntity);
	}

	/**
	 * params are ignored. All exceptions from execute are captured in the result, and responseCode
	 * stays -1 when no response arrived.
	 */
	@Override
	protected RestResult doInBackground(String... params) {
		HttpResponse ajaxResponse = null;
		String responseBody = null;
		String responseType = null;
		int responseCode = -1;
		Throwable throwable = null;
		try {
			ajaxResponse = mHttpClient.execute(mHttpPost);
		} catch (ClientProtocolException e) {
			throwable = e;
		} catch (IOException e) {
			throwable = e;
		} catch (Exception e){
			throwable = e;
		}
		if(null != ajaxResponse){
			HttpEntity entity = ajaxResponse.getEntity();
            if (entity != null && entity.getContentType() != null) 
                responseType = ajaxResponse.getEntity().getContentType().getValue();
            responseCode = ajaxResponse.getStatusLine().getStatusCode();
            // Same rule as a multipart post: the body is read for every code except 100, 101, 204
            // and 304. For codes of 300 and above, reading it sets the throwable next to the code.
            if(204 != responseCode && 304 != responseCode && 100 != responseCode && 101 != responseCode){
            	try {
            		responseBody = mResponseHandler.handleResponse(ajaxResponse);
				} catch (ClientProtocolException e) {
					throwable = e;
				} catch (IOException e) {
					throwable = e;
				}
            }
		}
		return new RestResult(responseCode, responseBody, responseType, throwable);
	}

}
