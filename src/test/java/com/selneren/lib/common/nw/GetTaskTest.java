package com.selneren.lib.common.nw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetTaskTest {

	@Test
	public void responseTimeoutEndsAGetThatGetsNoAnswer() throws Exception {
		// The socket's backlog accepts the connection; nothing ever answers.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			final Throwable[] failure = new Throwable[1];
			GetTask task = new GetTask("http://127.0.0.1:" + silent.getLocalPort() + "/", new RestTaskCallback() {
				@Override
				public void onTaskComplete(RestResult result) {
				}

				@Override
				public void onTaskFailure(Throwable throwable) {
					failure[0] = throwable;
				}
			});
			task.setResponseTimeout(500);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			long deadline = System.currentTimeMillis() + 10000;
			while (failure[0] == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(String.valueOf(failure[0]), failure[0] instanceof SocketTimeoutException);
		}
	}
}
