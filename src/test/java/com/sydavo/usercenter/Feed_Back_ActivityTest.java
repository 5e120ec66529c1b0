/*
 * Robolectric test of Feed_Back_Activity. Text made only of spaces counts as empty and is refused
 * with a toast before any request. Real text is sent to the test server, and once its reply comes
 * back the page shows a thanks toast and finishes.
 */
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
 * 意见反馈：空内容由页面挡下；服务器收下后答 1，页面提示并关闭
 */
@RunWith(RobolectricTestRunner.class)
public class Feed_Back_ActivityTest {

	@Test
	public void sendFeedback() throws Exception {
		Test_Host.startServers();
		Feed_Back_Activity act = Robolectric.buildActivity(Feed_Back_Activity.class).setup().get();
		((EditText) act.findViewById(R.id.feed_back_info)).setText("  ");
		act.findViewById(R.id.submit_feed_back).performClick();
		assertEquals("亲！您没有填写反馈内容呀！", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.feed_back_info)).setText("希望多些种菜的文章");
		act.findViewById(R.id.submit_feed_back).performClick();
		// Finishing happens after the server reply, so the test polls instead of asserting right
		// after the click.
		Test_Host.waitFor("finish", () -> act.isFinishing());
		assertEquals("提交成功！感谢您的反馈与支持", ShadowToast.getTextOfLatestToast());
	}
}
