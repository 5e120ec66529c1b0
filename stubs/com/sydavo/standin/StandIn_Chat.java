package com.sydavo.standin;

import static com.sydavo.standin.StandIn_Store.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavo.standin.StandIn_Store.User;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's expert chat server (which can't be had here), over websocket with TLS
 * (wss, with the HTTPS stand-in's key). A client logs in with the session cookie that the API
 * stand-in issued, {"type":"login","cookie":...}, and gets {"type":"login","status":0,"laohaInfo":{"uid","avatar","isOnline"}} (the expert,
 * a seeded account). {"type":"message","content","to_uid","files"} reaches every connection of
 * to_uid as {"type":"message","content","time","user":{"uid","avatar"},"files":[...]}; messages
 * to a user who is not connected wait until that user logs in.
 */
class StandIn_Chat extends WebSocketServer {
	private static final StandIn_Store S = StandIn_Store.S;
	private final Map<Integer, List<String>> waiting = new HashMap<Integer, List<String>>();
	private final CountDownLatch ready = new CountDownLatch(1);

	private StandIn_Chat(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
		setDaemon(true);
		setConnectionLostTimeout(0);
	}

	/** 端口已被占用（另一个类加载器里的同一服务）时当作已在运行 */
	static boolean listen(int port) {
		try {
			new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close();
		} catch (Exception e) {
			StandIn_Servers.log("port " + port + " already bound, taken as running");
			return false;
		}
		StandIn_Chat chat = new StandIn_Chat(port);
		try {
			chat.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(StandIn_Servers.ssl()));
		} catch (Exception e) {
			StandIn_Servers.log("chat not started: " + e);
			return false;
		}
		chat.start();
		try {
			chat.ready.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		synchronized (S) {
			JsonObject m;
			try {
				m = JsonParser.parseString(text).getAsJsonObject();
			} catch (RuntimeException e) {
				return;
			}
			String type = StandIn_Store.str(m, "type");
			Integer uid = conn.getAttachment();
			if (type.equals("login")) {
				User u = S.byCookie(StandIn_Store.str(m, "cookie"));
				if (u == null) {
					send(conn, map("type", "login", "status", 1, "message", "请先登录"));
					return;
				}
				conn.setAttachment(u.uid);
				User e = S.expert;
				send(conn, map("type", "login", "status", 0, "message", "登录成功", "laohaInfo",
						map("uid", "" + e.uid, "avatar", e.avatar, "isOnline", online(e.uid))));
				List<String> later = waiting.remove(u.uid);
				if (later != null)
					for (String s : later)
						conn.send(s);
			} else if (type.equals("message") && uid != null) {
				int to = m.has("to_uid") ? Integer.parseInt("0" + StandIn_Store.str(m, "to_uid").replaceAll("\\D", "")) : 0;
				List<String> files = new ArrayList<String>();
				if (m.has("files") && m.get("files").isJsonArray())
					for (JsonElement f : m.getAsJsonArray("files"))
						files.add(f.getAsString());
				User from = S.users.get(uid);
				String out = StandIn_Store.GSON.toJson(map("type", "message", "content", StandIn_Store.str(m, "content"),
						"time", StandIn_Store.now(), "user", map("uid", "" + from.uid, "avatar", from.avatar), "files", files));
				if (!S.users.containsKey(to)) {
					send(conn, map("type", "error", "message", "没有这个用户"));
				} else if (online(to)) {
					for (WebSocket c : getConnections())
						if (Integer.valueOf(to).equals(c.getAttachment()))
							c.send(out);
				} else {
					if (!waiting.containsKey(to))
						waiting.put(to, new ArrayList<String>());
					waiting.get(to).add(out);
				}
			} else if (type.equals("message")) {
				send(conn, map("type", "login", "status", 1, "message", "请先登录"));
			}
		}
	}

	private boolean online(int uid) {
		for (WebSocket c : getConnections())
			if (c.isOpen() && Integer.valueOf(uid).equals(c.getAttachment()))
				return true;
		return false;
	}

	private static void send(WebSocket conn, Object o) {
		conn.send(StandIn_Store.GSON.toJson(o));
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		StandIn_Servers.log("chat: " + ex);
		if (conn == null)
			ready.countDown();
	}

	@Override
	public void onStart() {
		StandIn_Servers.log("chat on wss://127.0.0.1:" + getPort());
		ready.countDown();
	}
}
