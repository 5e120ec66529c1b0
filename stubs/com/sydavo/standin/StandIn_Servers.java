package com.sydavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which can't be had here: the API with its pages and files (HTTP
 * on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, one handler for every host of the app, which reach
 * it through -Djdk.net.hosts.file) and the expert chat (websocket on 127.0.0.1:8585). The HTTPS
 * key comes from the keystore the build makes (system property standin.keystore, default
 * target/stand-in.jks, password standin). Data lives in memory, seeded from seed.json.
 */
public class StandIn_Servers {
	private static boolean started;

	private static final ThreadFactory DAEMON = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stand-in-http");
			t.setDaemon(true);
			return t;
		}
	};

	/**
	 * Starts the three listeners once; safe to call again, also from another class loader (a
	 * Robolectric sandbox): a port that is already bound is taken as the stand-in running there.
	 */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		StandIn_Store.get();
		listen(80, null);
		try {
			listen(443, ssl());
		} catch (Exception e) {
			log("HTTPS not started: " + e);
		}
		StandIn_Chat.listen(8585);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		log("running; hosts must name 127.0.0.1 for the app's hosts");
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[stand-in] " + s);
	}

	private static void listen(int port, final SSLContext ssl) {
		try {
			InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
			HttpServer server;
			if (ssl == null) {
				server = HttpServer.create(at, 50);
			} else {
				HttpsServer s = HttpsServer.create(at, 50);
				s.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server = s;
			}
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					serve(ex, ssl != null);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(DAEMON));
			// 在守护线程里启动：分发线程随之成为守护线程，不拖住要退出的 JVM
			final HttpServer started = server;
			Thread t = DAEMON.newThread(new Runnable() {
				public void run() {
					started.start();
				}
			});
			t.start();
			t.join();
			log((ssl == null ? "http" : "https") + " on 127.0.0.1:" + port);
		} catch (BindException e) {
			log("port " + port + " already bound, taken as running");
		} catch (Exception e) {
			log("port " + port + ": " + e);
		}
	}

	static SSLContext ssl() throws Exception {
		char[] pw = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS"); // 兼容模式下也读 keytool 默认的 PKCS12
		InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stand-in.jks"));
		try {
			ks.load(in, pw);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS", "SunJSSE");
		} catch (Exception e) {
			ctx = SSLContext.getInstance("TLS");
		}
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void serve(HttpExchange ex, boolean secure) {
		try {
			StandIn_Request in;
			try {
				in = new StandIn_Request(ex, secure);
				StandIn_Api.answer(in);
			} catch (Exception e) {
				log(ex.getRequestURI() + ": " + e);
				in = null;
			}
			byte[] body = in == null ? "server error".getBytes("UTF-8") : in.body;
			ex.getResponseHeaders().set("Content-Type", in == null ? "text/plain; charset=utf-8" : in.type);
			if (in != null && in.location != null)
				ex.getResponseHeaders().set("Location", in.location);
			if (in != null)
				for (String c : in.setCookies)
					ex.getResponseHeaders().add("Set-Cookie", c);
			ex.sendResponseHeaders(in == null ? 500 : in.code, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (IOException e) {
			log(ex.getRequestURI() + ": " + e);
		} finally {
			ex.close();
		}
	}
}
