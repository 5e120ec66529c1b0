package com.sydavo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's servers (which can't be had here): what they keep, in memory.
 * Users, sessions, topics, comments, likes, messages, questions and replies come from the app; what
 * no client can create (encyclopedia channels, articles, vegetables and their plant data, areas,
 * pinned topics, the expert's account) is loaded from seed.json. All access holds the lock of S.
 */
public class StandIn_Store {
	static final String BASE = "http://api.farm-app.example/sydavo/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int PAGE = 10;
	static final StandIn_Store S = new StandIn_Store();

	public static class User {
		int uid;
		String mobile, password, name, avatar, sex = "", address = "";
		boolean expert;
	}

	public static class Topic {
		int id;
		User user;
		String title, content, time, sort = "10";
		final TreeMap<Integer, String> pics = new TreeMap<Integer, String>();
		final List<Comment> comments = new ArrayList<Comment>();
		final Set<Integer> likes = new HashSet<Integer>();
	}

	public static class Comment {
		User user;
		String text, time;
	}

	public static class Msg {
		int id;
		User to, from;
		Topic topic;
		String type, time;
		boolean read;
	}

	public static class Article {
		int id, tag;
		String title, pic, content, avatar;
		final List<String[]> comments = new ArrayList<String[]>(); // {area, time, comment}
		final Set<String> likes = new HashSet<String>();
	}

	public static class Ask {
		int id, acceptUid;
		User user;
		String content, time;
		List<String> pics;
		boolean acceptSeen;
		final List<Ask_Msg> msgs = new ArrayList<Ask_Msg>();
	}

	/** 问答对话里的一句：对话以 (问题, 回答者) 为键；utype 0 回答者说，1 提问者说；ctype 0 文字，1 图片 */
	public static class Ask_Msg {
		int id, replier, utype, ctype;
		Ask ask;
		String content, time;
		boolean read;
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> sessions = new HashMap<String, User>();
	final List<Topic> topics = new ArrayList<Topic>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
	final List<Ask> asks = new ArrayList<Ask>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final JsonObject seed;
	User expert;
	private int nextId = 1, nextUid = 10001;
	private final SecureRandom random = new SecureRandom();

	private StandIn_Store() {
		seed = JsonParser.parseString(readSeed()).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = addUser(o.get("uid").getAsInt(), str(o, "mobile"), str(o, "password"), str(o, "name"));
			u.avatar = url(str(o, "avatar"));
			u.sex = str(o, "sex");
			u.address = str(o, "address");
			if (o.has("expert") && o.get("expert").getAsBoolean())
				expert = u;
		}
		for (JsonElement e : seed.getAsJsonArray("articles")) {
			JsonObject o = e.getAsJsonObject();
			Article a = new Article();
			a.id = o.get("id").getAsInt();
			a.tag = o.get("tag").getAsInt();
			a.title = str(o, "title");
			a.pic = url(str(o, "pic"));
			a.content = str(o, "content");
			a.avatar = url(str(o, "avatar"));
			articles.put(a.id, a);
		}
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			JsonObject o = e.getAsJsonObject();
			Topic t = addTopic(users.get(o.get("uid").getAsInt()), str(o, "title"), str(o, "content"));
			t.sort = str(o, "sort");
		}
	}

	public static StandIn_Store get() {
		return S;
	}

	// 种子文件：系统属性 standin.seed，类路径，或源码树里的 stubs/com/sydavo/standin/seed.json
	private static String readSeed() {
		try {
			String path = System.getProperty("standin.seed");
			InputStream in = path != null ? new FileInputStream(path) : StandIn_Store.class.getResourceAsStream("seed.json");
			if (in == null)
				in = new FileInputStream(new File("stubs/com/sydavo/standin/seed.json"));
			try {
				return new String(StandIn_Request.readAll(in), StandIn_Request.UTF8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in seed.json not found", e);
		}
	}

	static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	static String url(String rel) {
		return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : BASE + rel;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** 一页：第 page 页（从 0 起），每页 PAGE 条 */
	static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(page, 0) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	int next() {
		return nextId++;
	}

	/** uid 为 0 时取下一个号 */
	User addUser(int uid, String mobile, String password, String name) {
		User u = new User();
		u.uid = uid > 0 ? uid : nextUid;
		nextUid = Math.max(nextUid, u.uid + 1);
		u.mobile = mobile;
		u.password = password;
		u.name = name;
		u.avatar = url("static/avatar.png");
		users.put(u.uid, u);
		return u;
	}

	User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	String newSession(User u) {
		String token = new java.math.BigInteger(130, random).toString(32);
		sessions.put(token, u);
		return token;
	}

	/** Cookie 头（或 USER_SESSION 原样）里的会话，例如 "PHPSESSID=abc; x=y" */
	User byCookie(String cookie) {
		if (cookie == null)
			return null;
		for (String part : cookie.split("[;,]")) {
			String v = part.trim();
			User u = sessions.get(v.substring(v.indexOf('=') + 1).trim());
			if (u != null)
				return u;
		}
		return null;
	}

	User user(StandIn_Request in) {
		return byCookie(in.cookie);
	}

	Topic addTopic(User u, String title, String content) {
		Topic t = new Topic();
		t.id = next();
		t.user = u;
		t.title = title;
		t.content = content;
		t.time = now();
		topics.add(t);
		return t;
	}

	Topic topic(int id) {
		for (Topic t : topics)
			if (t.id == id)
				return t;
		return null;
	}

	void message(User to, User from, Topic t, String type) {
		Msg m = new Msg();
		m.id = next();
		m.to = to;
		m.from = from;
		m.topic = t;
		m.type = type;
		m.time = now();
		msgs.add(m);
	}

	Ask ask(int id) {
		for (Ask a : asks)
			if (a.id == id)
				return a;
		return null;
	}

	/** 收下上传的文件，返回它的网址 */
	String putFile(String prefix, StandIn_Request.Part p) {
		String ext = p.fileName.lastIndexOf('.') >= 0 ? p.fileName.substring(p.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		if (!ext.matches("\\.[a-z0-9]{1,5}"))
			ext = ".jpg";
		String name = prefix + next() + ext;
		files.put(name, p.data);
		return BASE + "upload/" + name;
	}

	/** 种子图片（static/*.png）：按名字画一张纯色方块图 */
	static byte[] picture(String name) throws IOException {
		int h = name.hashCode();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, x + y < 96 ? (h | 0x404040) & 0xffffff : 0xf0f0f0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
