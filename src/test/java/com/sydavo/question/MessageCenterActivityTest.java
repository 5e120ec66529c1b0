/*
 * Checks the message centre from both roles on a single question: the replier's answers list and
 * follow-ups page, and the asker's list of answers to their question, with the unread badges and
 * per-row read marks. Setup runs through Ask_Host: both replies name the replier as uid, so the
 * answer and the asker's follow-up land in the same conversation, and the asker then accepts.
 * centre opens the activity through the user-centre row named by its argument.
 */
package com.sydavo.question;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sydavo.Test_Host;
import com.sydavo.network.request.AcceptQuestoinReplyRequest;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	static Activity centre(String row) throws Exception {
		return Robolectric.buildActivity(MessageCenterActivity.class, Test_Host.userCentreRow(row, MessageCenterActivity.class)).setup().get();
	}

	/** 经设置页的“我的回答”“消息中心”：我的回答（被采纳）、追问页、别人对我问题的回答；两个角标是替身算出的未读数，
	 * 点开进对话并标为已读，角标随之消失，重开仍是已读 */
	@Test
	public void answersFollowUpsAndReadMarks() throws Exception {
		String[] asker = user("13970000501", "问五");
		long ask = ask("辣椒落花");
		String[] replier = user("13970000502", "答五");
		reply(ask, replier, "喷硼肥");
		login(asker);
		reply(ask, replier, "什么时候喷？");
		// After the asker accepts, the replier's answer row must carry the best-answer mark.
		call(new AcceptQuestoinReplyRequest(), params("askId", ask, "uid", id(replier)));

		login(replier);
		Activity act = centre("我的回答");
		ListView lv = rows(act.findViewById(R.id.pull_refresh_list), 1);
		assertEquals("我的回答", text(act, R.id.set_title));
		assertEquals(View.GONE, act.findViewById(R.id.mc_btn_myappend).getVisibility());
		assertEquals("喷硼肥", text(row(lv, 0), R.id.msg_content));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.msg_bastanswer).getVisibility());
		act = centre("消息中心");
		// As replier, the default tab of "消息中心" has no rows, the answers badge is hidden, and
		// appendCount is 2, matching the two rows on the follow-ups page.
		rows(act.findViewById(R.id.pull_refresh_list), 0);
		assertEquals(View.GONE, act.findViewById(R.id.mc_iv_myanswers).getVisibility());
		assertEquals(2, act.getIntent().getLongExtra("appendCount", 0));
		assertEquals(View.VISIBLE, act.findViewById(R.id.mc_iv_myappends).getVisibility());
		act.findViewById(R.id.mc_btn_myappend).performClick();
		lv = rows(act.findViewById(R.id.pull_refresh_list), 2);
		assertEquals("您的回答被 问五 采纳为最佳答案", text(row(lv, 0), R.id.msg_username));
		// Row 0 is the acceptance notice, and row 1 still has its unread mark before being opened.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.is_read).getVisibility());
		final View appends = act.findViewById(R.id.mc_iv_myappends);
		for (int i = 0; i < 2; i++) {
			// Position i + 1 skips the list header; opening both conversations marks them read,
			// which hides the follow-ups badge.
			lv.performItemClick(row(lv, i), i + 1, 0);
			Test_Host.next(act, QuestionDialogActivity.class);
		}
		Test_Host.waitFor("appends read", () -> appends.getVisibility() == View.GONE);

		login(asker);
		act = centre("消息中心");
		lv = rows(act.findViewById(R.id.pull_refresh_list), 1);
		final View badge = act.findViewById(R.id.mc_iv_myanswers);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("答五回答了问题：", text(row(lv, 0), R.id.msg_title));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.is_read).getVisibility());
		lv.performItemClick(row(lv, 0), 1, 0);
		assertEquals(id(replier), Test_Host.next(act, QuestionDialogActivity.class).getLongExtra("replyUserId", 0));
		Test_Host.waitFor("read", () -> badge.getVisibility() == View.GONE);
		frame();
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.is_read).getVisibility());
		// Reopening shows that read state persists: answerCount is 0 and the row's unread mark
		// stays hidden.
		act = centre("消息中心");
		assertEquals(0, act.getIntent().getLongExtra("answerCount", -1));
		lv = rows(act.findViewById(R.id.pull_refresh_list), 1);
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.is_read).getVisibility());
	}
}
