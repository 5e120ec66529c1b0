/*
 * Drives the conversation between an asker and a replier by reopening the same intent as each role
 * in turn. open builds the activity and waits until the list holds exactly the given number of
 * items. send types text, taps send and waits for the new count. The count grows with each
 * accepted message: 1 before anyone replies, 2 after the first reply, 3 after the picture and 4
 * after the follow-up.
 */
package com.sydavo.question;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydavo.Test_Host;
import com.sydavo.sydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionDialogActivityTest {

	static Activity open(Intent in, int items) throws Exception {
		Activity act = Robolectric.buildActivity(QuestionDialogActivity.class, in).setup().get();
		shows(act, items);
		return act;
	}

	static void shows(Activity act, final int items) throws Exception {
		final ListView lv = act.findViewById(R.id.hh_listview);
		Test_Host.waitFor(items + " items", () -> lv.getCount() == items);
		frame();
	}

	static void send(Activity act, String text, int items) throws Exception {
		((EditText) act.findViewById(R.id.et_id)).setText(text);
		act.findViewById(R.id.tv_send_msg).performClick();
		shows(act, items);
	}

	/** 回答者的第一句话和一张图（照片存不进图库、图库里查不到图时不发）、提问者看到后追问并采纳（采纳按钮随之消失）、回答者重新打开看到追问 */
	@Test
	public void answerFollowUpAndAccept() throws Exception {
		String[] asker = user("13970000401", "问四");
		long ask = ask("黄瓜苗蔫了");
		String[] replier = user("13970000402", "答四");
		Intent in = new Intent().putExtra("questionId", ask).putExtra("replyUserName", "答四").putExtra("replyUserId", id(replier));
		Activity act = open(in, 1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_input_wrapper).getVisibility());
		// The replier sees the input area but no accept button.
		assertEquals(View.GONE, act.findViewById(R.id.btn_accept_reply).getVisibility());
		send(act, "少浇水+通风", 2);
		// The input field is cleared after a successful send.
		assertEquals("", ((EditText) act.findViewById(R.id.et_id)).getText().toString());
		pick(act, act.findViewById(R.id.tv_expression));
		shows(act, 3);
		// 拍的照片存不进图库、选的图在图库里查不到：都不发
		choose(act, act.findViewById(R.id.tv_expression), 0, null);
		choose(act, act.findViewById(R.id.tv_expression), 1, new Intent().setData(Uri.parse("content://media/external/images/media/gone.png")));
		Test_Host.settle(300);
		shows(act, 3);

		login(asker);
		act = open(in, 3);
		assertTrue(Test_Host.screenText(act.getWindow().getDecorView()).contains("少浇水+通风"));
		send(act, "要不要打药？", 4);
		final View accept = act.findViewById(R.id.btn_accept_reply);
		accept.performClick();
		// Accepting hides the button and shows a success toast.
		Test_Host.waitFor("accepted", () -> accept.getVisibility() == View.GONE);
		assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());

		login(replier);
		act = open(in, 4);
		assertTrue(Test_Host.screenText(act.getWindow().getDecorView()).contains("要不要打药？"));
		login(asker);
		// Once the reply is accepted, reopening as the asker keeps the accept button hidden.
		assertEquals(View.GONE, open(in, 4).findViewById(R.id.btn_accept_reply).getVisibility());
	}
}
