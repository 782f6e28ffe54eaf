package com.selneren.lib.common.nw;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * This class handles a REST POST operation. To perform a POST operation, you need to:
 * <ul><li>Instantiate this class passing it the REST URI and a handler to deal with the response</li>
 * <li>Call the <code>execute()</code> method on <em>MultipartPostTask</em</li></ul>
 * <p><b>Example:</b></p>
 * <p>Consider you need to make a REST POST call to the following URI: <code>http://example.com/postTest</code>.</p>
 * 
 * <pre>
 * // Create a MultipartEntity object
 * MultipartEntity mpEntity = new MultipartEntity();
 * 
 * // Add file to upload
 * File file = new File("/home/user/file_to_upload.txt");
 * FileBody fileBody = new FileBody(file);
 * mpEntity.addPart("fileupload", fileBody);
 * 
 * MultipartPostTask task = new MultipartPostTask("http://example.com/postTest", new RestTaskCallback() {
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
 * }, mpEntity);
 * task.execute();
 * </pre>
 */
public class MultipartPostTask extends BaseRestTask {

	private HttpPost mHttpPost;
	private MultipartEntity mMultipartEntity;
	
	public MultipartPostTask(String restUrl, RestTaskCallback callback, MultipartEntity mpEntity) {
		this(restUrl, callback, mpEntity, null, null);
	}
	
	/**
	 * The entity is attached once here. Because an AsyncTask can execute only once, a new task is
	 * needed for each upload.
	 */
	public MultipartPostTask(String restUrl, RestTaskCallback callback, MultipartEntity mpEntity, String userName, String password) {
		super(restUrl, callback, userName, password);
		mMultipartEntity = mpEntity;
		if(null == mHttpPost)
			mHttpPost = new HttpPost(mRestUrl);
		mHttpPost.setEntity(mMultipartEntity);
	}

	/**
	 * params are ignored. All exceptions from execute end up in the result instead of propagating,
	 * and the code stays -1 if nothing arrived.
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
            // The body is skipped for 100, 101, 204 and 304, since those carry none.
            // BasicResponseHandler throws for codes of 300 and above, so a 404 returns both the
            // code and that throwable. The base task then reports the code.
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
