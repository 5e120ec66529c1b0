/*
 * Covers sign-up and login through WebServer_Activity. Because the WebView loads nothing here,
 * submit plays the web page: it posts the form to the test server, copies the Set-Cookie into
 * CookieManager and returns the next URL. That URL is then reported to the activity's
 * WebViewClient through onPageFinished, and the app reads the session and user info from there.
 * login chains these steps from the sign-up page and is reused by the other user-centre tests to
 * sign in again.
 */
package com.sydavo.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydavo.Test_Host;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.config.AppConfig;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 注册、登录（WebServer_Activity）：WebView 在这里不渲染页面，由测试替页面提交替身服务器的表单，
 * 把它的 Cookie 放进 CookieManager，再把页面地址报给 WebViewClient；其余由应用完成。
 */
@RunWith(RobolectricTestRunner.class)
public class Login_Test {
	/**
	 * The sign-up page is HTTPS and the login link is plain HTTP; both must be handled by the same
	 * WebViewClient.
	 */
	static final String SIGNUP = "https://api.farm.example/app/index.php?r=wap/default/signup";
	static final String LOGIN = "http://api.farm.example/app/index.php?r=wap/default/login";

	/** 页面的那一部分：提交表单，收下 Cookie，返回页面接下来到的地址（成功页，或出错时的原页） */
	static String submit(String page, String form) throws Exception {
		HttpURLConnection c = Test_Host.postForm(page, form);
		// The session cookie is stored under the page URL, where the app looks for it when the
		// next page finishes.
		if (c.getHeaderField("Set-Cookie") != null)
			CookieManager.getInstance().setCookie(page, c.getHeaderField("Set-Cookie"));
		// A 302 answer means success and goes to its Location; any other answer keeps the form
		// page, as a failed login does.
		return c.getResponseCode() == 302 ? c.getHeaderField("Location") : page;
	}

	/** 打开注册页，点“登录”链接，用手机号和密码登录；返回登录页（已关闭时即成功） */
	static WebServer_Activity login(String mobile, String password) throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		// Clears the session, user id and Address first, so a failed login cannot pass on stale
		// values and waitForUser sees only a fresh write.
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", "");
		SharedPreference.WriteXmlValues(ct, "USER_ID", 0);
		ct.getSharedPreferences("sydavo", Context.MODE_PRIVATE).edit().remove("Address").commit();
		WebServer_Activity act = Robolectric.buildActivity(WebServer_Activity.class,
				new Intent(ct, WebServer_Activity.class).putExtra("request_url", SIGNUP)).setup().get();
		WebView web = (WebView) act.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, LOGIN);
		// The last loaded URL is the login page; finishing it sets the "登录" title and adds the
		// "sydavo" JavaScript interface.
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals("登录", ((TextView) act.findViewById(R.id.bbs_main_title)).getText().toString());
		assertNotNull(shadowOf(web).getJavascriptInterface("sydavo"));
		// Moving to an outside site must remove the interface, and returning to the login page
		// brings it back.
		client.shouldOverrideUrlLoading(web, "https://www.example.com/");
		assertNull(shadowOf(web).getJavascriptInterface("sydavo"));
		client.shouldOverrideUrlLoading(web, LOGIN);
		client.onPageFinished(web, submit(LOGIN, "mobile=" + mobile + "&password=" + password));
		// Only a successful login finishes the page, and only then is user info fetched, so only
		// then is there something to wait for.
		if (act.isFinishing())
			waitForUser();
		return act;
	}

	/** 等 GetUserBaseInfo 写完（Address 是它最后写入的一项） */
	static void waitForUser() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		Test_Host.waitFor("user info", () -> SharedPreference.ReadLineValues(ct, "Address") != null);
	}

	@Test
	public void signUpFromSetTab() throws Exception {
		Test_Host.startServers();
		Context ct = RuntimeEnvironment.getApplication();
		HH_FarmBbsActivity home = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup().get();
		home.findViewById(R.id.main_hh_menu_set).performClick();
		WebServer_Activity act = Test_Host.open(home, WebServer_Activity.class);
		assertEquals("注册", ((TextView) act.findViewById(R.id.bbs_main_title)).getText().toString());
		WebView web = (WebView) act.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(SIGNUP, page);
		// The nickname is the URL-encoded UTF-8 form of 老李, checked later against USER_NAME.
		String next = submit(page, "mobile=13951000001&password=secret1&nickname=%E8%80%81%E6%9D%8E");
		shadowOf(web).getWebViewClient().onPageFinished(web, next);
		assertTrue(next.contains("wap/default/success"));
		assertTrue(act.isFinishing());
		// The stored session is the PHPSESSID cookie that submit placed in CookieManager.
		assertTrue(SharedPreference.ReadLineValues(ct, "USER_SESSION").startsWith("PHPSESSID="));
		waitForUser();
		assertEquals("老李", SharedPreference.ReadLineValues(ct, "USER_NAME"));
		assertEquals("13951000001", SharedPreference.ReadLineValues(ct, "USER_MOBILE"));
		assertTrue(SharedPreference.ReadLineValues(ct, "USER_ICO").startsWith("http"));
		assertTrue(User_Info.checkUserLogin(ct));
	}

	@Test
	public void wrongPasswordStaysThenLogsIn() throws Exception {
		int uid = Test_Host.signUp("13951000002", "secret1", "老周");
		Context ct = RuntimeEnvironment.getApplication();
		// A wrong password keeps the page open and leaves the user logged out.
		WebServer_Activity act = login("13951000002", "secret9");
		assertFalse(act.isFinishing());
		assertFalse(User_Info.checkUserLogin(ct));
		assertTrue(login("13951000002", "secret1").isFinishing());
		assertEquals(uid, SharedPreference.ReadLineIntValues(ct, "USER_ID"));
	}

	/** 应用的登录地址（AppConfig.UserLogin_Url）是 HTTPS 的登录页：已注册的手机号和密码登录成功 */
	@Test
	public void loginUrlLogsInOverHttps() throws Exception {
		Test_Host.signUp("13951000003", "secret1", "老吴");
		// Clears the session so the successful login below must set it again.
		SharedPreference.WriteXmlValues(RuntimeEnvironment.getApplication(), "USER_SESSION", "");
		WebServer_Activity act = Robolectric.buildActivity(WebServer_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebServer_Activity.class).putExtra("request_url", AppConfig.UserLogin_Url)).setup().get();
		WebView web = (WebView) act.findViewById(R.id.webView);
		String next = submit(shadowOf(web).getLastLoadedUrl(), "mobile=13951000003&password=secret1");
		// The redirect must stay on HTTPS; the message shows the URL that came back.
		assertTrue(next, next.startsWith("https://") && next.contains("wap/default/success"));
		shadowOf(web).getWebViewClient().onPageFinished(web, next);
		assertTrue(act.isFinishing());
	}
}
