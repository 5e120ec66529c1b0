package com.sydavo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydavo.Test_Host;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 登录检查：有会话时“设置”打开用户中心；退出清空会话后，同一个入口又打开注册页。
 */
@RunWith(RobolectricTestRunner.class)
public class User_Info_Test {

	@Test
	public void settingsTabFollowsTheSession() throws Exception {
		Test_Host.signUp("13988000201", "secret1", "核心二");
		HH_FarmBbsActivity home = Robolectric.buildActivity(HH_FarmBbsActivity.class).setup().get();
		home.findViewById(R.id.main_hh_menu_set).performClick();
		User_MainActivity centre = Robolectric.buildActivity(User_MainActivity.class, next(home, User_MainActivity.class)).setup().get();
		centre.findViewById(R.id.logout).performClick();
		home = Robolectric.buildActivity(HH_FarmBbsActivity.class, next(centre, HH_FarmBbsActivity.class)).setup().get();
		home.findViewById(R.id.main_hh_menu_set).performClick();
		assertEquals("http://api.farm.example/app/index.php?r=wap/default/signup",
				next(home, WebServer_Activity.class).getStringExtra("request_url"));
	}

	private static Intent next(Activity from, Class<?> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}
}
