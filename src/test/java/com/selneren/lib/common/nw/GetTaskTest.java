/*
 * Robolectric tests of the GET tasks against servers on the loopback address. One checks that a
 * response timeout ends a GET whose server never answers. The other checks that a repeating GET
 * keeps going after a 503 reply and reports a later body as progress. Both run the task on
 * AsyncTask's thread pool and call idleUntil, which alternates short sleeps with draining the main
 * looper so callbacks posted there get delivered.
 */
package com.selneren.lib.common.nw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetTaskTest {

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The loop gives up silently at the deadline, so a result that never comes shows up as a
		// failing assertion in the caller.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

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
			// 500 ms bounds the wait for a reply, which keeps the test well inside the ten-second
			// loop. The failure must then be a SocketTimeoutException rather than any other error.
			task.setResponseTimeout(500);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			idleUntil(() -> failure[0] != null);
			assertTrue(String.valueOf(failure[0]), failure[0] instanceof SocketTimeoutException);
		}
	}

	@Test
	public void repeatingGetGoesOnAfterAnErrorWithABody() throws Exception {
		final int[] calls = new int[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<tls/>".getBytes();
			// The counter increments after the comparison, so call 0 gets 503 with the body and
			// every later call gets 200.
			exchange.sendResponseHeaders(calls[0]++ == 0 ? 503 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final RestProgress[] reading = new RestProgress[1];
		RepeatingGetTask task = new RepeatingGetTask("http://127.0.0.1:" + server.getAddress().getPort() + "/", new RestTaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
			}

			@Override
			public void onTaskProgress(RestProgress progress) {
				reading[0] = progress;
			}
		}, 100);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		idleUntil(() -> reading[0] != null);
		task.stop();
		server.stop(0);
		assertEquals("<tls/>", reading[0].getResponseBody());
	}
}
