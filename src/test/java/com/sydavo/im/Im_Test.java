/*
 * Drives the hot-questions column of the encyclopedia screen and the expert chat screen under
 * Robolectric, with real websocket clients playing the expert and a second device of the same
 * account. login takes a session cookie from the 302 reply of the login form. chatClient uses that
 * cookie to log in to the chat service and pushes each incoming JSON frame into a queue that the
 * tests poll with timeouts. openChat starts the chat activity and waits until it has logged in,
 * and close tears the activity down and waits for the static Main_Activity.wsc to disconnect
 * before closing the clients, so no live connection leaks into the next test.
 */
package com.sydavo.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.Test_Host;
import com.sydavo.baike.Baike_Test;
import com.sydavo.baike.MainActivity;
import com.sydavo.question.QuestionListActivity;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.WebServer_Activity;
import com.sydavo.util.SharedPreference;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * 热门问答标签和与老哈（专家）的聊天；老哈由测试里的 websocket 客户端扮演。
 */
@RunWith(RobolectricTestRunner.class)
public class Im_Test {

	@Test
	public void hotQuestions_pageAndOpen_askAndAnswerNeedLogin() throws Exception {
		MainActivity baike = Baike_Test.openBaike();
		PullToRefreshListView p = Baike_Test.column(baike, 2);
		// Column index 2 is the list under test; its first page is expected to hold 10 rows.
		Baike_Test.waitRows(p, 10);
		View ask = baike.findViewById(R.id.ask), answer = baike.findViewById(R.id.answer);
		// 点在问/答图片之外的头部上：不是文章
		p.getRefreshableView().performItemClick(null, 1, 0);
		assertNull(shadowOf(baike).getNextStartedActivity());
		// 断网时下拉刷新：列表清空，不出错；联网后再下拉，第一页回来
		Baike_Test.network(false);
		// pull(p, false) is the pull-down refresh; offline it must empty the list without
		// crashing, and online it must bring back the 10-row first page.
		Test_Host.pull(p, false);
		Baike_Test.waitRows(p, 0);
		Baike_Test.network(true);
		Test_Host.pull(p, false);
		Baike_Test.waitRows(p, 10);
		// With no one signed up yet, the ask button leads to the sign-up web page; the check
		// requires an https URL ending in the signup route.
		ask.performClick();
		String signUp = Test_Host.next(baike, WebServer_Activity.class).getStringExtra("request_url");
		assertTrue(signUp, signUp.startsWith("https://") && signUp.endsWith("r=wap/default/signup"));
		// pull(p, true) loads the next page, which takes the count from 10 to 11.
		Test_Host.pull(p, true);
		Baike_Test.waitRows(p, 11);
		// The click position counts the list's header rows too; the row opens ChatNewActivity,
		// whose WebView must load the detail page for article id 3011.
		p.getRefreshableView().performItemClick(null, 12, 0);
		ChatNewActivity page = Test_Host.open(baike, ChatNewActivity.class);
		assertEquals("http://api.farm-app.example/sydavo/index.php?r=wap/baike/detail&id=3011",
				shadowOf((WebView) page.findViewById(R.id.chat_news)).getLastLoadedUrl());
		// Once signed up, the answer button goes straight to the question list instead of the
		// sign-up page.
		Test_Host.signUp("13960000001", "pw1234", "小王");
		answer.performClick();
		Test_Host.next(baike, QuestionListActivity.class);
	}

	/** 在替身的登录页登录，返回会话 Cookie */
	private static String login(String mobile, String password) throws Exception {
		HttpURLConnection c = Test_Host.postForm("http://api.farm-app.example/sydavo/index.php?r=wap/default/login", "mobile=" + mobile + "&password=" + password);
		assertEquals(302, c.getResponseCode());
		// Only the first name=value pair of Set-Cookie is kept, with the attributes after ";"
		// dropped, so it can be sent back as a session value.
		return c.getHeaderField("Set-Cookie").split(";")[0];
	}

	/** 另一端：用会话登录聊天服务，收到的消息放进 got */
	private static WebSocketClient chatClient(String cookie, final BlockingQueue<JSONObject> got) throws Exception {
		// The chat address comes from the system property sydavo.chat.address; if it is unset, new
		// URI(null) throws NullPointerException.
		WebSocketClient ws = new WebSocketClient(new URI(System.getProperty("sydavo.chat.address"))) {
			public void onOpen(ServerHandshake h) {
			}

			public void onMessage(String s) {
				try {
					// A frame that is not JSON throws instead of being queued.
					got.add(new JSONObject(s));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		// connectBlocking waits up to 10 seconds and returns false on timeout, which fails the
		// assertion.
		assertTrue(ws.connectBlocking(10, TimeUnit.SECONDS));
		ws.send("{\"type\":\"login\",\"cookie\":\"" + cookie + "\"}");
		// The first frame after login must be a reply with status 0; if nothing arrives in 10
		// seconds, poll returns null and getInt throws.
		assertEquals(0, got.poll(10, TimeUnit.SECONDS).getInt("status"));
		return ws;
	}

	/**
	 * Builds the frame by plain concatenation with no escaping, so callers pass file entries
	 * already quoted; for example msg("x", 5, "") gives
	 * {"type":"message","content":"x","to_uid":"5","files":[]}, with to_uid as a string.
	 */
	private static String msg(String content, int to, String files) {
		return "{\"type\":\"message\",\"content\":\"" + content + "\",\"to_uid\":\"" + to + "\",\"files\":[" + files + "]}";
	}

	/** 从设置页的“咨询老哈”打开聊天页，等它用会话登录上聊天服务 */
	private static ActivityController<Main_Activity> openChat() throws Exception {
		// The static expert id is cleared first so that the wait below sees this run's login and
		// not a value left over from an earlier test.
		Main_Activity.laoha_entity.setLaoHa_id("");
		ActivityController<Main_Activity> ctl = Robolectric.buildActivity(Main_Activity.class, Test_Host.userCentreRow("咨询老哈", Main_Activity.class)).setup();
		Test_Host.waitFor("登录聊天", () -> "10000".equals(Main_Activity.laoha_entity.getLaoHa_id()));
		return ctl;
	}

	private static String row(ListView lv, int i) {
		ChatMsgEntity e = (ChatMsgEntity) lv.getAdapter().getItem(i);
		// Each row becomes a speaker prefix plus its text, so the whole history can be compared as
		// one string.
		return (e.isOtherMessage() ? "老哈:" : "我:") + e.getText();
	}

	private static void close(ActivityController<Main_Activity> ctl, WebSocketClient... clients) throws Exception {
		ctl.pause().stop().destroy();
		Test_Host.waitFor("断开", () -> !Main_Activity.wsc.isConnected());
		for (WebSocketClient c : clients)
			c.closeBlocking();
	}

	@Test
	public void expertChat_textAndPicturesBothWays_historyKeptInOrder() throws Exception {
		int uid = Test_Host.signUp("13960000002", "pw1234", "小李");
		BlockingQueue<JSONObject> expertGot = new LinkedBlockingQueue<JSONObject>();
		WebSocketClient expert = chatClient(login("13800000000", "laoha123"), expertGot);
		ActivityController<Main_Activity> ctl = openChat();
		Main_Activity chat = ctl.get();
		final ListView lv = (ListView) chat.findViewById(R.id.lv_id);
		((EditText) chat.findViewById(R.id.et_id)).setText("番茄叶子黄了");
		chat.findViewById(R.id.tv_send_msg).performClick();
		JSONObject m = expertGot.poll(10, TimeUnit.SECONDS);
		assertEquals("番茄叶子黄了", m.getString("content"));
		// The expert must receive the user's text together with the sender's uid, the same value
		// that signUp returned.
		assertEquals("" + uid, m.getJSONObject("user").getString("uid"));
		expert.send(msg("先控水", uid, ""));
		// A message with empty text and one file URL should show as a picture bubble; the three
		// expected rows are the user's text, the expert's text and the expert's picture.
		expert.send(msg("", uid, "\"http://api.farm-app.example/sydavo/static/fanqie.png\""));
		Test_Host.waitFor("老哈的回复", () -> lv.getCount() == 3);
		View bubble = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.send_img).getVisibility());
		// 图片按钮：拍照
		chat.findViewById(R.id.tv_expression).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.form_camera).performClick();
		ShadowActivity.IntentForResult cam = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		shadowOf(chat).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		Test_Host.waitFor("发出照片", () -> lv.getCount() == 4);
		String photo = expertGot.poll(10, TimeUnit.SECONDS).getJSONArray("files").getString(0);
		assertTrue(photo, photo.startsWith("file://") && new File(photo.substring(7)).isFile());
		close(ctl, expert);
		// 再打开：记录按先后出现
		ListView h = (ListView) Robolectric.buildActivity(Main_Activity.class, Test_Host.userCentreRow("咨询老哈", Main_Activity.class)).create().get().findViewById(R.id.lv_id);
		assertEquals(4, h.getCount());
		assertEquals("我:番茄叶子黄了|老哈:先控水|老哈:http://api.farm-app.example/sydavo/static/fanqie.png|我:" + photo,
				row(h, 0) + "|" + row(h, 1) + "|" + row(h, 2) + "|" + row(h, 3));
	}

	@Test
	public void chatMessages_ownEchoIgnored_shortFileNamesAndEmptyTextSkipped() throws Exception {
		int uid = Test_Host.signUp("13960000003", "pw1234", "小张");
		// Reading the current session lets a second client log in as the same account.
		String mine = SharedPreference.ReadLineValues(RuntimeEnvironment.getApplication(), "USER_SESSION");
		WebSocketClient expert = chatClient(login("13800000000", "laoha123"), new LinkedBlockingQueue<JSONObject>());
		BlockingQueue<JSONObject> otherGot = new LinkedBlockingQueue<JSONObject>();
		WebSocketClient otherDevice = chatClient(mine, otherGot);
		ActivityController<Main_Activity> ctl = openChat();
		final ListView lv = (ListView) ctl.get().findViewById(R.id.lv_id);
		// 同一账号在另一台设备上发给自己：两端都收到，这里不显示
		otherDevice.send(msg("自己发的", uid, ""));
		assertEquals("自己发的", otherGot.poll(10, TimeUnit.SECONDS).getString("content"));
		// The short name "a.png" is skipped and only the full URL shows, in the row before the
		// text; the next message, with no text and no files, adds no row at all, so three rows are
		// expected.
		expert.send(msg("看图", uid, "\"a.png\",\"http://api.farm-app.example/sydavo/static/huanggua.png\""));
		expert.send(msg("", uid, ""));
		expert.send(msg("好的", uid, ""));
		Test_Host.waitFor("老哈的消息", () -> lv.getCount() == 3);
		// Waiting another 300 ms and checking the count again catches a late row from the ignored
		// echo or from the empty message.
		Test_Host.settle(300);
		assertEquals("老哈:http://api.farm-app.example/sydavo/static/huanggua.png|老哈:看图|老哈:好的",
				row(lv, 0) + "|" + row(lv, 1) + "|" + row(lv, 2));
		assertEquals(3, lv.getCount());
		close(ctl, expert, otherDevice);
	}
}
