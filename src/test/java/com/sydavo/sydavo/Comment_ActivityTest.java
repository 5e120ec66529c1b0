/*
 * Robolectric test of article comments. It opens Comment_Activity for article 2005 with no
 * comments, so after the first fetch the list has no adapter. A one-character comment is rejected
 * by a toast. A longer comment is posted, after which the list reloads with one row showing the
 * text and a city.
 */
package com.sydavo.sydavo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sydavo.Test_Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 百科文章的评论：取评论（type 8），发评论（type 7）后列表里出现。
 */
@RunWith(RobolectricTestRunner.class)
public class Comment_ActivityTest {

	@Test
	public void newComment_isPosted_andShowsInTheList() throws Exception {
		Test_Host.startServers();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Comment_Activity.class).putExtra("newsid", "2005");
		Comment_Activity act = Robolectric.buildActivity(Comment_Activity.class, in).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.comment_listview);
		Test_Host.settle(500);
		// The test server holds no comments for this article, so the activity never sets an
		// adapter.
		assertNull(lv.getAdapter());
		EditText box = (EditText) act.findViewById(R.id.news_comment);
		box.setText("好");
		act.findViewById(R.id.send_button).performClick();
		assertEquals("发表主题内容，不能少于2字", ShadowToast.getTextOfLatestToast());
		box.setText("早晚浇水，一次浇透");
		act.findViewById(R.id.send_button).performClick();
		// Posting and reloading run off the main thread; polling waits until the reloaded list
		// holds exactly the new comment.
		Test_Host.waitFor("评论出现", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
		String row = Test_Host.screenText(lv.getAdapter().getView(0, null, lv));
		// The row text goes in as the assert message, so a failure shows what the row actually
		// contained.
		assertTrue(row, row.contains("早晚浇水，一次浇透") && row.contains("武汉市"));
	}
}
