/*
 * Drives the settings screen under Robolectric. After a user signs up, the settings menu on the
 * forum home opens User_MainActivity with that user's name and ID, and each of its nine list rows
 * starts its own screen. Logging out clears the stored session, so the same menu then starts the
 * sign-up web page instead. Two smaller tests check the about screen's version text and its update
 * toast, and the news screen's title; both end by pressing the back button.
 */
package com.sydavo.usercenter;

import static com.sydavo.Test_Host.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.Test_Host;
import com.sydavo.baike.MainActivity;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.im.Main_Activity;
import com.sydavo.question.MessageCenterActivity;
import com.sydavo.question.QuestionListActivity;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置页（User_MainActivity）：有会话时“设置”打开它，每一行打开各自的页面，退出后同一入口打开注册页；关于（About_HAHA_Activity），
 * 最新公告（News_Msg_Activity）
 */
@RunWith(RobolectricTestRunner.class)
public class User_Center_Test {

	@Test
	public void userCentre() throws Exception {
		int uid = Test_Host.signUp("13952000001", "secret1", "老王");
		Context ct = RuntimeEnvironment.getApplication();
		HH_FarmBbsActivity home = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup().get();
		home.findViewById(R.id.main_hh_menu_set).performClick();
		final User_MainActivity act = Test_Host.open(home, User_MainActivity.class);
		assertEquals("老王", ((TextView) act.findViewById(R.id.username)).getText().toString());
		assertEquals("ID号：" + uid, ((TextView) act.findViewById(R.id.userid)).getText().toString());
		ListView rows = (ListView) act.findViewById(R.id.about_app);
		// Expected target of each row, in list order. Rows 1 and 2 both start
		// MessageCenterActivity, and only row 1's extra is checked here.
		Class<?>[] screens = { QuestionListActivity.class, MessageCenterActivity.class, MessageCenterActivity.class,
				Main_Activity.class, Bind_Mobile_Activity.class, Edit_Pwd_Activity.class, Feed_Back_Activity.class,
				News_Msg_Activity.class, About_HAHA_Activity.class };
		// The row count must match this array, so adding or removing a row means editing screens
		// too.
		assertEquals(screens.length, rows.getCount());
		for (int i = 0; i < screens.length; i++) {
			// Clicks with a null view, passing the index as both position and id.
			rows.performItemClick(null, i, i);
			// Waits, labelled with the row index, until act has a started activity queued before
			// taking it.
			Test_Host.waitFor("row " + i, () -> shadowOf(act).peekNextStartedActivity() != null);
			Intent in = next(act, screens[i]);
			// Row 0 is the user's own question list, marked by isMyQuestionList. The extra key
			// scence is read as spelled.
			if (i == 0)
				assertTrue(in.getBooleanExtra("isMyQuestionList", false));
			if (i == 1)
				assertEquals("MyAnswers", in.getStringExtra("scence"));
		}
		// The base-info header sits outside the list rows and opens My_Base_Info_Activity.
		act.findViewById(R.id.user_base_info_relative).performClick();
		next(act, My_Base_Info_Activity.class);
		act.findViewById(R.id.logout).performClick();
		assertEquals("您已安全退出", ShadowToast.getTextOfLatestToast());
		// After logout the session is an empty string and the ID is 0. The settings menu below
		// depends on this to go to sign-up.
		assertEquals("", SharedPreference.ReadLineValues(ct, "USER_SESSION"));
		assertEquals(0, SharedPreference.ReadLineIntValues(ct, "USER_ID"));
		home = Test_Host.open(act, HH_FarmBbsActivity.class);
		home.findViewById(R.id.main_hh_menu_set).performClick();
		// With no session, the settings menu starts WebServer_Activity with Login_Test's sign-up
		// address rather than User_MainActivity.
		assertEquals(Login_Test.SIGNUP, next(home, WebServer_Activity.class).getStringExtra("request_url"));
		// The baike menu is clicked on act itself, which must both finish act and start
		// MainActivity.
		act.findViewById(R.id.main_hh_menu_baike).performClick();
		assertTrue(act.isFinishing());
		next(act, MainActivity.class);
	}

	@Test
	public void aboutShowsVersionAndChecksUpdate() {
		About_HAHA_Activity act = Robolectric.buildActivity(About_HAHA_Activity.class).setup().get();
		// The version text is fixed here, so changing the app version means changing this
		// assertion.
		assertEquals("哈哈农场 V：2.0.2", ((TextView) act.findViewById(R.id.about_hh_text)).getText().toString());
		act.findViewById(R.id.check_update).performClick();
		assertEquals("已经是最新版！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.back_title).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void newsShowsTitle() {
		News_Msg_Activity act = Robolectric.buildActivity(News_Msg_Activity.class).setup().get();
		assertEquals("最新公告", ((TextView) act.findViewById(R.id.set_title)).getText().toString());
		act.findViewById(R.id.back_title).performClick();
		assertTrue(act.isFinishing());
	}
}
