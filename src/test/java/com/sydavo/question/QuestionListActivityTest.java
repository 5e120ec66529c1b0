/*
 * Robolectric test of the question list in its two modes, driven through the Ask_Host helpers and
 * a second user. A first user posts eleven questions. The "my questions" list then shows ten rows,
 * and a pull-up that fails offline followed by one that succeeds brings the eleventh. At the
 * total, a pull-up sends no request, which is checked by the ids of two probe requests. A
 * pull-down then reloads page 0. A second user opens the list in answer mode and taps the answer
 * button on the first row, which must start QuestionDialogActivity with that user's id and the
 * question id.
 */
package com.sydavo.question;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvelia.datalite.request.RequestBase;
import com.sydavo.Test_Host;
import com.sydavo.network.request.QuestionListRequest;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {

	/** 我的问题上拉逐页到总数为止（失败的那页再拉一次）、下拉从第 0 页重来、自己的问题没有回答按钮；别人从列表去回答 */
	@Test
	public void myQuestionsPageToTheTotalAndOthersAnswer() throws Exception {
		user("13970000001", "问一");
		long last = 0;
		// Each ask returns the new question's id, so last ends as the eleventh question's id; the
		// answer intent must carry it at the end.
		for (int i = 1; i <= 11; i++) last = ask("第" + i + "个问题");
		Activity act = Robolectric.buildActivity(QuestionListActivity.class, new Intent().putExtra("isMyQuestionList", true)).setup().get();
		View list = act.findViewById(R.id.pull_refresh_list);
		rows(list, 10);
		assertEquals("我的问题", text(act, R.id.set_title));
		// 上拉失败后再上拉，取的还是下一页
		pullUpOffline(list);
		Test_Host.pull(list, true);
		rows(list, 11);
		// 已到总数：再上拉不发请求（前后两个探针请求的编号相连）
		RequestBase<?> probe = new QuestionListRequest(), probe2 = new QuestionListRequest();
		call(probe, params("page", 0));
		Test_Host.pull(list, true);
		// Gives a pull-up time to create a request, if it would, before the second probe takes its
		// id.
		Test_Host.settle(300);
		call(probe2, params("page", 0));
		assertEquals(probe.getRequestId() + 1, probe2.getRequestId());
		Test_Host.pull(list, false);
		ListView lv = rows(list, 10);
		// The newest question comes first after a reload: with eleven posted, row 0 is the
		// eleventh.
		assertEquals("第11个问题", text(row(lv, 0), R.id.msg_content));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.answer_now).getVisibility());

		String[] other = user("13970000002", "答一");
		// No "isMyQuestionList" extra, so the activity opens in answer mode with the "我要回答" title.
		act = Robolectric.buildActivity(QuestionListActivity.class, new Intent()).setup().get();
		lv = rows(act.findViewById(R.id.pull_refresh_list), 10);
		assertEquals("我要回答", text(act, R.id.set_title));
		assertEquals("问一", text(row(lv, 0), R.id.user_name));
		row(lv, 0).findViewById(R.id.answer_now).performClick();
		Intent next = Test_Host.next(act, QuestionDialogActivity.class);
		// replyUserId must be the user now signed in (the answerer), not the question's author.
		assertEquals(id(other), next.getLongExtra("replyUserId", 0));
		assertEquals(last, next.getLongExtra("questionId", 0));
	}
}
