package com.sydavo.standin;

import static com.sydavo.standin.StandIn_Store.map;
import static com.sydavo.standin.StandIn_Store.page;

import com.sydavo.standin.StandIn_Store.Comment;
import com.sydavo.standin.StandIn_Store.Msg;
import com.sydavo.standin.StandIn_Store.Topic;
import com.sydavo.standin.StandIn_Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (which can't be had here): the forum routes quan/*
 * (topics with pictures, likes, comments and replies, messages to a topic's author).
 */
class StandIn_Forum {
	private static final StandIn_Store S = StandIn_Store.S;

	static void answer(StandIn_Request in, String r) {
		User me = S.user(in);
		if (r.equals("indexList")) {
			list(in, sorted(null), me);
		} else if (r.equals("myquanList")) {
			list(in, sorted(me != null ? me : S.users.get(in.num("uid"))), me);
		} else if (r.equals("topicList")) {
			list(in, sorted(S.users.get(in.num("uid"))), me);
		} else if (r.equals("topicDetail")) {
			Topic t = S.topic(in.num("topic_id"));
			if (t == null) {
				in.json(map("status", 2, "msg", "帖子不存在"));
			} else {
				Map<String, Object> m = map("status", 0);
				m.putAll(row(t, me));
				in.json(m);
			}
		} else if (r.equals("like")) {
			like(in, me);
		} else if (r.equals("comment")) {
			comment(in, me);
		} else if (r.equals("commentList")) {
			Topic t = S.topic(in.num("topic_id"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Comment c : page(t == null ? new ArrayList<Comment>() : t.comments, in.num("load")))
				rows.add(map("uid", c.user.uid, "name", c.user.name, "avatar", c.user.avatar, "time", c.time, "comment", c.text));
			in.json(map("status", 0, "comment_count", rows.size(), "list", rows));
		} else if (r.equals("msgList")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Msg m : page(mine(me), in.num("load")))
				rows.add(map("msg_id", "" + m.id, "topic_id", "" + m.topic.id, "name", m.from.name, "msg_type", m.type,
						"title", m.topic.title, "time", m.time, "has_read", m.read ? "1" : "0", "avatar", m.from.avatar));
			in.json(map("status", me == null ? 1 : 0, "list_size", rows.size(), "list", rows));
		} else if (r.equals("readMyMsg")) {
			in.json(map("status", read(me, in.num("msg_id")) ? 0 : 1));
		} else if (r.equals("postTopic")) {
			post(in, me);
		} else {
			StandIn_Api.unknown(in);
		}
	}

	/** 置顶（sort 1）、推荐（2）在前，其余新帖在前；user 不为 null 时只要此人的帖子 */
	private static List<Topic> sorted(User user) {
		List<Topic> all = new ArrayList<Topic>();
		for (Topic t : S.topics)
			if (user == null || t.user == user)
				all.add(t);
		Collections.sort(all, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				return rank(a) != rank(b) ? rank(a) - rank(b) : b.id - a.id;
			}
		});
		return all;
	}

	private static int rank(Topic t) {
		return t.sort.equals("1") ? 0 : t.sort.equals("2") ? 1 : 2;
	}

	private static void list(StandIn_Request in, List<Topic> all, User me) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Topic t : page(all, in.num("load")))
			rows.add(row(t, me));
		in.json(map("status", 0, "list_size", rows.size(), "list_total_size", all.size(), "list", rows));
	}

	/** 一条帖子；缩略图是原图名前加 small_（文件服务两种都给） */
	private static Map<String, Object> row(Topic t, User me) {
		List<String> thumbs = new ArrayList<String>();
		for (String u : t.pics.values())
			thumbs.add(u.substring(0, u.lastIndexOf('/') + 1) + "small_" + u.substring(u.lastIndexOf('/') + 1));
		return map("uid", "" + t.user.uid, "topic_id", t.id, "avatar", t.user.avatar, "name", t.user.name, "time", t.time,
				"title", t.title, "content", t.content, "like_count", "" + t.likes.size(), "comment_count", "" + t.comments.size(),
				"content_url", StandIn_Store.BASE + "index.php?r=wap/default/articleDetail&id=" + t.id, "sort", t.sort,
				"is_like", me != null && t.likes.contains(me.uid) ? "1" : "0", "thumb_url_list_size", thumbs.size(), "thumb_url_list", thumbs);
	}

	// 同一人第二次赞同一帖子被拒；App 只认原文里的 status":0
	private static void like(StandIn_Request in, User me) {
		Topic t = S.topic(in.num("topic_id"));
		if (me == null)
			in.json(map("status", 1, "msg", "请先登录"));
		else if (t == null)
			in.json(map("status", 2, "msg", "帖子不存在"));
		else if (!t.likes.add(me.uid))
			in.json(map("status", 3, "msg", "您已经赞过了"));
		else
			in.json(map("status", 0, "msg", "点赞成功", "like_count", t.likes.size()));
	}

	// 评论（reply_id 0）或回复某人的评论（reply_id = 那人的 uid）；给帖主（msg_type 0）和被回复者（1）各发一条消息
	private static void comment(StandIn_Request in, User me) {
		Topic t = S.topic(in.num("topic_id"));
		String text = in.get("comment");
		if (me == null) {
			in.json(map("status", 1, "msg", "请先登录"));
		} else if (t == null) {
			in.json(map("status", 2, "msg", "帖子不存在"));
		} else if (text.isEmpty()) {
			in.json(map("status", 3, "msg", "评论内容不能为空"));
		} else {
			Comment c = new Comment();
			c.user = me;
			c.text = text;
			c.time = StandIn_Store.now();
			t.comments.add(c);
			if (t.user != me)
				S.message(t.user, me, t, "0");
			User to = S.users.get(in.num("reply_id"));
			if (to != null && to != me && to != t.user)
				S.message(to, me, t, "1");
			in.json(map("status", 0, "msg", "评论成功", "comment_count", t.comments.size()));
		}
	}

	/** 发给 me 的消息，新的在前 */
	static List<Msg> mine(User me) {
		List<Msg> out = new ArrayList<Msg>();
		for (Msg m : S.msgs)
			if (me != null && m.to == me)
				out.add(0, m);
		return out;
	}

	/** 标记已读；msgId 为 0 时标记全部 */
	static boolean read(User me, int msgId) {
		boolean done = false;
		for (Msg m : mine(me))
			if (msgId == 0 || m.id == msgId)
				done = m.read = true;
		return done || (me != null && msgId == 0);
	}

	// 文字帖：title, content（带 topic_id 时为修改自己的帖子），答 topic_id；
	// 图片：multipart，type=1, topic_id, pic_num（顺序）, pic_type, 文件 pic_data
	private static void post(StandIn_Request in, User me) {
		StandIn_Request.Part pic = in.file("pic_data");
		Topic t = S.topic(in.num("topic_id"));
		if (me == null) {
			in.json(map("status", 1, "msg", "请先登录"));
		} else if (pic != null || in.get("type").equals("1")) {
			if (t == null || t.user != me || pic == null) {
				in.json(map("status", 2, "msg", "图片上传失败"));
			} else {
				String url = S.putFile("bbs_", pic);
				t.pics.put(in.num("pic_num"), url);
				in.json(map("status", 0, "topic_id", t.id, "url", url));
			}
		} else if (in.num("topic_id") != 0) {
			if (t == null || t.user != me) {
				in.json(map("status", 2, "msg", "只能修改自己的帖子"));
			} else {
				t.title = in.get("title").isEmpty() ? t.title : in.get("title");
				t.content = in.get("content").isEmpty() ? t.content : in.get("content");
				in.json(map("status", 0, "msg", "修改成功", "topic_id", t.id));
			}
		} else if (in.get("title").isEmpty() && in.get("content").isEmpty()) {
			in.json(map("status", 3, "msg", "标题和内容不能为空"));
		} else {
			t = S.addTopic(me, in.get("title"), in.get("content"));
			in.json(map("status", 0, "msg", "发布成功", "topic_id", t.id));
		}
	}
}
