package com.sydavo.standin;

import static com.sydavo.standin.StandIn_Store.map;
import static com.sydavo.standin.StandIn_Store.page;

import com.sydavo.standin.StandIn_Store.Ask;
import com.sydavo.standin.StandIn_Store.Ask_Msg;
import com.sydavo.standin.StandIn_Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's servers (which can't be had here): the question routes
 * api/ask/* (questions with pictures, dialogs between the asker and each replier, accepted
 * answers, read marks). Paged answers are {"status","total","list"}.
 */
class StandIn_Ask {
	private static final StandIn_Store S = StandIn_Store.S;

	static void answer(StandIn_Request in, String r) {
		User me = S.user(in);
		Ask a = S.ask(in.num("askId"));
		if (r.equals("list") || r.equals("myList")) {
			List<Object> rows = new ArrayList<Object>();
			for (int i = S.asks.size() - 1; i >= 0; i--)
				if (r.equals("list") || (me != null && S.asks.get(i).user == me))
					rows.add(question(S.asks.get(i)));
			paged(in, rows);
		} else if (r.equals("detail")) {
			if (a == null) {
				in.json(map("status", 2, "msg", "问题不存在"));
			} else {
				in.json(map("status", 0, "ask", question(a), "acceptReply", a.acceptUid == 0 ? null : reply(first(a, a.acceptUid))));
			}
		} else if (r.equals("replys")) {
			List<Object> rows = new ArrayList<Object>();
			if (a != null)
				for (int uid : repliers(a))
					if (uid != a.acceptUid)
						rows.add(reply(first(a, uid)));
			paged(in, rows);
		} else if (r.equals("dialogList")) {
			dialog(in, a);
		} else if (me == null) {
			in.json(map("status", 1, "msg", "请先登录"));
		} else if (r.equals("uploadImg")) {
			StandIn_Request.Part p = in.file("pic");
			in.json(p == null ? map("status", 2, "msg", "没有图片") : map("status", 0, "url", S.putFile("ask_", p)));
		} else if (r.equals("createAsk")) {
			List<String> pics = new ArrayList<String>(in.list("pics[]"));
			if (in.get("content").isEmpty() && pics.isEmpty()) {
				in.json(map("status", 2, "msg", "问题内容不能为空"));
			} else {
				a = new Ask();
				a.id = S.next();
				a.user = me;
				a.content = in.get("content");
				a.pics = pics;
				a.time = StandIn_Store.now();
				S.asks.add(a);
				in.json(map("status", 0));
			}
		} else if (r.equals("reply")) {
			reply(in, me, a);
		} else if (r.equals("setAcceptUser")) {
			int uid = in.num("uid");
			String fault = a == null ? "问题不存在" : a.user != me ? "只有提问者可以采纳" : a.acceptUid != 0 ? "已经采纳过了"
					: first(a, uid) == null ? "该用户还没有回答" : null;
			if (fault == null) {
				a.acceptUid = uid;
				a.acceptSeen = false;
			}
			in.json(fault == null ? map("status", 0) : map("status", 2, "msg", fault));
		} else if (r.equals("setRead")) {
			Ask_Msg m = msg(in.num("replyId"));
			if (m != null && in.num("msgType") != 0 && m.ask.acceptUid == me.uid)
				m.ask.acceptSeen = true;
			else if (m != null && in.num("msgType") == 0 && to(m) == me)
				m.read = true;
			in.json(map("status", m == null ? 2 : 0));
		} else if (r.equals("myAskReplyList")) {
			paged(in, askReplies(me));
		} else if (r.equals("appendAsk")) {
			paged(in, appends(me));
		} else if (r.equals("unreadCount")) {
			in.json(map("status", 0, "replys", unread(askReplies(me)), "appends", unread(appends(me))));
		} else if (r.equals("myReply")) {
			List<Object> rows = new ArrayList<Object>();
			for (int i = S.asks.size() - 1; i >= 0; i--) {
				Ask q = S.asks.get(i);
				boolean accepted = q.acceptUid == me.uid;
				if (first(q, me.uid) != null)
					rows.add(row(first(q, me.uid), q.user, accepted ? 1 : 0, accepted && !q.acceptSeen ? 0 : 1));
			}
			paged(in, rows);
		} else {
			StandIn_Api.unknown(in);
		}
	}

	private static void paged(StandIn_Request in, List<Object> all) {
		in.json(map("status", 0, "total", all.size(), "list", page(all, in.num("page"))));
	}

	private static Map<String, Object> user(User u) {
		return map("userId", u.uid, "nickname", u.name, "avatar", u.avatar);
	}

	private static Map<String, Object> question(Ask a) {
		Map<String, Object> m = map("questionId", a.id);
		m.putAll(user(a.user));
		m.putAll(map("content", a.content, "pics", a.pics, "createtime", a.time, "replys", repliers(a).size()));
		return m;
	}

	private static Map<String, Object> reply(Ask_Msg m) {
		Map<String, Object> r = user(S.users.get(m.replier));
		r.putAll(map("createtime", m.time, "ctype", m.ctype, "content", m.content));
		return r;
	}

	/** 回答过该问题的人，按先后 */
	private static Set<Integer> repliers(Ask a) {
		Set<Integer> out = new LinkedHashSet<Integer>();
		for (Ask_Msg m : a.msgs)
			if (m.utype == 0)
				out.add(m.replier);
		return out;
	}

	/** 某人对该问题的第一句回答 */
	private static Ask_Msg first(Ask a, int replier) {
		for (Ask_Msg m : a.msgs)
			if (m.utype == 0 && m.replier == replier)
				return m;
		return null;
	}

	private static Ask_Msg msg(int id) {
		for (Ask a : S.asks)
			for (Ask_Msg m : a.msgs)
				if (m.id == id)
					return m;
		return null;
	}

	/** 一句话的收信人：回答者说的给提问者，提问者说的给回答者 */
	private static User to(Ask_Msg m) {
		return m.utype == 0 ? m.ask.user : S.users.get(m.replier);
	}

	private static void dialog(StandIn_Request in, Ask a) {
		if (a == null) {
			in.json(map("status", 2, "msg", "问题不存在"));
			return;
		}
		int uid = in.num("uid");
		List<Object> list = new ArrayList<Object>();
		for (Ask_Msg m : a.msgs)
			if (m.replier == uid)
				list.add(map("utype", m.utype, "ctype", m.ctype, "content", m.content, "createtime", m.time));
		User replyer = S.users.get(uid);
		in.json(map("status", 0, "askInfo", map("uid", a.user.uid, "content", a.content, "pics", a.pics, "accept_uid", a.acceptUid,
				"createtime", a.time), "asker", user(a.user), "replyer", replyer == null ? null : user(replyer), "list", list));
	}

	// askId, uid（对话的回答者）, content（文字，或 multipart 的图片文件）
	private static void reply(StandIn_Request in, User me, Ask a) {
		int uid = in.num("uid");
		StandIn_Request.Part pic = in.file("content");
		String fault = a == null ? "问题不存在" : pic == null && in.get("content").isEmpty() ? "内容不能为空" : null;
		if (fault == null && !(me == a.user ? uid != me.uid && first(a, uid) != null : uid == me.uid))
			fault = "不能参与该对话";
		if (fault != null) {
			in.json(map("status", 2, "msg", fault));
			return;
		}
		Ask_Msg m = new Ask_Msg();
		m.id = S.next();
		m.ask = a;
		m.replier = uid;
		m.utype = me == a.user ? 1 : 0;
		m.ctype = pic == null ? 0 : 1;
		m.content = pic == null ? in.get("content") : S.putFile("ask_", pic);
		m.time = StandIn_Store.now();
		a.msgs.add(m);
		in.json(map("status", 0));
	}

	/** 消息中心的一行；userId 总是对话的回答者（App 拿它打开对话），nickname/avatar 是对方 */
	private static Map<String, Object> row(Ask_Msg m, User other, int accept, int status) {
		return map("reply_id", m.id, "ask_id", m.ask.id, "replyContent", m.content, "replyType", m.ctype, "createtime", m.time,
				"askContent", m.ask.content, "askPics", m.ask.pics, "status", status, "accept", accept, "userId", m.replier,
				"nickname", other.name, "avatar", other.avatar);
	}

	/** 未读（status 0）的行数 */
	private static int unread(List<Object> rows) {
		int n = 0;
		for (Object row : rows)
			if (((Map<?, ?>) row).get("status").equals(0))
				n++;
		return n;
	}

	/** 别人对我的问题的回答 */
	private static List<Object> askReplies(User me) {
		List<Object> rows = new ArrayList<Object>();
		for (Ask a : S.asks)
			for (Ask_Msg m : a.msgs)
				if (a.user == me && m.utype == 0)
					rows.add(0, row(m, S.users.get(m.replier), 0, m.read ? 1 : 0));
		return rows;
	}

	/** 我回答过的问题上：提问者的追问，以及我的回答被采纳 */
	private static List<Object> appends(User me) {
		List<Object> rows = new ArrayList<Object>(), accepted = new ArrayList<Object>();
		for (Ask a : S.asks) {
			for (Ask_Msg m : a.msgs)
				if (m.replier == me.uid && m.utype == 1)
					rows.add(0, row(m, a.user, 0, m.read ? 1 : 0));
			if (a.acceptUid == me.uid)
				accepted.add(0, row(first(a, me.uid), a.user, 1, a.acceptSeen ? 1 : 0));
		}
		accepted.addAll(rows);
		return accepted;
	}
}
