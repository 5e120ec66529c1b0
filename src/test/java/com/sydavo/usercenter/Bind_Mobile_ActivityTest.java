/*
 * Robolectric test of the local checks in Bind_Mobile_Activity, opened through its row in the user
 * centre. Each tap shows a toast for the first failing field, in the order empty mobile, malformed
 * mobile, 6-digit code and 6-character password. Sending a code for a valid number disables the
 * send button and starts a seconds countdown in its label.
 */
package com.sydavo.usercenter;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;

import com.sydavo.Test_Host;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 绑定手机（设置页的一行）：手机号、6 位验证码、密码长度依次检查；发送验证码后按钮停用并计秒
 */
@RunWith(RobolectricTestRunner.class)
public class Bind_Mobile_ActivityTest {

	@Test
	public void localChecks() throws Exception {
		Bind_Mobile_Activity act = Robolectric.buildActivity(Bind_Mobile_Activity.class,
				Test_Host.userCentreRow("绑定手机", Bind_Mobile_Activity.class)).setup().get();
		EditText mobile = (EditText) act.findViewById(R.id.user_mobile);
		EditText code = (EditText) act.findViewById(R.id.input_mobile_verify);
		EditText pwd = (EditText) act.findViewById(R.id.input_password);
		Button send = (Button) act.findViewById(R.id.send_verify);
		send.performClick();
		// With an empty field, the send button reports the missing number before checking its
		// form.
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of a mobile number, so it is rejected as incorrect.
		mobile.setText("1395500000");
		send.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The confirm button checks the mobile number first too, before the code and password.
		act.findViewById(R.id.sure_bind_mobile).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		mobile.setText("13955000001");
		code.setText("12345");
		act.findViewById(R.id.sure_bind_mobile).performClick();
		assertEquals("请输入长度为6位的短信验证码", ShadowToast.getTextOfLatestToast());
		code.setText("123456");
		pwd.setText("12345");
		act.findViewById(R.id.sure_bind_mobile).performClick();
		assertEquals("密码最小长度为6位", ShadowToast.getTextOfLatestToast());
		pwd.setText("123456");
		// All three fields pass, so only the toast marking the end of local checks appears.
		act.findViewById(R.id.sure_bind_mobile).performClick();
		assertEquals("验证完成，向服务器提交数据", ShadowToast.getTextOfLatestToast());
		send.performClick();
		assertFalse(send.isEnabled());
		// The label counts down the remaining seconds; reaching "(1)" shows the timer ticks while
		// the button stays disabled.
		Test_Host.waitFor("countdown", () -> send.getText().toString().equals("发送验证码(1)"));
	}
}
