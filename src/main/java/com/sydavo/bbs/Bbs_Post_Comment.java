/*
 * Builds and shows a comment dialog at the bottom of the screen. Send checks for non-blank text,
 * then posts the caller's parameters plus the comment on a new thread. Back on the main thread,
 * success closes the dialog and hands the text to the callback; failure keeps the dialog open with
 * a toast. Cancel, or a touch outside, only dismisses it.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 评论/回复的底部弹窗，发送成功后通过callback通知调用方
 */
public class Bbs_Post_Comment {
	/**
	 * @param context
	 *            当前页面上下文
	 * @param themeResId
	 *            采用自定义样式
	 * @param postPair
	 *            随评论发送的参数，如 "topic_id=12,reply_id=0"
	 * @param prefill
	 *            输入框的初始内容，如回复时的 "@昵称:"
	 * @param callback
	 *            评论成功后的回调，在主线程执行
	 * @return 创建的Dialog
	 */
	public static Dialog createCustomDialog(final Context context,
			int themeResId, final String postPair, String prefill,
			final Bbs_Thread_Activity.PostCommCallBack callback) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.bbs_thread_foot_comment_view, null);
		final Dialog customDialog = new Dialog(context, themeResId);
		final EditText comment_edittext = (EditText) layout
				.findViewById(R.id.comment_edittext);
		ImageView cancel_imgview = (ImageView) layout.findViewById(R.id.cancel_imgview);
		ImageView ok_imgview = (ImageView) layout.findViewById(R.id.ok_imgview);
		comment_edittext.setText(prefill);
		// Puts the cursor after the prefill, e.g. after "@name:", so typing continues the reply.
		comment_edittext.setSelection(comment_edittext.getText().length());
		// Bound to the main looper so the network thread can hand its result back to the views.
		final Handler handler = new Handler(Looper.getMainLooper());

		cancel_imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		ok_imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String comment = comment_edittext.getText().toString();
				// Rejects input that is empty or whitespace only. The text sent keeps its original
				// spacing, because only this check trims.
				if (comment.trim().length() < 1) {
					hhUtil.DisplayToast(context, "请输入评论内容");
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean success = false;
						try {
							// 评论内容单独加入参数，可以含有逗号和等号
							List<NameValuePair> pairs = SydaVoHttp.postPair(postPair);
							pairs.add(new BasicNameValuePair("comment", comment));
							String info = SydaVoHttp.HH_HttpPost(context, AppConfig.BBSCOMMENTURL, pairs);
							L.w(info);
							// Success needs a non-null reply whose status is 0. A null reply, any
							// other status, or unparsable JSON all count as failure.
							success = info != null && new JSONObject(info).getInt("status") == 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Copied into a final local so the posted Runnable can read it.
						final boolean posted = success;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (posted) {
									hhUtil.DisplayToast(context, "评论成功");
									customDialog.dismiss();
									// The callback runs only after success, with "comment" as the
									// kind and the text exactly as sent.
									callback.updateAdapter("comment", comment);
								} else {
									hhUtil.DisplayToast(context, "评论失败，请稍后再试");
								}
							}
						});
					}
				}).start();
			}
		});
		Window win = customDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.BOTTOM;
		// 最小宽度足够大，弹窗铺满屏幕宽度
		layout.setMinimumWidth(10000);
		// Applies the bottom gravity and zero offsets to the dialog's window.
		customDialog.onWindowAttributesChanged(params);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(layout);
		// The dialog is shown only for a live Activity context. For any other context, or a
		// finishing activity, it is returned without being shown.
		if (context instanceof Activity) {
			Activity mActivity = (Activity) context;
			if (!mActivity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}
}
