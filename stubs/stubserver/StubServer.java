/*
 * Stand-in for the servers this SDK talks to: the maker's (sign, stats, pay and update) over http on
 * 127.0.0.1:8998, its portal (portal.example) over http on 127.0.0.1:6501, and over https on 127.0.0.1:443
 * WeChat's (api.weixin.qq.com, api.mch.weixin.qq.com) and the maker's WeChat app info and pay report
 * (wx.gamesdk.example, stats.example). stubs/hosts, handed to the JVM
 * as -Djdk.net.hosts.file, points those names here.
 * Each endpoint computes its answer from the request; every request is recorded.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	public static final int HTTP_PORT = 8998;
	public static final int HTTPS_PORT = 443;
	public static final int PORTAL_PORT = 6501;

	public interface Endpoint {
		String answer(Request request) throws Exception;
	}

	public static final class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
		}

		/** A parameter of the query, else of a form body; null when absent. */
		public String param(String name) {
			String v = find(query, name);
			return v != null ? v : find(body, name);
		}

		/**
		 * The Base64 payload of the "value" parameter, decoded. Clients send it with or without
		 * URL-encoding, so a '+' that the query decoding made a space is put back.
		 */
		public String value() {
			String v = param("value");
			return v == null ? null
					: new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')), StandardCharsets.UTF_8);
		}

		/** A parameter of a query string such as a decoded value(). */
		public static String find(String query, String name) {
			if (query == null) return null;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
			return null;
		}
	}

	private static HttpServer http, portal;
	private static HttpsServer https;
	private static final List<Request> requests = new ArrayList<Request>();

	public static synchronized void start() throws Exception {
		if (http != null) return;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		portal = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTAL_PORT), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		PlatformEndpoints.register();
		PurchaseEndpoints.register();
		AliPayEndpoints.register();
		WeChatEndpoints.register();
		http.start();
		portal.start();
		https.start();
	}

	// The key comes from the build (stubs/build.sh). Inside a Robolectric JVM the JDK's own TLS fails
	// on the server side, so Conscrypt serves it where it is installed.
	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("stub.password").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public static void http(String path, Endpoint endpoint) {
		http.createContext(path, handler(endpoint));
	}

	public static void portal(String path, Endpoint endpoint) {
		portal.createContext(path, handler(endpoint));
	}

	public static void https(String path, Endpoint endpoint) {
		https.createContext(path, handler(endpoint));
	}

	public static synchronized List<Request> received(String path) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.path.equals(path)) list.add(r);
		}
		return list;
	}

	/** The last request to path, or null. */
	public static Request last(String path) {
		List<Request> list = received(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private static HttpHandler handler(final Endpoint endpoint) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					ex.getRequestBody().transferTo(body);
					Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
							ex.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8));
					synchronized (StubServer.class) {
						requests.add(r);
					}
					int status = 200;
					String answer;
					try {
						answer = endpoint.answer(r);
					} catch (Exception e) {
						status = 400;
						answer = String.valueOf(e);
					}
					byte[] out = answer.getBytes(StandardCharsets.UTF_8);
					ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
					try (OutputStream os = ex.getResponseBody()) {
						os.write(out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ex.close();
				}
			}
		};
	}

	/** Lower-case hex MD5 of text, as the signs of the SDK and of WeChat Pay use it. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the server on its own, for trying the SDK by hand. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:" + HTTP_PORT + " and :" + PORTAL_PORT + " (http), :" + HTTPS_PORT
				+ " (https)");
	}
}
