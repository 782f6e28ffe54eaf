package com.selneren.lib.common.nw;

/**
 * The outcome of a REST call: the HTTP response code (-1 when no response arrived), the body and
 * content type, and the throwable that stopped the call, if any.
 */
public class RestResult {

	private final int mResponseCode;
	private final String mResponseBody;
	private final String mResponseType;
	private final Throwable mThrowable;

	public RestResult(int responseCode, String responseBody, String responseType, Throwable throwable) {
		mResponseCode = responseCode;
		mResponseBody = responseBody;
		mResponseType = responseType;
		mThrowable = throwable;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponseBody() {
		return mResponseBody;
	}

	public String getResponseType() {
		return mResponseType;
	}

	public Throwable getThrowable() {
		return mThrowable;
	}
}
