package com.selneren.lib.common.nw;

/**
 * A result published while a task is still running, such as each reading of a RepeatingGetTask.
 */
public class RestProgress extends RestResult {

	public RestProgress(int responseCode, String responseBody, String responseType, Throwable throwable) {
		super(responseCode, responseBody, responseType, throwable);
	}
}
