/*
 * Shared helpers for Robolectric tests. signUp registers through the servers' web form, stores the
 * session cookie as USER_SESSION and waits for the app's GetUserBaseInfo to fill the profile
 * preferences. Background requests report back through the main looper, so waitFor and settle keep
 * idling it while they poll or wait. next, open and userCentreRow follow activity starts, and
 * screenText and pull read and drive the screen.
 */
package com.sydavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sydavo.baseinfo.User_Center_BaseInfo;
import com.sydavo.standin.StandIn_Servers;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.GetUserBaseInfo;
import com.sydavo.usercenter.User_MainActivity;
import com.sydavo.util.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 测试宿主：启动替身服务器，提交它的网页表单，推动主线程消息，等待后台请求完成，打开下一个页面，读出屏幕上的文字。
 */
public class Test_Host {

	public static void startServers() {
		StandIn_Servers.start();
	}

	/**
	 * 在替身服务器的注册页注册一个新用户（mobile 须为 11 位且未注册），把会话 Cookie 存为 USER_SESSION，
	 * 再由应用自己的 GetUserBaseInfo 读入 USER_ID 等；返回 USER_ID。
	 */
	public static int signUp(String mobile, String password, String nickname) throws Exception {
		startServers();
		HttpURLConnection c = postForm("http://api.farm-app.example/sydavo/index.php?r=wap/default/signup",
				"mobile=" + mobile + "&password=" + URLEncoder.encode(password, "UTF-8") + "&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
		String cookie = c.getHeaderField("Set-Cookie");
		// Success is a 302 redirect that carries a cookie; anything else fails with the response
		// code.
		if (c.getResponseCode() != 302 || cookie == null) throw new AssertionError("sign-up failed: " + c.getResponseCode());
		final android.content.Context ct = RuntimeEnvironment.getApplication();
		// Address is cleared first because the wait below treats its reappearance as
		// GetUserBaseInfo finishing; a value left from an earlier sign-up would end the wait at
		// once.
		ct.getSharedPreferences("sydavo", android.content.Context.MODE_PRIVATE).edit().remove("Address").commit();
		// Keeps only the name=value part before the first semicolon and drops attributes such as
		// Path.
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", cookie.split(";")[0]);
		GetUserBaseInfo.LoadUserBaseInfo(ct);
		waitFor("user info", new Callable<Boolean>() {
			public Boolean call() {
				// Address 是 GetUserBaseInfo 最后写入的一项
				return SharedPreference.ReadLineValues(ct, "Address") != null;
			}
		});
		return SharedPreference.ReadLineIntValues(ct, "USER_ID");
	}

	/** 像网页那样向替身服务器提交表单（不跟随转向），返回连接：读它的应答码、Location、Set-Cookie。 */
	public static HttpURLConnection postForm(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the caller can still see the 302 and its Set-Cookie.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return c;
	}

	/** from 刚启动的 Activity 的 Intent，须为 cls。 */
	public static Intent next(Activity from, Class<?> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		// Fails the test if the next started activity is another class; getNextStartedActivity
		// also removes that Intent from the queue.
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	/** 按 from 刚启动的 Intent 把 cls 建起来。 */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	/** 在设置页（用户中心）点标签为 label 的一行，等它打开 cls（消息中心要等未读数的应答），返回那个 Intent。 */
	public static Intent userCentreRow(String label, Class<?> cls) throws Exception {
		final User_MainActivity centre = Robolectric.buildActivity(User_MainActivity.class).setup().get();
		ListView rows = (ListView) centre.findViewById(R.id.about_app);
		// Clicks every row whose keyValue equals label, not just the first one.
		for (int i = 0; i < rows.getCount(); i++)
			if (((User_Center_BaseInfo) rows.getItemAtPosition(i)).getKeyValue().equals(label))
				rows.performItemClick(null, i, i);
		// peekNextStartedActivity leaves the Intent queued, so next can still take it.
		waitFor(label, () -> shadowOf(centre).peekNextStartedActivity() != null);
		return next(centre, cls);
	}

	/** 反复处理主线程消息，直到条件成立；超时则失败。 */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Allows 20 seconds. Each round idles the main looper and checks the condition, then
		// sleeps 20 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** 处理主线程消息一段时间（让已发出的请求有机会返回）。 */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** 屏幕上可见的文字，一行一个视图。 */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Skips invisible and gone views together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** 手指在列表上拉：up 为滚到底后上拉，否则滚到顶后下拉 */
	public static void pull(View list, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) list;
		ListView lv = p.getRefreshableView();
		// Advances the main looper by 100 ms so pending layout runs before scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolls at most 50 steps of 100 px and stops as soon as the list cannot move further in
		// that direction.
		for (int i = 0; i < 50 && lv.canScrollList(up ? 1 : -1); i++)
			lv.scrollListBy(up ? 100 : -100);
		long t = SystemClock.uptimeMillis();
		// Pulling up moves the finger from y 300 to 20, and pulling down from 20 to 300. There is
		// one MOVE at the midpoint, 160, and all three events share one timestamp and x 100.
		float from = up ? 300 : 20, to = up ? 20 : 300;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
