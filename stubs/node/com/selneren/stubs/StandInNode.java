// A plain stand-in for the sensor node device, written for this project's tests and start.
// It serves /selneren/profile/mcu over HTTP on 127.0.0.1 (GET the readings, POST the load state)
// and announces itself over mDNS on loopback only.
package com.selneren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class StandInNode {

	public static final String PATH = "/selneren/profile/mcu";
	private static final Pattern LEDS = Pattern.compile("<leds>\\s*([^<]*?)\\s*</leds>");

	private final File readings;
	private final String auth;
	private final HttpServer server;
	private volatile String leds = "0";
	private JmDNS jmdns;

	/** Starts serving at once; port 0 picks a free port; user or password null means no check. */
	public StandInNode(File readings, int port, String user, String password) throws IOException {
		this.readings = readings;
		this.auth = user == null || password == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getLeds() {
		return leds;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (auth != null && !auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"node\"");
				ex.sendResponseHeaders(401, -1);
			} else if ("GET".equals(ex.getRequestMethod())) {
				Properties p = new Properties();
				try (Reader r = Files.newBufferedReader(readings.toPath(), StandardCharsets.UTF_8)) {
					p.load(r);
				}
				respond(ex, "text/xml", "<tls><light>" + p.getProperty("light", "") + "</light><temp>" + p.getProperty("temp", "")
						+ "</temp><acc>" + p.getProperty("acc", "") + "</acc><leds>" + leds + "</leds><version>"
						+ p.getProperty("version", "") + "</version></tls>");
			} else {
				String body;
				try (InputStream in = ex.getRequestBody()) {
					body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				}
				Matcher m = LEDS.matcher(body);
				if (m.find())
					leds = m.group(1);
				respond(ex, "text/plain", "OK");
			}
		} finally {
			ex.close();
		}
	}

	private static void respond(HttpExchange ex, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** Registers _http._tcp.local. service "name" on loopback only, with TXT tags=tags (none if tags is null). */
	public synchronized void announce(String name, String tags) throws IOException {
		if (jmdns == null)
			jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), name);
		Map<String, String> props = new HashMap<>();
		if (tags != null)
			props.put("tags", tags);
		jmdns.registerService(ServiceInfo.create("_http._tcp.local.", name, getPort(), 0, 0, props));
	}

	public synchronized void stop() {
		if (jmdns != null) {
			try {
				jmdns.close();
			} catch (IOException e) {
				// closing anyway
			}
			jmdns = null;
		}
		server.stop(0);
	}
}
