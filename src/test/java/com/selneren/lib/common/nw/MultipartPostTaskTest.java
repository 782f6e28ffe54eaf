/*
 * A Robolectric test that posts a one-part multipart entity to a local HttpServer and checks both
 * sides. The callback must get the server's "stored" body. The server must have seen a
 * multipart/form-data type with a boundary, plus the part's name and text. The task runs on
 * AsyncTask's thread pool while the test sleeps briefly and drains the main looper, for up to ten
 * seconds, so the callback posted to the main thread is delivered.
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
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipartPostTaskTest {

	@Test
	public void postsTheEntity() throws Exception {
		final String[] received = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/upload", exchange -> {
			// ISO-8859-1 maps each byte to one character, so the ASCII part headers and text can
			// be searched whatever other bytes the body holds.
			received[0] = exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] body = "stored".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("note", new StringBody("hello node"));
			final RestResult[] result = new RestResult[1];
			new MultipartPostTask("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", new RestTaskCallback() {
				@Override
				public void onTaskComplete(RestResult restResult) {
					result[0] = restResult;
				}
			}, entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			long deadline = System.currentTimeMillis() + 10000;
			while (result[0] == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("stored", result[0].getResponseBody());
			assertTrue(received[0], received[0].startsWith("multipart/form-data; boundary="));
			assertTrue(received[0], received[0].contains("name=\"note\"") && received[0].contains("hello node"));
		} finally {
			// Stopping in finally frees the server's port and thread even when an assertion fails.
			server.stop(0);
		}
	}
}
