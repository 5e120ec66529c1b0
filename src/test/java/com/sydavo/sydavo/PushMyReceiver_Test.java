/*
 * Tests PushMyReceiver by playing the push service: each test broadcasts JPushInterface actions
 * with JSON in EXTRA_EXTRA and then checks the receiver's effects. Opened notifications must start
 * Bbs_Thread_Activity with ids taken from the extras, and the message is then marked read.
 * Received messages update the MessageCount and ChatCount preferences that the home float view and
 * Main_Activity read. Shared preferences carry state between the broadcast and the screens, so the
 * order of pushes and activity launches matters.
 */
package com.sydavo.sydavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sydavo.Test_Host;
import com.sydavo.bbs.Bbs_Thread_Activity;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.im.Main_Activity;
import com.sydavo.util.SharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * 推送：测试扮演推送服务，按 JPushInterface 的 action 和 extra 给 PushMyReceiver 发广播。
 */
@RunWith(RobolectricTestRunner.class)
public class PushMyReceiver_Test {

	/**
	 * Application context used both to send broadcasts and to read the preferences the receiver
	 * writes.
	 */
	private final Context ct = RuntimeEnvironment.getApplication();

	/** 推送服务发来的广播：extra 为 JPush 的附加字段（JSON 文本） */
	private void push(String action, String message, String extra) {
		Intent i = new Intent(action);
		// Every push carries notification id 1; the receiver does not seem to depend on it.
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		if (message != null)
			i.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		ct.sendBroadcast(i);
		// Broadcasts are delivered on the main looper; idling it makes the receiver finish before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * pair is a comma-separated list of key=value items, as the callers pass it. The post goes out
	 * under whatever USER_SESSION is stored at that moment.
	 */
	private String post(String url, String pair) throws Exception {
		return SydaVoHttp.HH_HttpPost(ct, url, SydaVoHttp.postPair(pair));
	}

	/** 别人评论了我的帖子，点开推送通知：打开该帖子，消息标记为已读 */
	@Test
	public void openedNotificationOpensTopicMarkedRead() throws Exception {
		Test_Host.signUp("13980000001", "123456", "帖主");
		String author = SharedPreference.ReadLineValues(ct, "USER_SESSION");
		final String tid = new JSONObject(post(AppConfig.PostThreadUrl, "title=推送的帖子,content=等评论")).getString("topic_id");
		Test_Host.signUp("13980000002", "123456", "路人");
		post(AppConfig.BBSCOMMENTURL, "topic_id=" + tid + ",reply_id=0,comment=好帖");
		// Restores the author's session, which the second sign-up replaced, so the message list is
		// the author's.
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", author);
		String msgid = new JSONObject(post(AppConfig.BBSMSGLIST, "load=0")).getJSONArray("list").getJSONObject(0).getString("msg_id");

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null,
				"{\"articleId\":\"" + tid + "\",\"commentId\":\"" + msgid + "\",\"commentType\":0}");
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Bbs_Thread_Activity.class.getName(), opened.getComponent().getClassName());
		final Activity act = Robolectric.buildActivity(Bbs_Thread_Activity.class, opened).setup().get();
		// Marking the message read happens after the topic loads, so both the screen text and the
		// server's has_read flag are polled together.
		Test_Host.waitFor("topic shown and read", () -> Test_Host.screenText(act.getWindow().getDecorView()).contains("推送的帖子")
				&& post(AppConfig.BBSMSGLIST, "load=0").contains("\"has_read\":\"1\""));
	}

	/** 带 message 和 count 的消息：未读数写入 MessageCount，圈子首页的悬浮按钮显示它 */
	@Test
	public void messageCountShowsOnFloatView() throws Exception {
		Test_Host.startServers();
		Activity home = Robolectric.buildActivity(HH_FarmBbsActivity.class,
				ct.getPackageManager().getLaunchIntentForPackage("com.sydavo.sydavo")).setup().get();
		// Waits for the count fetched at launch first, so that fetch cannot arrive after the push
		// and overwrite "3".
		Test_Host.waitFor("count from server", () -> SharedPreference.ReadLineValues(ct, "MessageCount") != null);

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "你有新消息", "{\"message\":\"有人评论了你的帖子\",\"count\":\"3\"}");
		assertEquals("3", SharedPreference.ReadLineValues(ct, "MessageCount"));
		TextView num = null;
		// The float button is not part of the activity layout; it is found among the windows added
		// to the window manager.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews())
			if (v.findViewById(R.id.msgnum_text) != null)
				num = (TextView) v.findViewById(R.id.msgnum_text);
		assertEquals("3", num.getText().toString());
		assertEquals(View.VISIBLE, num.getVisibility());
	}

	/** 对话消息累加 ChatCount，打开专家聊天后清零 */
	@Test
	public void dialogMessageCountsUntilChatOpens() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "专家回复了你", "{\"type\":\"dialog\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "专家回复了你", "{\"type\":\"dialog\"}");
		assertEquals(2, SharedPreference.ReadLineIntValues(ct, "ChatCount"));
		Test_Host.startServers();
		// Opening the expert chat resets the count, so ChatCount is read back as 0 right after
		// setup.
		Robolectric.buildActivity(Main_Activity.class, new Intent(ct, Main_Activity.class)).setup();
		assertEquals(0, SharedPreference.ReadLineIntValues(ct, "ChatCount"));
	}

	/** 非字符串的附加值不算消息；点开提到对话的通知，ChatCount 只加一次 */
	@Test
	public void openedDialogCountsOnceAndIntExtraIgnored() throws Exception {
		// Starts the counter from a known 0 so the single increment below is what gets measured.
		SharedPreference.WriteXmlValues(ct, "ChatCount", 0);
		// A received message whose only extra is an int "badge", with no JSON extras, must leave
		// ChatCount unchanged.
		ct.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra("badge", 2));
		shadowOf(Looper.getMainLooper()).idle();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"type\":\"dialog\"}");
		assertEquals(1, SharedPreference.ReadLineIntValues(ct, "ChatCount"));
	}

	/** 附加字段按原文匹配：articleId、commentId 带引号，commentType 不带；对不上的为 null，不标已读 */
	@Test
	public void extrasPatterns() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"articleId\":\"12\",\"commentId\":\"34\",\"commentType\":1}");
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The three ids come back as the matched strings, commentType without quotes, and isread
		// is set to "y".
		assertEquals("12|34|1|y", i.getStringExtra("tid") + "|" + i.getStringExtra("msgid") + "|" + i.getStringExtra("msg_type") + "|" + i.getStringExtra("isread"));
		assertEquals("http://api.demo.example/app/index.php?r=wap/default/articleDetail&id=12", i.getStringExtra("content_url"));

		// Here articleId is a bare number and commentType is quoted, so neither pattern matches
		// and all three extras are null.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"articleId\":12,\"commentType\":\"1\"}");
		i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(i.getStringExtra("tid"));
		assertNull(i.getStringExtra("msgid"));
		assertNull(i.getStringExtra("msg_type"));
	}
}
