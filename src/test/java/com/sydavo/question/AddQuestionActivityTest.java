/*
 * Exercises the ask-a-question screen. Publishing empty text is rejected with a toast. Pictures go
 * into a strip of thumbnails that upload one by one, can be retried after a failure and can be
 * closed. A published question then appears in the question list and its detail. uploaded treats a
 * GONE progress bar on each of the first n thumbnails as that upload having ended, whether it
 * succeeded or failed.
 */
package com.sydavo.question;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.Test_Host;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

	static void uploaded(final LinearLayout strip, final int n) throws Exception {
		Test_Host.waitFor(n + " uploads", () -> {
			for (int i = 0; i < n; i++)
				if (strip.getChildAt(i).findViewById(R.id.aqa_item_progressbar).getVisibility() != View.GONE) return false;
			return true;
		});
	}

	/** 空问题被拦下；图片逐张上传（进度、失败后重试、关闭），最多六张；发布后列表里有这个问题，详情里有它的图 */
	@Test
	public void askWithUpToSixPicturesAndPublish() throws Exception {
		String[] me = user("13970000301", "问三");
		final Activity act = Robolectric.buildActivity(AddQuestionActivity.class, new Intent()).setup().get();
		View publish = act.findViewById(R.id.aqa_btn_public), add2 = act.findViewById(R.id.aqa_btn_add_image2);
		publish.performClick();
		assertEquals("请输入文字描述您的问题", ShadowToast.getTextOfLatestToast());

		LinearLayout strip = act.findViewById(R.id.aqa_sv_imagewrappers_layout);
		// Clearing the session makes the first upload fail, so its thumbnail shows retry; after
		// login(me) the retry succeeds and the retry button hides.
		SharedPreference.WriteXmlValues(act, "USER_SESSION", "");
		pick(act, act.findViewById(R.id.aqa_btn_add_image));
		View thumb = strip.getChildAt(0);
		assertEquals(View.VISIBLE, thumb.findViewById(R.id.aqa_item_progressbar).getVisibility());
		uploaded(strip, 1);
		assertEquals(View.VISIBLE, thumb.findViewById(R.id.aqa_item_btn_retry).getVisibility());
		login(me);
		thumb.findViewById(R.id.aqa_item_btn_retry).performClick();
		uploaded(strip, 1);
		assertEquals(View.GONE, thumb.findViewById(R.id.aqa_item_btn_retry).getVisibility());

		// Five more picks through the second add button make six pictures, at which point add2 is
		// hidden; closing the sixth brings it back, yet the strip still reports six children.
		for (int i = 0; i < 5; i++) pick(act, add2);
		uploaded(strip, 6);
		assertEquals(View.GONE, add2.getVisibility());
		strip.getChildAt(5).findViewById(R.id.aqa_item_btn_close).performClick();
		assertEquals(View.VISIBLE, add2.getVisibility());
		assertEquals(6, strip.getChildCount());

		((EditText) act.findViewById(R.id.aqa_et_question)).setText("番茄裂果是什么原因");
		publish.performClick();
		// A successful publish finishes the activity and shows a toast; the question list opened
		// next must show the new question in its first data row.
		Test_Host.waitFor("published", () -> act.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Activity list = Test_Host.open(act, QuestionListActivity.class);
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Test_Host.waitFor("rows", () -> lv.getCount() > 2);
		frame();
		assertEquals("番茄裂果是什么原因", text(row(lv, 0), R.id.msg_content));
		// Position 1 skips the list header; the detail screen's second image row becoming visible
		// shows the pictures were attached to the question.
		lv.performItemClick(row(lv, 0), 1, 0);
		final Activity d = Test_Host.open(list, QuestionDetailAcitvity.class);
		Test_Host.waitFor("pictures", () -> d.findViewById(R.id.img_row2).getVisibility() == View.VISIBLE);
	}

	/** 照片存不进图库、相册什么都没返回：不加图片；选的图在图库里查不到：缩略图显示重试 */
	@Test
	public void picksWithoutAnImage() throws Exception {
		Activity act = Robolectric.buildActivity(AddQuestionActivity.class, new Intent()).setup().get();
		LinearLayout strip = act.findViewById(R.id.aqa_sv_imagewrappers_layout);
		View add = act.findViewById(R.id.aqa_btn_add_image);
		// A camera result with null data and a gallery result with no Uri both add nothing, so the
		// strip still holds a single child.
		choose(act, add, 0, null);
		choose(act, add, 1, new Intent());
		assertEquals(1, strip.getChildCount());
		// Gallery returns no row for a file that is not in the cache dir, so the chosen image
		// cannot be resolved and the thumbnail shows retry.
		choose(act, add, 1, new Intent().setData(Uri.parse("content://media/external/images/media/gone.png")));
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.aqa_item_btn_retry).getVisibility());
	}
}
