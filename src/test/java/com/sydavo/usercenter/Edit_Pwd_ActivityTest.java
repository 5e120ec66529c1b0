package com.sydavo.usercenter;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.sydavo.Test_Host;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * U4 修改密码：空输入由页面挡下，原密码错时显示服务器的提示，改好后新密码可以登录
 */
@RunWith(RobolectricTestRunner.class)
public class Edit_Pwd_ActivityTest {

	@Test
	public void changePassword() throws Exception {
		Test_Host.signUp("13954000001", "secret1", "老刘");
		Edit_Pwd_Activity act = Robolectric.buildActivity(Edit_Pwd_Activity.class).setup().get();
		EditText old = (EditText) act.findViewById(R.id.input_mobile_verify);
		EditText pwd = (EditText) act.findViewById(R.id.input_password);
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		assertEquals("请输入原始密码", ShadowToast.getTextOfLatestToast());
		old.setText("secret2");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("newpw88");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		Test_Host.waitFor("reply", () -> act.findViewById(R.id.eidt_pwd_ok).isEnabled());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		old.setText("secret1");
		act.findViewById(R.id.eidt_pwd_ok).performClick();
		Test_Host.waitFor("finish", () -> act.isFinishing());
		assertEquals("密码修改成功，请牢记您的新密码", ShadowToast.getTextOfLatestToast());
		assertTrue(Login_Test.login("13954000001", "newpw88").isFinishing());
	}
}
