/*
 * Manages one floating message button added to an activity's window. createFloatView removes any
 * button already shown, adds a new one, shows the unread count cached in the MessageCount
 * preference, and starts a background request for the server count. That request writes the
 * preference and redraws on the main thread. The UpDateMsg receiver redraws from the same
 * preference when a broadcast says it changed. Every redraw goes through UpdateMsgNum, which does
 * nothing once the button has been removed.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydavo.config.AppConfig;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;
import com.sydavo.util.Util;

import org.json.JSONObject;

/**
 * 圈子首页的悬浮消息按钮：显示未读消息数（偏好MessageCount），点击打开消息列表
 */
public class Bbs_Msg_LayOut {

	/**
	 * Created on first use and then shared, so the broadcast receiver updates the same button the
	 * activity created.
	 */
	private static Bbs_Msg_LayOut instance;
	private WindowManager wm;
	private View floatView;
	private TextView msgnum_text;
	private Handler msgHandler = new Handler(Looper.getMainLooper());

	public static Bbs_Msg_LayOut getInstance() {
		if (instance == null) {
			instance = new Bbs_Msg_LayOut();
		}
		return instance;
	}

	/**
	 * 在act的窗口上加入悬浮按钮，并向服务器取未读消息数
	 */
	public void createFloatView(final Activity act) {
		// Clears a button left by an earlier call, so at most one button is attached.
		removeView();
		wm = act.getWindowManager();
		floatView = LayoutInflater.from(act).inflate(R.layout.service4capture_float_layout, null);
		msgnum_text = (TextView) floatView.findViewById(R.id.msgnum_text);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, Msg_Activity.class);
				act.startActivity(intent);
				act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// With RIGHT | BOTTOM gravity, x and y are offsets from the right and bottom edges: 15 dp
		// and 80 dp, converted to pixels.
		params.x = Util.dip2px(act, 15);
		params.y = Util.dip2px(act, 80);
		wm.addView(floatView, params);
		// The cached count is shown first, before the network reply arrives.
		UpdateMsgNum(act);
		LoadMsgCount(act.getApplicationContext());
	}

	public void removeView() {
		if (floatView != null) {
			// wm comes from the last createFloatView, so the view is removed from the window
			// manager it was added to.
			wm.removeView(floatView);
			floatView = null;
			msgnum_text = null;
		}
	}

	/**
	 * 按偏好MessageCount显示未读数，为空或0时隐藏数字
	 */
	public void UpdateMsgNum(Context ct) {
		// Null before the first createFloatView and after removeView, so late updates are ignored.
		if (msgnum_text == null) {
			return;
		}
		String count = SharedPreference.ReadLineValues(ct, "MessageCount");
		// Null, empty and "0" all hide the badge. Any other text, e.g. "3", is shown as it is.
		if (count == null || count.equals("") || count.equals("0")) {
			msgnum_text.setVisibility(View.GONE);
		} else {
			msgnum_text.setText(count);
			msgnum_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取服务器上的未读消息数（count），写入MessageCount后刷新显示
	 */
	private void LoadMsgCount(final Context ct) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String info = SydaVoHttp.HH_HttpPost(ct, AppConfig.GETMYMSG, null);
					L.w("MsgCount=" + info);
					// A null reply leaves the cached count alone. A JSON error is caught and only
					// printed.
					if (info != null) {
						JSONObject countObject = new JSONObject(info);
						SharedPreference.WriteXmlValues(ct, "MessageCount",
								countObject.isNull("count") ? "0" : countObject.getString("count"));
						// The redraw is posted to the main looper because views must not be
						// touched from this thread.
						msgHandler.post(new Runnable() {
							@Override
							public void run() {
								UpdateMsgNum(ct);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 推送写入新的MessageCount后发来的广播（action com.sydavo.http.action.UIACTION，msgcount=check）
	 */
	public static class UpDateMsg extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extra value "check" triggers a redraw. The count itself comes from the
			// preference, not from the intent.
			if ("check".equals(intent.getStringExtra("msgcount"))) {
				getInstance().UpdateMsgNum(context);
			}
		}
	}
}
