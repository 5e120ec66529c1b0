package com.sydavo.standin;

import static com.sydavo.standin.StandIn_Store.map;
import static com.sydavo.standin.StandIn_Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydavo.standin.StandIn_Store.Article;
import com.sydavo.standin.StandIn_Store.Topic;
import com.sydavo.standin.StandIn_Store.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (which can't be had here): answers one request by
 * its route (index.php?r=...), under /sydavo/ or /app/ on any of the app's hosts. Accounts, the
 * sign-up/login/forget pages with their session cookie, the user routes, the encyclopedia,
 * article likes and comments, plant data, pages and files; the forum and the questions are in
 * StandIn_Forum and StandIn_Ask.
 */
class StandIn_Api {
	private static final StandIn_Store S = StandIn_Store.S;
	private static final List<String> USER_ROUTES = Arrays.asList("accounts/getDefaultInfo", "accounts/postAvatar", "accounts/postInfo",
			"api/user/modifyPwd", "api/user/myMsgCount", "api/user/readPushMsg");

	static void answer(StandIn_Request in) throws IOException {
		String dir = in.path.substring(0, in.path.lastIndexOf('/') + 1), name = in.path.substring(dir.length());
		synchronized (S) {
			byte[] file = S.files.get(name.startsWith("small_") && !S.files.containsKey(name) ? name.substring(6) : name);
			if (dir.endsWith("/upload/") && file != null) {
				in.type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
				in.body = file;
			} else if (dir.endsWith("/static/") && name.endsWith(".png")) {
				in.type = "image/png";
				in.body = StandIn_Store.picture(name);
			} else if (name.equals("index.php")) {
				route(in, in.get("r"));
			} else {
				in.code = 404;
				in.text("text/plain; charset=utf-8", "Not Found");
			}
		}
	}

	static void unknown(StandIn_Request in) {
		in.code = 404;
		in.json(map("status", 404, "msg", "没有这个接口"));
	}

	private static void route(StandIn_Request in, String r) {
		User me = S.user(in);
		if (r.startsWith("quan/")) {
			StandIn_Forum.answer(in, r.substring(5));
		} else if (r.startsWith("api/ask/")) {
			StandIn_Ask.answer(in, r.substring(8));
		} else if (r.startsWith("wap/")) {
			page(in, r, me);
		} else if (r.equals("TblArticlePhone/post")) {
			article(in);
		} else if (r.equals("TblVegePhone/post")) {
			JsonObject v = vegetable(in.num("id"));
			in.json(v == null || in.num("type") != 3 ? map("status", 1, "msg", "没有该作物") : v);
		} else if (r.equals("api/baike/getTag")) {
			List<Object> mine = new ArrayList<Object>(), more = new ArrayList<Object>();
			for (JsonElement e : S.seed.getAsJsonArray("channels")) {
				JsonObject c = e.getAsJsonObject();
				(c.has("more") ? more : mine).add(map("id", c.get("id").getAsInt(), "name", str(c, "name"), "type", str(c, "type")));
			}
			in.json(Arrays.asList(mine, more));
		} else if (r.equals("api/baike/getArticleByTagId")) {
			articles(in);
		} else if (r.equals("api/user/suggest")) {
			if (!in.get("content").isEmpty())
				S.feedback.add(new String[] { in.get("content"), in.get("contact"), me == null ? "" : "" + me.uid });
			in.text("text/plain; charset=utf-8", in.get("content").isEmpty() ? "0" : "1");
		} else if (!USER_ROUTES.contains(r)) {
			unknown(in);
		} else if (me == null) {
			in.json(map("status", 1, "result", 1, "msg", "请先登录"));
		} else if (r.equals("accounts/getDefaultInfo")) {
			in.json(map("status", 0, "uid", me.uid, "name", me.name, "avatar", me.avatar, "mobile", me.mobile, "sex", me.sex, "address", me.address));
		} else if (r.equals("accounts/postAvatar")) {
			StandIn_Request.Part p = in.file("avatar");
			if (p != null)
				me.avatar = S.putFile("avatar_", p);
			in.json(p == null ? map("status", 2, "msg", "没有图片") : map("status", 0, "msg", "头像已更新", "url", me.avatar));
		} else if (r.equals("accounts/postInfo")) {
			for (String k : new String[] { "name", "sex", "address" })
				set(me, k, in.get(k));
			in.json(map("status", 0, "msg", "保存成功"));
		} else if (r.equals("api/user/modifyPwd")) {
			String fault = !in.get("oldPwd").equals(me.password) ? "原密码错误" : in.get("newPwd").length() < 6 ? "新密码不能少于6位" : null;
			if (fault == null)
				me.password = in.get("newPwd");
			in.json(map("result", fault == null ? 0 : 1, "msg", fault == null ? "密码修改成功" : fault));
		} else if (r.equals("api/user/myMsgCount")) {
			int n = 0;
			for (StandIn_Store.Msg m : StandIn_Forum.mine(me))
				n += m.read ? 0 : 1;
			in.json(map("status", 0, "count", n, "message", n > 0 ? "您有" + n + "条新消息" : ""));
		} else {
			in.json(map("status", StandIn_Forum.read(me, in.num("msg_id")) ? 0 : 2));
		}
	}

	private static void set(User me, String key, String value) {
		if (value.isEmpty())
			return;
		if (key.equals("name"))
			me.name = value;
		else if (key.equals("sex"))
			me.sex = value;
		else if (key.equals("address"))
			me.address = value;
	}

	// 文章赞和评论：type 6 赞（同一用户或手机只算一次），7 评论，8 取评论；答 "ok"/"not" 或 comment_array
	private static void article(StandIn_Request in) {
		Article a = S.articles.get(in.num("id"));
		int type = in.num("type");
		String out = "not";
		if (a != null && type == 6 && a.likes.add(likeKey(in))) {
			out = "ok";
		} else if (a != null && type == 7 && !in.get("comment").isEmpty()) {
			String time = in.get("time").isEmpty() ? StandIn_Store.now() : in.get("time");
			a.comments.add(0, new String[] { in.get("area"), time, in.get("comment") });
			out = "ok";
		} else if (a != null && type == 8 && !a.comments.isEmpty()) {
			List<Object> rows = new ArrayList<Object>();
			for (String[] c : a.comments)
				rows.add(map("area", c[0], "time", c[1], "comment", c[2]));
			out = StandIn_Store.GSON.toJson(map("comment_array", rows));
		}
		in.text(out.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", out);
	}

	/** 登录的按用户，否则按手机（phone_id 或 HAHA-IMEI 头） */
	private static String likeKey(StandIn_Request in) {
		User u = S.user(in);
		return u != null ? "u" + u.uid : "p" + (in.get("phone_id").isEmpty() ? in.imei : in.get("phone_id"));
	}

	// id（频道或作物）, pageNum, cityCode（本月频道）；本月频道的作物只随第一页给出（客户端翻页时把作物追加到头部）
	private static void articles(StandIn_Request in) {
		int tag = in.num("id");
		JsonObject areas = S.seed.getAsJsonObject("areas");
		JsonObject area = areas.getAsJsonObject(areas.has(in.get("cityCode")) ? in.get("cityCode") : "default");
		Map<String, Object> out = map("status", 0, "area", str(area, "name"));
		for (JsonElement e : S.seed.getAsJsonArray("channels"))
			if (e.getAsJsonObject().get("id").getAsInt() == tag && str(e.getAsJsonObject(), "type").equals("month") && in.num("pageNum") == 0) {
				List<Object> vegetables = new ArrayList<Object>();
				for (JsonElement id : area.getAsJsonArray("vegetables")) {
					JsonObject v = vegetable(id.getAsInt());
					vegetables.add(map("id", v.get("id").getAsInt(), "name", str(v, "name"), "pic", StandIn_Store.url(str(v, "pic")), "level", str(v, "level")));
				}
				out.put("vegetables", vegetables);
			}
		List<Article> all = new ArrayList<Article>();
		for (Article a : S.articles.values())
			if (a.tag == tag)
				all.add(a);
		String key = likeKey(in);
		List<Object> rows = new ArrayList<Object>();
		for (Article a : StandIn_Store.page(all, in.num("pageNum")))
			rows.add(map("id", a.id, "title", a.title, "pic", a.pic, "content_url", StandIn_Store.BASE + "index.php?r=wap/baike/detail&id=" + a.id,
					"comment_count", a.comments.size(), "like_count", a.likes.size(), "isLike", a.likes.contains(key) ? "1" : "0",
					"content", a.content, "avatar", a.avatar));
		out.put("articleList", map("list_total_size", all.size(), "listSize", rows.size(), "list", rows));
		in.json(out);
	}

	private static JsonObject vegetable(int id) {
		for (JsonElement e : S.seed.getAsJsonArray("vegetables"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	// 网页：注册、登录、找回密码（表单，成功后设会话 Cookie 并转到 wap/default/success），成功页，帖子页和百科文章页
	private static void page(StandIn_Request in, String r, User me) {
		String kind = r.substring(r.lastIndexOf('/') + 1), error = "";
		boolean form = kind.equals("signup") || kind.equals("login") || kind.equals("forget"), post = form && in.method.equals("POST");
		String mobile = in.get("mobile"), pw = in.get("password");
		User u = S.byMobile(mobile);
		if (kind.equals("signup") && post) {
			error = !mobile.matches("\\d{11}") ? "请输入11位手机号" : pw.length() < 6 ? "密码不能少于6位" : u != null ? "该手机号已注册" : "";
			if (error.isEmpty())
				u = S.addUser(0, mobile, pw, in.get("nickname").isEmpty() ? "用户" + mobile.substring(7) : in.get("nickname"));
		} else if (kind.equals("login") && post) {
			error = u == null || !u.password.equals(pw) ? "手机号或密码错误" : "";
		} else if (kind.equals("forget") && post) {
			error = u == null ? "该手机号未注册" : pw.length() < 6 ? "密码不能少于6位" : "";
			if (error.isEmpty())
				u.password = pw;
		}
		if (post && error.isEmpty() && !kind.equals("forget")) {
			in.setCookies.add("PHPSESSID=" + S.newSession(u) + "; Path=/");
			in.redirect(in.base() + "index.php?r=wap/default/success");
		} else if (post && error.isEmpty()) {
			in.redirect(in.base() + "index.php?r=wap/default/login");
		} else if (form) {
			String[] words = kind.equals("signup") ? new String[] { "注册", "密码" } : kind.equals("login") ? new String[] { "登录", "密码" }
					: new String[] { "密码取回", "新密码" };
			html(in, words[0], (error.isEmpty() ? "" : "<p class=\"error\">" + esc(error) + "</p>")
					+ "<form method=\"post\" action=\"index.php?r=wap/default/" + kind + "\">"
					+ "<p>手机号 <input name=\"mobile\" type=\"tel\" value=\"" + esc(mobile) + "\"></p>"
					+ "<p>" + words[1] + " <input name=\"password\" type=\"password\"></p>"
					+ (kind.equals("signup") ? "<p>昵称 <input name=\"nickname\"></p>" : "")
					+ "<p><button type=\"submit\">" + words[0] + "</button></p></form>"
					+ "<p><a href=\"index.php?r=wap/default/signup\">注册</a> <a href=\"index.php?r=wap/default/login\">登录</a>"
					+ " <a href=\"index.php?r=wap/default/forget\">忘记密码</a></p>");
		} else if (kind.equals("success")) {
			html(in, "登录成功", "<p>" + (me == null ? "登录成功" : esc(me.name) + "，欢迎回来") + "</p>");
		} else if (r.equals("wap/default/articleDetail") && S.topic(in.num("id")) != null) {
			Topic t = S.topic(in.num("id"));
			StringBuilder pics = new StringBuilder();
			for (String p : t.pics.values())
				pics.append("<p><img src=\"").append(p).append("\" width=\"80%\"></p>");
			html(in, t.title, "<p>" + esc(t.user.name) + " " + t.time + "</p><p>" + esc(t.content) + "</p>" + pics);
		} else if (r.equals("wap/baike/detail") && S.articles.get(in.num("id")) != null) {
			Article a = S.articles.get(in.num("id"));
			html(in, a.title, (a.pic.isEmpty() ? "" : "<p><img src=\"" + a.pic + "\" width=\"80%\"></p>") + "<p>" + esc(a.content) + "</p>");
		} else {
			in.code = 404;
			html(in, "没有找到", "<p>页面不存在</p>");
		}
	}

	private static void html(StandIn_Request in, String title, String body) {
		in.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
