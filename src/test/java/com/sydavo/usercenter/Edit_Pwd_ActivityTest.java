/*
 * Robolectric tests of Edit_Pwd_Activity for a user who has just signed up. Empty old and new
 * passwords are stopped by toasts on the page. A wrong old password returns the server's error
 * message and re-enables the confirm button. The right one finishes the page, after which a login
 * with the new password succeeds. With the change URL pointing at a host that cannot connect, the
 * button comes back with a retry toast.
 */
package com.sydavo.usercenter;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.sydavo.Test_Host;
import com.sydavo.config.AppConfig;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 修改密码：空输入由页面挡下，原密码错时显示服务器的提示，改好后新密码可以登录
 */
@RunWith(RobolectricTestRunner.class)
public class Edit_Pwd_ActivityTest {

	@Test
	public void changePassword() throws Exception {
		Test_Host.signUp("13954000001", "secret1", "老刘");
		Edit_Pwd_Activity act = Robolectric.buildActivity(Edit_Pwd_Activity.class).setup().get();
		// The old-password field reuses the input_mobile_verify id from the shared layout.
		EditText old = (EditText) act.findViewById(R.id.input_mobile_verify);
		EditText pwd = (EditText) act.findViewById(R.id.input_password);
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		assertEquals("请输入原始密码", ShadowToast.getTextOfLatestToast());
		old.setText("secret2");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("newpw88");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		// The button is disabled while the request runs; becoming enabled again marks the server's
		// reply.
		Test_Host.waitFor("reply", () -> act.findViewById(R.id.eidt_pwd_ok).isEnabled());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		old.setText("secret1");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		Test_Host.waitFor("finish", () -> act.isFinishing());
		assertEquals("密码修改成功，请牢记您的新密码", ShadowToast.getTextOfLatestToast());
		// Login_Test.login returns a finished page only when the login succeeded.
		assertTrue(Login_Test.login("13954000001", "newpw88").isFinishing());
	}

	/** 没有网络时提交：确定按钮恢复，可以再提交 */
	@Test
	public void failedSubmitEnablesButtonAgain() throws Exception {
		Test_Host.signUp("13954000002", "secret1", "老孙");
		Edit_Pwd_Activity act = Robolectric.buildActivity(Edit_Pwd_Activity.class).setup().get();
		((EditText) act.findViewById(R.id.input_mobile_verify)).setText("secret1");
		((EditText) act.findViewById(R.id.input_password)).setText("newpw88");
		String url = AppConfig.EDIT_PWD;
		// AppConfig.EDIT_PWD is a static field that other tests share, so the finally block below
		// always restores it, even when the assertion fails.
		AppConfig.EDIT_PWD = "http://offline.example/";// 不在 hosts 文件里：连接即失败
		try {
			act.findViewById(R.id.eidt_pwd_ok).performClick();
			Test_Host.waitFor("button back", () -> act.findViewById(R.id.eidt_pwd_ok).isEnabled());
			assertEquals("哎呀！网络信号不好，提交失败，请再次提交一次哦", ShadowToast.getTextOfLatestToast());
		} finally {
			AppConfig.EDIT_PWD = url;
		}
	}
}
