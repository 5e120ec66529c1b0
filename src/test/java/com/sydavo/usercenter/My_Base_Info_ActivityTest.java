/*
 * Robolectric test of the profile page. It changes the nickname, sex, area and avatar through the
 * row dialogs, the area picker and a faked camera result, and checks the local preferences after
 * each step. It then polls until the server's profile holds every change. Last, it blanks the
 * local copies and logs in again, so the values seen afterwards must have come back from the
 * server.
 */
package com.sydavo.usercenter;

import static com.sydavo.Test_Host.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.Test_Host;
import com.sydavo.baseinfo.Area_Info;
import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 个人资料：昵称、性别、地区、头像，改过的都由服务器保存，重新登录后还在
 */
@RunWith(RobolectricTestRunner.class)
public class My_Base_Info_ActivityTest {

	@Test
	public void profileChangesAreKept() throws Exception {
		// The avatar is written to external storage, which must report mounted for the file to be
		// saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Test_Host.signUp("13953000001", "secret1", "老张");
		Context ct = RuntimeEnvironment.getApplication();
		User_MainActivity home = Robolectric.buildActivity(User_MainActivity.class).setup().get();
		home.findViewById(R.id.user_base_info_relative).performClick();
		My_Base_Info_Activity act = open(home, My_Base_Info_Activity.class);
		ListView rows = (ListView) act.findViewById(R.id.user_info_list);

		// List rows by position: 0 avatar, 1 nickname, 2 sex, 3 area.
		rows.performItemClick(null, 1, 1);
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.nick_name)).setText("张大哥");
		nick.findViewById(R.id.save_nick).performClick();
		rows.performItemClick(null, 2, 2);
		// Choosing male stores USER_SEX as "1", and the same value is later expected in the
		// server's JSON.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_male).performClick();
		assertEquals("张大哥", SharedPreference.ReadLineValues(ct, "USER_NAME"));
		assertEquals("1", SharedPreference.ReadLineValues(ct, "USER_SEX"));

		rows.performItemClick(null, 3, 3);
		Area_Activity area = open(act, Area_Activity.class);
		pick((ListView) area.findViewById(R.id.area_listview), "湖北省");
		// Cities appear in a popup window after the province is picked, so the list is taken from
		// the latest popup.
		pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.subarea_listview), "武汉市");
		assertTrue(area.isFinishing());
		// Picking the city closes the picker and stores both its code and the joined
		// "province-city" address.
		assertEquals("420100", SharedPreference.ReadLineValues(ct, "CityCode"));
		assertEquals("湖北省-武汉市", SharedPreference.ReadLineValues(ct, "Address"));

		rows.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.form_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		// Returns a 64×64 bitmap under the "data" extra, in the form of a camera thumbnail result.
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(SharedPreference.ReadLineValues(ct, "USER_FILE_PATH")).isFile());
		// Saves go to the server off the main thread; the profile is polled until all four
		// changes, the uploaded avatar path included, appear.
		Test_Host.waitFor("资料和头像到了服务器", () -> {
			String u = SydaVoHttp.HH_HttpPost(ct, AppConfig.LoadUserBaseInfo, null);
			return u.contains("张大哥") && u.contains("\"sex\":\"1\"") && u.contains("湖北省-武汉市") && u.contains("/upload/avatar_");
		});

		// Blanking the local values means anything found after login was written from the server's
		// profile.
		for (String key : new String[] { "USER_NAME", "USER_SEX", "Address", "USER_ICO" })
			SharedPreference.WriteXmlValues(ct, key, "");
		assertTrue(Login_Test.login("13953000001", "secret1").isFinishing());
		assertEquals("张大哥", SharedPreference.ReadLineValues(ct, "USER_NAME"));
		assertEquals("1", SharedPreference.ReadLineValues(ct, "USER_SEX"));
		assertEquals("湖北省-武汉市", SharedPreference.ReadLineValues(ct, "Address"));
		assertTrue(SharedPreference.ReadLineValues(ct, "USER_ICO").contains("/upload/avatar_"));
		My_Base_Info_Activity again = Robolectric.buildActivity(My_Base_Info_Activity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.user_info_list);
		// A newly created page must show "男" in the sex row, drawn from the USER_SEX value
		// restored by login.
		assertEquals("男", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.rund_user_context)).getText().toString());
	}

	/** 点地区列表里名为 name 的一行 */
	private static void pick(ListView list, String name) {
		// Linear search of the adapter's Area_Info items by name; the test fails with the name
		// when no row matches.
		for (int i = 0; i < list.getCount(); i++)
			if (((Area_Info) list.getAdapter().getItem(i)).getArea_Name().equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		fail(name);
	}
}
