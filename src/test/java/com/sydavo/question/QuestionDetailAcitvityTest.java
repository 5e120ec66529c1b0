/*
 * Checks the question detail screen from the asker's side with twelve replies. A 10-row first
 * page. Accepting reply 0 from the conversation screen and pulling down moves that reply to the
 * top with the best-answer mark. Paging that counts the accepted reply. A picture pager opened
 * from the thumbnails. A pull-up that fails offline and is retried. The "my answer" button is
 * hidden for the asker and shown for a replier.
 */
package com.sydavo.question;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydavo.Test_Host;
import com.sydavo.bbs.img.ImagePagerActivity;
import com.sydavo.network.entity.QuestionReply;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailAcitvityTest {

	/** 问题和图片（点图进看图）、点回答进对话并采纳后下拉：采纳的回答带标记排第一、回答分页（总数算上采纳的那条，
	 * 失败的那页再拉一次）；提问者没有“我来回答” */
	@Test
	public void picturesAcceptedFirstAndRepliesPaged() throws Exception {
		String[] asker = user("13970000101", "问二");
		String pic = "http://api.farm-app.example/sydavo/static/";
		long ask = ask("叶子发黄", pic + "small_ye1.png", pic + "small_ye2.png");
		String[][] repliers = new String[12][];
		for (int i = 0; i < 12; i++) {
			// Appending 10 + i gives each replier a distinct mobile, with suffixes 10 to 21.
			repliers[i] = user("139700002" + (10 + i), "答" + i);
			reply(ask, repliers[i], "回答" + i);
		}
		login(asker);

		Intent in = new Intent().putExtra("questionId", ask).putExtra("userName", "问二");
		Activity act = Robolectric.buildActivity(QuestionDetailAcitvity.class, in).setup().get();
		View list = act.findViewById(R.id.pull_refresh_list);
		// Twelve replies exist, but the first page shows 10 rows.
		final ListView lv = rows(list, 10);
		lv.performItemClick(row(lv, 0), 2, 0);
		Intent dialog = Test_Host.next(act, QuestionDialogActivity.class);
		assertEquals(id(repliers[0]), dialog.getLongExtra("replyUserId", 0));
		// The conversation screen must settle at 4 items before the accept button is pressed.
		final View accept = QuestionDialogActivityTest.open(dialog, 4).findViewById(R.id.btn_accept_reply);
		accept.performClick();
		Test_Host.waitFor("accepted", () -> accept.getVisibility() == View.GONE);
		Test_Host.pull(list, false);
		Test_Host.waitFor("accepted first", () -> ((QuestionReply) lv.getItemAtPosition(lv.getHeaderViewsCount())).isAccept());
		// After the refresh there are 11 rows, the accepted reply plus the 10-row page, while the
		// header still reports 12 answers.
		rows(list, 11);
		assertEquals("问二的问题", text(act, R.id.set_title));
		assertEquals("叶子发黄", text(act, R.id.msg_context));
		// Two pictures fit in the first image row, so the second row stays hidden.
		assertEquals("12个回答", text(act, R.id.answer_count));
		assertEquals(View.VISIBLE, act.findViewById(R.id.img_row1).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.img_row2).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.my_answer).getVisibility());
		assertEquals("答0", text(row(lv, 0), R.id.user_name));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.best_answer).getVisibility());
		assertEquals("答1", text(row(lv, 1), R.id.user_name));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.best_answer).getVisibility());

		act.findViewById(R.id.imageView2).performClick();
		Intent pager = Test_Host.next(act, ImagePagerActivity.class);
		// The screen shows the small_ thumbnails, but the pager receives the full-size URLs
		// without that prefix, and clicking imageView2 opens at index 1.
		assertArrayEquals(new String[] { pic + "ye1.png", pic + "ye2.png" }, pager.getStringArrayExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", -1));

		// The first pull-up fails offline; the next one succeeds and brings the count to 12.
		pullUpOffline(list);
		Test_Host.pull(list, true);
		rows(list, 12);

		login(repliers[0]);
		act = Robolectric.buildActivity(QuestionDetailAcitvity.class, in).setup().get();
		// The same question reopened as one of its repliers shows the "my answer" button.
		rows(act.findViewById(R.id.pull_refresh_list), 11);
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_answer).getVisibility());
	}
}
