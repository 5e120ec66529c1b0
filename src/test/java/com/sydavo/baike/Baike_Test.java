/*
 * Drives the encyclopedia screens through Robolectric against the servers that Test_Host starts,
 * and checks what users see and which activities get launched. The public static helpers
 * openBaike, column, waitRows and network set up each scene. The tests chain them: open the
 * section from the forum home, pick a channel page, wait for its rows, then click, pull or toggle
 * connectivity. Rows are counted without the pull-to-refresh header and footer, while positions
 * passed to performItemClick include the header at 0. Activities started by a click are rebuilt
 * from their recorded intents, and their results are handed back with receiveResult.
 */
package com.sydavo.baike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.Test_Host;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.sydavo.Comment_Activity;
import com.sydavo.sydavo.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 百科：栏目页、本月种植的作物、文章列表分页、文章页的赞和评论入口。
 */
@RunWith(RobolectricTestRunner.class)
public class Baike_Test {

	/** 从圈子首页的“百科”标签进入，等栏目出来 */
	public static MainActivity openBaike() throws Exception {
		// Servers come up before any activity is built, because setup() runs the lifecycle and the
		// screen may request data straight away.
		Test_Host.startServers();
		Activity home = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup().get();
		home.findViewById(R.id.main_hh_menu_baike).performClick();
		final MainActivity baike = Test_Host.open(home, MainActivity.class);
		// Three children means the channel tabs have arrived; the month test later reads their
		// three labels as lines of screen text.
		Test_Host.waitFor("栏目", () -> ((ViewGroup) baike.findViewById(R.id.mRadioGroup_content)).getChildCount() == 3);
		return baike;
	}

	/** 点第 pos 个栏目，返回它那一页的列表 */
	public static PullToRefreshListView column(MainActivity baike, int pos) {
		((ViewGroup) baike.findViewById(R.id.mRadioGroup_content)).getChildAt(pos).performClick();
		// Runs the work queued by the tab click on the main looper, so the pager has switched and
		// created the fragment before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so
		// position pos finds that channel's fragment.
		String tag = "android:switcher:" + R.id.mViewPager + ":" + pos;
		return (PullToRefreshListView) baike.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pull_refresh_list);
	}

	/** 等列表有 n 行数据（不算头尾） */
	public static void waitRows(final PullToRefreshListView p, final int n) throws Exception {
		final ListView lv = p.getRefreshableView();
		// The adapter is null until the first data arrives. Header and footer are subtracted so n
		// counts data rows only: a count of 12 with one header and one footer passes for n = 10.
		Test_Host.waitFor(n + " 行", () -> lv.getAdapter() != null && lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
	}

	/** 网络断开（false）或恢复（true） */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Flips the availability of the current active NetworkInfo, so one must be present; the
		// forum tests instead remove the active network entirely.
		shadowOf(cm.getActiveNetworkInfo()).setAvailableStatus(on);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void monthChannel_showsPlantsOfTheArea_andAPlantOpensItsArticles() throws Exception {
		MainActivity baike = openBaike();
		waitRows(column(baike, 0), 2);
		// 翻到别的栏目再回来（视图重建），列表和头部还在
		ViewPager pager = (ViewPager) baike.findViewById(R.id.mViewPager);
		// Jumping two pages away without animation lets the pager drop page 0's view, so the next
		// wait checks that the rows survive the rebuild.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		waitRows(column(baike, 0), 2);
		// 点在头部（位置 0）上：不是文章，什么也不打开
		column(baike, 0).getRefreshableView().performItemClick(null, 0, 0);
		assertNull(shadowOf(baike).getNextStartedActivity());
		String screen = Test_Host.screenText(baike.getWindow().getDecorView());
		assertTrue(screen, screen.contains("本月种植\n种植技术\n热门问答") && screen.contains("武汉市地区适宜种植") && screen.contains("本月农事：春播正当时"));
		WebView plants = (WebView) baike.findViewById(R.id.channl_webview);
		// The plant HTML is loaded as data, and its links call the Java bridge registered under
		// the name android; the next step calls that bridge object directly, as the page's
		// JavaScript would.
		assertTrue(shadowOf(plants).getLastLoadDataWithBaseURL().data.contains("android.OpenAc('101','番茄')"));
		// 网页的那一半：点了番茄
		((JavaScriptAction) shadowOf(plants).getJavascriptInterface("android")).OpenAc("101", "番茄");
		final BaiKe_Channl_ListView list = Test_Host.open(baike, BaiKe_Channl_ListView.class);
		PullToRefreshListView p = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		waitRows(p, 1);
		assertEquals("番茄", text(list, R.id.set_title));
		// Position 1 is the first article after the header, and its newsid extra must be 5101.
		p.getRefreshableView().performItemClick(null, 1, 0);
		assertEquals("5101", shadowOf(list).getNextStartedActivity().getStringExtra("newsid"));
	}

	@Test
	public void channelList_pullUpFailingOffline_asksThatPageAgain_andKeepsItsPlace() throws Exception {
		Test_Host.startServers();
		// Opens the channel list directly with the two extras it reads, skipping the encyclopedia
		// home.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BaiKe_Channl_ListView.class).putExtra("channl_id", "2").putExtra("channl_name", "种植技术");
		PullToRefreshListView p = (PullToRefreshListView) Robolectric.buildActivity(BaiKe_Channl_ListView.class, in).setup().get().findViewById(R.id.pull_refresh_list);
		waitRows(p, 10);
		network(false);
		// While the network is reported unavailable, a pull-up from the end fails; settle gives
		// that failure time to happen.
		Test_Host.pull(p, true);
		Test_Host.settle(300);
		network(true);
		// Back online, the same pull-up must load rows 11 and 12. A first visible position above 0
		// shows the list did not jump back to the top.
		Test_Host.pull(p, true);
		waitRows(p, 12);
		assertTrue(p.getRefreshableView().getFirstVisiblePosition() > 0);
	}

	@Test
	public void articleList_pagesUpToTheTotal_andRefreshesFromTheFirstPage() throws Exception {
		PullToRefreshListView p = column(openBaike(), 1);
		waitRows(p, 10);
		// Pull-up (true) loads the second page, taking 10 rows to 12.
		Test_Host.pull(p, true);
		waitRows(p, 12);
		// Another pull-up after reaching the total must add nothing, so after settling the count
		// is still 12.
		Test_Host.pull(p, true);
		Test_Host.settle(500);
		waitRows(p, 12);
		// Pull-down (false) refreshes from the first page, replacing the 12 rows with 10 whose
		// first title is the page-one article.
		Test_Host.pull(p, false);
		waitRows(p, 10);
		assertEquals("怎样配制营养土", ((com.sydavo.baike.baseinfo.NewsEntity) p.getRefreshableView().getItemAtPosition(0)).getTitle());
	}

	@Test
	public void articleScreen_likeShowsOnTheListRow_andCountOpensComments() throws Exception {
		MainActivity baike = openBaike();
		PullToRefreshListView p = column(baike, 1);
		waitRows(p, 10);
		// Row 2 opens the article screen for a result; the screen is rebuilt here from the
		// recorded intent.
		p.getRefreshableView().performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult open = shadowOf(baike).getNextStartedActivityForResult();
		final NewActivity news = Robolectric.buildActivity(NewActivity.class, open.intent).setup().get();
		assertEquals("育苗盘的用法", text(news, R.id.news_title_name));
		assertEquals("http://api.farm-app.example/sydavo/index.php?r=wap/baike/detail&id=2003", shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
		news.findViewById(R.id.like_img).performClick();
		// The like count moves from 0 to 1 once the server answers.
		Test_Host.waitFor("赞", () -> text(news, R.id.like_text_tv).equals("1"));
		news.findViewById(R.id.comment_text_tv).performClick();
		assertEquals("2003", Test_Host.next(news, Comment_Activity.class).getStringExtra("newsid"));
		news.findViewById(R.id.back_title).performClick();
		// A cancelled result with no data is delivered first and must leave the list alone. The
		// article's real result then marks row 2 as liked, shown as ' 1' with a leading space.
		shadowOf(baike).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		shadowOf(baike).receiveResult(open.intent, shadowOf(news).getResultCode(), shadowOf(news).getResultIntent());
		ViewGroup row = (ViewGroup) p.getRefreshableView().getAdapter().getView(2, null, p.getRefreshableView());
		assertEquals(" 1", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
	}

	@Test
	public void like_refusedByTheServer_returnsNoPosition() throws Exception {
		Test_Host.startServers();
		// The extras mimic a list row: article 2004, no likes, clicked at row 3.
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewActivity.class).putExtra("newsid", "2004")
				.putExtra("newstitle", "移栽的最佳时机").putExtra("like_count", 0).putExtra("click_postion", 3);
		final NewActivity first = Robolectric.buildActivity(NewActivity.class, in).setup().get();
		first.findViewById(R.id.like_img).performClick();
		// The first like succeeds. The second click is refused at once with a toast, and the
		// assertion does not wait for the server.
		Test_Host.waitFor("赞", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		first.findViewById(R.id.like_img).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		first.finish();
		// Finishing after a successful like returns the clicked row, 3, under the click extra; -9
		// is only the default used if the extra is missing.
		assertEquals(3, shadowOf(first).getResultIntent().getIntExtra("click", -9));
		// 同一文章在旧列表里仍是未赞：服务端不再算这个赞
		final NewActivity again = Robolectric.buildActivity(NewActivity.class, in).setup().get();
		again.findViewById(R.id.like_text_tv).performClick();
		Test_Host.waitFor("被拒", () -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(again, R.id.like_text_tv));
		again.finish();
		assertEquals(-1, shadowOf(again).getResultIntent().getIntExtra("click", -9));
	}
}
