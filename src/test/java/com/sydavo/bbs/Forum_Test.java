/*
 * Exercises the forum through its own screens and HTTP helpers against the servers that Test_Host
 * starts, together with the paging, login-gate and already-liked rules. Each test first signs up
 * users and writes posts or comments through the app's request helpers (user, post, comment). It
 * then builds activities with Robolectric, drags or clicks views, and follows started intents into
 * the next screen with next or open. Home list state is read from the static
 * Bbs_List_Adapter.bbs_list_data and BbsListView paging fields, and fresh clears the list before
 * each test. Titles and file names carry seq, so each test finds only its own posts among whatever
 * the servers already hold.
 */
package com.sydavo.bbs;

import static com.sydavo.Test_Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.baike.MainActivity;
import com.sydavo.bbs.adapter.Bbs_List_Adapter;
import com.sydavo.bbs.adapter.GridViewAdapter;
import com.sydavo.bbs.baseinfo.Bbs_Main_Img_Info;
import com.sydavo.bbs.img.ImagePagerActivity;
import com.sydavo.bbs.view.DragableHorizotalScrollView;
import com.sydavo.config.AppConfig;
import com.sydavo.http.PostThreadHtt;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.http.UpLoadListener;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.WebServer_Activity;
import com.sydavo.util.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * 圈子：经应用自己的界面到替身服务器；再加分页到总数为止、登录关口、已赞状态这几条规则。
 */
@RunWith(RobolectricTestRunner.class)
public class Forum_Test {
	/**
	 * Both counters start from the current clock modulo 1,000,000, so separate runs pick different
	 * phone numbers and title suffixes. phone advances on every sign-up, seq once per test.
	 */
	private static int phone = (int) (System.currentTimeMillis() % 1000000), seq = phone;
	private Context ct;

	@Before
	public void fresh() {
		// Bumped before anything is posted, so this test's titles differ from those of earlier
		// tests.
		seq++;
		startServers();
		ct = RuntimeEnvironment.getApplication();
		// 每个测试是一个新进程：上个测试留下的列表静态数据不算
		Bbs_List_Adapter.bbs_list_data.clear();
	}

	@Test
	public void homeListDrawsRowsBySortAndPullDownRefreshes() throws Exception {
		user("甲");
		String t1 = "第一帖" + seq, t2 = "第二帖" + seq;
		post(t1);
		HH_FarmBbsActivity h = home();
		View pinned = row(h, "【公告】圈子发帖须知"), card = row(h, t1);
		// A pinned notice shows its top strip with the pinned icon and hides its body; a
		// recommended post gets the recommended icon instead.
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.topview).getVisibility());
		assertEquals(View.GONE, pinned.findViewById(R.id.bbs_content_view).getVisibility());
		assertEquals(R.drawable.zhiding, icon(pinned));
		assertEquals(R.drawable.tuijian, icon(row(h, "【推荐】老哈的阳台菜园")));
		assertEquals(View.GONE, card.findViewById(R.id.topview).getVisibility());
		assertEquals("甲", text(card, R.id.user_name));
		assertEquals(t1 + "的内容", text(card, R.id.bbs_sub_title));
		post(t2);
		// A 400 px downward drag from the list's middle pulls out the header and refreshes, after
		// which the newer post must sort above the older one.
		drag(h.findViewById(R.id.pull_refresh_list), 400);
		waitFor("下拉刷新", () -> pos(t2) >= 0);
		assertTrue(pos(t2) < pos(t1));
		// 断网时下拉：已显示的帖子留着；没有活动网络时两个请求方法照常发出
		shadowOf((ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int n = Bbs_List_Adapter.bbs_list_data.size();
		drag(h.findViewById(R.id.pull_refresh_list), 400);
		settle(500);
		assertEquals(n, Bbs_List_Adapter.bbs_list_data.size());
		assertNotNull(SydaVoHttp.HH_Post(ct, AppConfig.BBSINDEXURL, SydaVoHttp.postPair("load=0"), null));
		assertNotNull(PostThreadHtt.HH_HttpPost(ct, AppConfig.BBSINDEXURL, SydaVoHttp.postPair("load=0"), null));
	}

	@Test
	public void pullUpLoadsPagesUntilTheTotal() throws Exception {
		user("乙");
		for (int i = 0; i < 11; i++) post("分页" + seq + "-" + i);
		HH_FarmBbsActivity h = home();
		// Eleven new posts exceed the page size of 10, so the first load holds exactly 10 rows.
		assertEquals(10, Bbs_List_Adapter.bbs_list_data.size());
		// Each 3000 px upward drag scrolls to the end and pulls up one more page; the loop ends
		// once the list holds the server's total.
		while (Bbs_List_Adapter.bbs_list_data.size() < BbsListView.mTotalSize) {
			final int n = Bbs_List_Adapter.bbs_list_data.size();
			drag(h.findViewById(R.id.pull_refresh_list), -3000);
			waitFor("下一页", () -> Bbs_List_Adapter.bbs_list_data.size() > n);
		}
		int page = BbsListView.mPage, total = BbsListView.mTotalSize;
		// One more pull-up past the total must neither advance mPage nor add rows.
		drag(h.findViewById(R.id.pull_refresh_list), -3000);
		settle(500);
		assertEquals(page, BbsListView.mPage);
		assertEquals(total, Bbs_List_Adapter.bbs_list_data.size());
		// 断网时下拉：已显示的页都留着，页数也不退回第 0 页
		ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// An offline pull-down refresh must keep mPage rather than reset it to page 0.
		pull(h.findViewById(R.id.pull_refresh_list), false);
		settle(500);
		assertEquals(page, BbsListView.mPage);
		shadowOf(cm).setActiveNetworkInfo(on);
		// 圈子 → 百科 → 圈子：新建的首页从第 0 页重新载入
		String t = "换页后" + seq;
		post(t);
		// Leaving for the encyclopedia and coming back builds a new home screen, which loads page
		// 0 again: 10 rows, with the newest post t among them.
		h.findViewById(R.id.main_hh_menu_baike).performClick();
		MainActivity baike = open(h, MainActivity.class);
		baike.findViewById(R.id.main_hh_menu_bbs).performClick();
		open(baike, HH_FarmBbsActivity.class);
		waitFor("新首页", () -> pos(t) >= 0);
		assertEquals(10, Bbs_List_Adapter.bbs_list_data.size());
	}

	@Test
	public void topicScreenShowsTopicPicturesAndPagedComments() throws Exception {
		user("丙");
		// The topic gets one picture, p1, and eleven comments from a second user, one more than
		// the comment page size of 10.
		String t = "丙的菜园" + seq, tid = post(t, "p1");
		user("丁");
		for (int i = 0; i < 11; i++) comment(tid, "评论" + i);
		final Bbs_Thread_Activity th = click(home(), t);
		assertEquals(t, text(th, R.id.thread_main_title));
		assertEquals("丙", text(th, R.id.thread_user_name));
		assertEquals(t + "的内容", text(th, R.id.thread_sub_title));
		assertEquals("0", text(th, R.id.zan_text));
		assertEquals("11", text(th, R.id.comment_text));
		String html = shadowOf((WebView) th.findViewById(R.id.img_bbs)).getLastLoadDataWithBaseURL().data;
		// The topic's pictures are rendered as HTML with full-size image URLs rather than the
		// small_ thumbnails.
		assertTrue(html, html.contains("<img src=\"http") && !html.contains("small_"));
		waitFor("第一页评论", () -> comments(th) == 10);
		// Dragging up loads the second comment page, taking the count from 10 to 11; the next drag
		// at the end must change nothing.
		drag(th.findViewById(R.id.bbs_listview), -3000);
		waitFor("第二页评论", () -> comments(th) == 11);
		drag(th.findViewById(R.id.bbs_listview), -3000);
		settle(500);
		// 到底之后再评论：重新载入的评论照样能往下翻页
		th.findViewById(R.id.comment_layout).performClick();
		send(ShadowDialog.getLatestDialog(), "又一条");
		waitFor("重新载入", () -> comments(th) == 10);
		drag(th.findViewById(R.id.bbs_listview), -3000);
		waitFor("重新载入后的第二页", () -> comments(th) == 12);
	}

	@Test
	public void likeFromCardThenTopicScreenShowsTheRefusal() throws Exception {
		user("戊");
		String t = "戊的番茄" + seq;
		post(t);
		user("己");
		HH_FarmBbsActivity h = home();
		// The like on the card changes the card's text to ' 1', with a leading space.
		final TextView zan = (TextView) row(h, t).findViewById(R.id.bbs_Theme_Praise);
		zan.performClick();
		waitFor("赞", () -> zan.getText().toString().equals(" 1"));
		Bbs_Thread_Activity th = click(h, t);
		assertEquals("1", text(th, R.id.zan_text));
		// The topic screen already shows 1, so a second like from it is refused with a toast and
		// the count stays.
		th.findViewById(R.id.zan_layout).performClick();
		waitFor("第二次赞被拒", () -> "亲！您已点过赞哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(th, R.id.zan_text));
	}

	@Test
	public void cardOfATopicLikedBeforeOnlySaysSo() throws Exception {
		user("未");
		String t = "未的黄瓜" + seq, tid = post(t);
		String[] u = user("申");
		// Likes the topic as the new user straight through the like endpoint, bypassing the card.
		SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSLIKEURL, SydaVoHttp.postPair("topic_id=" + tid + ",uid=" + u[0]));
		TextView zan = (TextView) row(home(), t).findViewById(R.id.bbs_Theme_Praise);
		// The card draws the liked icon and, when clicked, only shows a toast; after settling, the
		// server still counts a single like.
		assertEquals(R.drawable.icon_zan, shadowOf(zan.getCompoundDrawables()[0]).getCreatedFromResId());
		zan.performClick();
		assertEquals("亲！您已经赞过啦", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals("1", detail(tid).getString("like_count"));
	}

	@Test
	public void loggedOutPostAndLikesOpenTheSignUpPage() throws Exception {
		user("庚");
		String t = "庚的帖" + seq, tid = post(t);
		// Blanking the session logs the user out while the posts remain.
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", "");
		HH_FarmBbsActivity h = home();
		// Posting, the settings tab, the card like and the topic like must each open the sign-up
		// web page, and no like may reach the server.
		h.findViewById(R.id.bbs_posts).performClick();
		signUpPage(h);
		h.findViewById(R.id.main_hh_menu_set).performClick();
		signUpPage(h);
		row(h, t).findViewById(R.id.bbs_Theme_Praise).performClick();
		signUpPage(h);
		Bbs_Thread_Activity th = click(h, t);
		th.findViewById(R.id.zan_layout).performClick();
		signUpPage(th);
		assertEquals("0", detail(tid).getString("like_count"));
	}

	@Test
	public void commentsFromCardAndTopicScreenAndReplyCount() throws Exception {
		String[] author = user("辛");
		String t = "辛的辣椒" + seq;
		post(t);
		user("壬");
		HH_FarmBbsActivity h = home();
		final TextView count = (TextView) row(h, t).findViewById(R.id.bbs_Theme_Reply);
		// The reply count on the card opens a comment dialog; each sent comment raises the card's
		// count to ' 1', then ' 2'.
		for (String n : new String[] { "1", "2" }) {
			count.performClick();
			send(ShadowDialog.getLatestDialog(), "第" + n + "条");
			waitFor("卡片上的评论数", () -> count.getText().toString().equals(" " + n));
		}
		final Bbs_Thread_Activity th = click(h, t);
		assertEquals("2", text(th, R.id.comment_text));
		th.findViewById(R.id.comment_layout).performClick();
		send(ShadowDialog.getLatestDialog(), "长得真好");
		waitFor("评论数", () -> text(th, R.id.comment_text).equals("3"));
		waitFor("评论", () -> comments(th) == 3);
		// After switching to the topic author, tapping the first comment (position 1, after the
		// header) opens a reply dialog prefilled with '@壬:'.
		login(author);
		ListView lv = (ListView) th.findViewById(R.id.bbs_listview);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.comment_body).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("@壬:", text(reply.getWindow().getDecorView(), R.id.comment_edittext));
		send(reply, "@壬:谢谢");
		waitFor("回复", () -> comments(th) == 4);
		assertEquals("4", text(th, R.id.comment_text));
		// The reply lands at position 4, the last row, so comments are listed oldest first, here
		// with the author's name.
		View row = lv.getAdapter().getView(4, null, lv);
		assertEquals("辛", text(row, R.id.comment_name));
		assertEquals("@壬:谢谢", text(row, R.id.comment_context));
	}

	// ---- 应用发的帖出现在列表里 ----
	@Test
	public void newPostWithPicturesShowsOnTheList() throws Exception {
		user("癸");
		final String t = "新帖" + seq;
		HH_FarmBbsActivity h = home();
		h.findViewById(R.id.bbs_posts).performClick();
		// The post button starts the compose screen, which is rebuilt from the recorded intent.
		Intent pi = next(h, Post_Bbs_Activity.class);
		final Post_Bbs_Activity p = Robolectric.buildActivity(Post_Bbs_Activity.class, pi).setup().get();
		((EditText) p.findViewById(R.id.bbs_theme_title)).setText(t);
		((EditText) p.findViewById(R.id.bbs_theme_comment)).setText("阳台上的小番茄");
		for (String n : new String[] { "a", "b" }) {
			// Each album click starts a picker. Answering it with the file Uri of a fresh PNG adds
			// one tile, two in all.
			p.findViewById(R.id.bbs_album_button).performClick();
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(new File(png(n)))));
		}
		assertEquals(2, ((GridView) p.findViewById(R.id.bbs_img_content)).getAdapter().getCount());
		p.findViewById(R.id.bbs_posts).performClick();
		waitFor("发布", () -> p.isFinishing());
		// The compose screen's result code is handed back to home, which then shows the new post.
		shadowOf(h).receiveResult(pi, shadowOf(p).getResultCode(), null);
		waitFor("列表里的新帖", () -> pos(t) >= 0);
		final String tid = Bbs_List_Adapter.bbs_list_data.get(pos(t)).getBbs_thread_id();
		// Pictures upload one at a time after the text, so the server's thumbnail count is polled
		// until it reaches 2 before refreshing.
		waitFor("图片逐张上传", () -> detail(tid).getInt("thumb_url_list_size") == 2);
		drag(h.findViewById(R.id.pull_refresh_list), 400);
		waitFor("刷新后带图", () -> pos(t) >= 0 && Bbs_List_Adapter.bbs_list_data.get(pos(t)).getImgList().size() == 2);
		assertEquals(View.VISIBLE, row(h, t).findViewById(R.id.img_2).getVisibility());
		assertEquals("阳台上的小番茄", text(row(h, t), R.id.bbs_sub_title));
	}

	@Test
	public void editButtonOnlyOnOwnTopicAndEditsIt() throws Exception {
		String[] me = user("子");
		final String t = "子的帖" + seq, tid = post(t);
		user("丑");
		String other = post("丑的帖" + seq);
		login(me);
		// The edit button is hidden on another user's topic.
		assertEquals(View.GONE, topic(other).findViewById(R.id.editbutton).getVisibility());
		final Bbs_Thread_Activity th = topic(tid);
		th.findViewById(R.id.editbutton).performClick();
		// Android 只把结果交回以 startActivityForResult 打开它的页面
		ShadowActivity.IntentForResult ei = shadowOf(th).getNextStartedActivityForResult();
		assertTrue(ei.requestCode >= 0);
		final EditMyBBSActivity e = Robolectric.buildActivity(EditMyBBSActivity.class, ei.intent).setup().get();
		// The edit screen fetches the original topic, so its title is awaited before the fields
		// are overwritten.
		waitFor("原帖", () -> text(e, R.id.bbs_theme_title).equals(t));
		((EditText) e.findViewById(R.id.bbs_theme_title)).setText("改过的标题");
		((EditText) e.findViewById(R.id.bbs_theme_comment)).setText("改过的内容");
		e.findViewById(R.id.bbs_posts).performClick();
		waitFor("保存", () -> e.isFinishing());
		// 回到帖子页：它重新载入
		shadowOf(th).receiveResult(ei.intent, shadowOf(e).getResultCode(), null);
		waitFor("新内容", () -> text(th, R.id.thread_sub_title).equals("改过的内容"));
		assertEquals("改过的标题", text(th, R.id.thread_main_title));
	}

	@Test
	public void myPostsFromTitleMenuAndOthersFromAvatars() throws Exception {
		String[] him = user("寅");
		String his = "寅的帖" + seq, mine = "卯的帖" + seq;
		post(his);
		String[] me = user("卯");
		String tid = post(mine);
		login(him);
		comment(tid, "寅来评论");
		login(me);
		HH_FarmBbsActivity h = home();
		// Tapping the title opens a popup menu whose first item leads to the current user's own
		// posts.
		h.findViewById(R.id.bbs_main_title).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
		menu.performItemClick(null, 0, 0);
		HH_FarmMyBBSActivity my = open(h, HH_FarmMyBBSActivity.class);
		assertEquals("我的贴子", text(my, R.id.bbs_main_title));
		shows(my, mine, his);
		// The avatar on another user's card opens that user's posts, titled with their name.
		row(h, his).findViewById(R.id.user_ico).performClick();
		HH_FarmMyBBSActivity other = open(h, HH_FarmMyBBSActivity.class);
		assertEquals("寅 的贴子", text(other, R.id.bbs_main_title));
		shows(other, his, mine);
		// 评论者的头像：打开的是评论者的帖子
		final Bbs_Thread_Activity th = topic(tid);
		waitFor("评论", () -> comments(th) == 1);
		ListView lv = (ListView) th.findViewById(R.id.bbs_listview);
		// The avatar on a comment row opens the commenter's posts, not the topic author's.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.comment_user_ico).performClick();
		assertEquals("寅 的贴子", text(open(th, HH_FarmMyBBSActivity.class), R.id.bbs_main_title));
	}

	@Test
	public void unreadCountOpensMessagesAndReadingClearsIt() throws Exception {
		String[] me = user("辰");
		String t = "辰的帖" + seq, tid = post(t);
		user("巳");
		comment(tid, "看起来不错");
		login(me);
		// The controller is kept so the home screen can later be paused, stopped and resumed.
		ActivityController<HH_FarmBbsActivity> hc = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup();
		final HH_FarmBbsActivity h = hc.get();
		waitFor("未读数", () -> "1".equals(msgNum(h)));
		// 只暂停不停止（上面盖了半透明窗口）再回来：悬浮按钮还在
		hc.pause().resume();
		assertEquals("1", msgNum(h));
		// The unread badge lives in a floating view added to the window manager, which floatView
		// finds.
		floatView(h).performClick();
		Msg_Activity m = open(h, Msg_Activity.class);
		final View mv = m.getWindow().getDecorView();
		waitFor("消息", () -> screenText(mv).contains("巳 回复了您的贴子 " + t));
		ListView lv = (ListView) m.findViewById(R.id.bbsmsg_listview);
		// Tapping the first message opens its topic.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(t, text(thread(next(m, Bbs_Thread_Activity.class)), R.id.thread_main_title));
		// Home is stopped, then the server is polled as the current user until the unread count is
		// 0; restarting must then hide the badge.
		hc.pause().stop();
		waitFor("标记已读", () -> new JSONObject(SydaVoHttp.HH_HttpPost(ct, AppConfig.GETMYMSG, null)).getInt("count") == 0);
		hc.restart().resume();
		waitFor("未读数清零", () -> msgNum(h) == null);
	}

	@Test
	public void cardPictureOpensTheViewerAtItAndSwipes() throws Exception {
		user("午");
		String t = "午的图" + seq;
		post(t, "x", "y");
		HH_FarmBbsActivity h = home();
		row(h, t).findViewById(R.id.img_2).performClick();
		ImagePagerActivity v = open(h, ImagePagerActivity.class);
		String[] urls = v.getIntent().getStringArrayExtra("image_urls");
		assertEquals(2, urls.length);
		assertFalse(urls[0].contains("small_"));
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(v, R.id.indicator));
		pager.setCurrentItem(0);
		assertEquals("1/2", text(v, R.id.indicator));
	}

	// ---- 服务器少给字段：帖子没有 uid、like_count，消息行没有 has_read ----
	@Test
	public void topicAndMessagesWithoutSomeFields() throws Exception {
		user("戌");
		String tid = post("戌的帖" + seq), thread = AppConfig.BBSTHREADURL, msgs = AppConfig.BBSMSGLIST;
		// AppConfig URLs are static fields. Pointing them at endpoints whose answers lack fields
		// stands for a server that leaves out uid, like_count and has_read, and finally restores
		// both even if a wait fails.
		AppConfig.BBSTHREADURL = AppConfig.GETMYMSG; // 应答只有 count
		AppConfig.BBSMSGLIST = AppConfig.BBSINDEXURL; // 行里没有 has_read
		try {
			final Bbs_Thread_Activity th = topic(tid);
			th.findViewById(R.id.zan_layout).performClick();
			// The like still shows 1 even though the topic answer had no like_count.
			waitFor("赞", () -> text(th, R.id.zan_text).equals("1"));
			final Msg_Activity m = Robolectric.buildActivity(Msg_Activity.class).setup().get();
			// 列表在第一页返回后才放进界面：先等它出现再取
			waitFor("消息列表", () -> m.findViewById(R.id.bbsmsg_listview) != null);
			final ListView lv = (ListView) m.findViewById(R.id.bbsmsg_listview);
			waitFor("消息", () -> lv.getAdapter().getCount() > 1);
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			// Tapping a message row without has_read must still open its topic.
			next(m, Bbs_Thread_Activity.class);
		} finally {
			AppConfig.BBSTHREADURL = thread;
			AppConfig.BBSMSGLIST = msgs;
		}
	}

	// ---- 我的帖子的失败与断网 ----
	@Test
	public void myPostsShowTheFailViewAndComeBackAfterNoNetwork() throws Exception {
		user("酉");
		final String t = "酉的帖" + seq;
		post(t);
		String url = AppConfig.BBSMYQuanList;
		// A my-posts list pointed at an answer without list_size must show the fail view.
		AppConfig.BBSMYQuanList = AppConfig.GETMYMSG; // 应答里没有 list_size
		try {
			final HH_FarmMyBBSActivity bad = Robolectric.buildActivity(HH_FarmMyBBSActivity.class).setup().get();
			waitFor("失败页", () -> bad.findViewById(R.id.load_fail_wz) != null);
		} finally {
			AppConfig.BBSMYQuanList = url;
		}
		ActivityController<HH_FarmMyBBSActivity> mc = Robolectric.buildActivity(HH_FarmMyBBSActivity.class).setup();
		final HH_FarmMyBBSActivity my = mc.get();
		final View v = my.getWindow().getDecorView();
		waitFor(t, () -> screenText(v).contains(t));
		ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network, a pause and resume clears the posts from the screen. Restoring
		// the network and resuming again reloads them, one row.
		shadowOf(cm).setActiveNetworkInfo(null);
		mc.pause().resume();
		waitFor("无网络", () -> !screenText(v).contains(t));
		shadowOf(cm).setActiveNetworkInfo(on);
		mc.pause().resume();
		waitFor("重新载入", () -> screenText(v).contains(t));
		assertEquals(1, comments(my));
	}

	// ---- 发帖页的图片拖动 ----
	@Test
	public void gridExchangeMovesTheDraggedImage() {
		GridViewAdapter g = new GridViewAdapter(ct);
		for (String p : new String[] { "a", "b", "c" }) g.addListData(p);
		// Moving a from position 0 to 2 gives bca; moving it back from 2 to 0 restores abc.
		g.exchange(0, 2, 2);
		assertEquals("bca", paths(g));
		g.exchange(2, 0, 0);
		assertEquals("abc", paths(g));
	}

	@Test
	public void dragStripDropsPastTheLastTileAndStopsItsThreadOffWindow() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DragableHorizotalScrollView s = new DragableHorizotalScrollView(a, null);
		a.setContentView(s);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		s.setBitmaps(Arrays.asList(b, b, b));
		ViewGroup strip = (ViewGroup) s.getChildAt(0);
		View first = strip.getChildAt(0);
		// A long click arms the drag on the first of three 8×8 tiles.
		first.performLongClick();
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and an x position: down at 0, then move and up at x 5000, far
		// past the last tile, so the first tile ends at index 2.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 5000 }, { MotionEvent.ACTION_UP, 5000 } })
			s.onTouch(first, MotionEvent.obtain(t, t, e[0], e[1], 0, 0));
		assertSame(first, strip.getChildAt(2));
		// Replacing the content view detaches the strip. The thread running its MyRunnable must
		// then end, which is checked by scanning every live thread's stack frames.
		a.setContentView(new View(a));
		waitFor("拖动线程停下", () -> !Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("MyRunnable"));
	}

	// ---- 帮手 ----

	private static String paths(GridViewAdapter g) {
		// Concatenates the image paths in order, so tiles a, b, c read 'abc'.
		String s = "";
		for (int i = 0; i < g.getCount(); i++) s += ((Bbs_Main_Img_Info) g.getItem(i)).getImgPath();
		return s;
	}

	/** 注册一个新用户（即已登录）；返回 {uid, 会话} */
	private String[] user(String name) throws Exception {
		// Builds an 11-digit number from 1394 and seven digits of the next phone value: phone
		// 123456 becomes 13940123457. signUp leaves the new session in preferences, and it is read
		// back from there.
		int uid = signUp("1394" + String.format("%07d", ++phone % 10000000), "pw123456", name);
		return new String[] { "" + uid, SharedPreference.ReadLineValues(ct, "USER_SESSION") };
	}

	private void login(String[] u) {
		// Writes a saved session and id back, making that user current again without signing in.
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", u[1]);
		SharedPreference.WriteXmlValues(ct, "USER_ID", Integer.parseInt(u[0]));
	}

	/** 以当前用户发帖（应用的请求），图片照 UpLoadFile 的做法逐张上传；返回 topic_id */
	private String post(String title, String... pics) throws Exception {
		// postPair takes comma-separated key=value pairs. The content is the title plus 的内容, which
		// tests later assert on.
		String info = SydaVoHttp.HH_HttpPost(ct, AppConfig.PostThreadUrl, SydaVoHttp.postPair("type=0,title=" + title + ",content=" + title + "的内容"));
		String tid = "" + new JSONObject(info).getInt("topic_id");
		for (int i = 0; i < pics.length; i++)
			new UpLoadListener().StartUpLoadBbsImg(ct, png(pics[i]), AppConfig.PostThreadUrl, tid, "" + (i + 1), "0");
		return tid;
	}

	private void comment(String tid, String text) throws Exception {
		SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSCOMMENTURL, SydaVoHttp.postPair("topic_id=" + tid + ",reply_id=0,comment=" + text));
	}

	private JSONObject detail(String tid) throws Exception {
		return new JSONObject(SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSTHREADURL, SydaVoHttp.postPair("topic_id=" + tid)));
	}

	private String png(String name) throws Exception {
		// Writes an 8×8 PNG into the cache directory, named with seq so tests do not share files.
		File f = new File(ct.getCacheDir(), name + seq + ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	private static HH_FarmBbsActivity home() throws Exception {
		HH_FarmBbsActivity h = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup().get();
		// Setup does not wait for the network, so the static list filling up marks the first page
		// as loaded.
		waitFor("首页列表", () -> Bbs_List_Adapter.bbs_list_data.size() > 0);
		return h;
	}

	private static int pos(String title) {
		// Returns the first row whose title matches exactly, or -1 if none does.
		for (int i = 0; i < Bbs_List_Adapter.bbs_list_data.size(); i++)
			if (Bbs_List_Adapter.bbs_list_data.get(i).getBbs_main_title().equals(title)) return i;
		return -1;
	}

	private static ListView list(Activity h) {
		return ((PullToRefreshListView) h.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** 首页列表里这个帖子的一行，由列表自己的适配器画出（第 0 行是下拉的头） */
	private static View row(Activity h, String title) {
		return list(h).getAdapter().getView(pos(title) + 1, null, list(h));
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.top_ico)).getDrawable()).getCreatedFromResId();
	}

	private static Bbs_Thread_Activity click(Activity h, String title) throws Exception {
		// +1 skips the pull header; the started intent is then turned into a loaded topic screen.
		list(h).performItemClick(null, pos(title) + 1, 0);
		return thread(next(h, Bbs_Thread_Activity.class));
	}

	private Bbs_Thread_Activity topic(String tid) throws Exception {
		return thread(new Intent(ct, Bbs_Thread_Activity.class).putExtra("tid", tid));
	}

	private static Bbs_Thread_Activity thread(Intent i) throws Exception {
		final Bbs_Thread_Activity th = Robolectric.buildActivity(Bbs_Thread_Activity.class, i).setup().get();
		// The topic is ready once its loading view is gone.
		waitFor("帖子", () -> th.findViewById(R.id.loadings).getVisibility() == View.GONE);
		return th;
	}

	/** 屏幕上等到出现 yes，且没有 no */
	private static void shows(Activity a, String yes, String no) throws Exception {
		final View v = a.getWindow().getDecorView();
		waitFor(yes, () -> screenText(v).contains(yes));
		// no is checked only once yes has appeared, and only at that moment.
		assertFalse(screenText(v).contains(no));
	}

	private static void signUpPage(Activity from) {
		String url = next(from, WebServer_Activity.class).getStringExtra("request_url");
		// Sign-up must open over https at the signup route.
		assertTrue(url, url.startsWith("https://") && url.endsWith("r=wap/default/signup"));
	}

	private static int comments(Activity th) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) th.findViewById(R.id.bbs_listview)).getAdapter();
		// The wrapped adapter's count leaves out the header and footer; -1 means the list has no
		// adapter yet.
		return a == null ? -1 : a.getWrappedAdapter().getCount();
	}

	private static void send(Dialog d, String text) {
		((EditText) d.findViewById(R.id.comment_edittext)).setText(text);
		d.findViewById(R.id.ok_imgview).performClick();
	}

	private static View floatView(Activity h) {
		// Searches every view the window manager holds for one containing the unread counter;
		// returns null when none was added.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(h.getWindowManager())).getViews())
			if (v.findViewById(R.id.msgnum_text) != null) return v;
		return null;
	}

	/** 悬浮按钮上的未读数，不显示时为 null */
	private static String msgNum(Activity h) {
		View v = floatView(h);
		View n = v == null ? null : v.findViewById(R.id.msgnum_text);
		// null when the floating view is missing, has no counter, or the counter is not visible.
		return n == null || n.getVisibility() != View.VISIBLE ? null : text(v, R.id.msgnum_text);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 手指拖 dy 像素后松开：dy > 0 向下，dy < 0 向上（列表先滚到头，余下的拉出刷新）；每步大过触摸阈值 */
	private static void drag(View v, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Starts at x 50, half the view's height, then makes ten moves of dy/10 each, 10 ms apart,
		// and lifts at t + 110 ms; for dy = 400 each step is 40 px.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y + dy, 0));
		// A short settle lets the release, and any request it starts, run.
		settle(100);
	}
}
