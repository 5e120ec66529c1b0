/*
 * Builds and shows a bottom-anchored dialog for entering a nickname. Tapping save hands a
 * non-empty entry to the caller's callback under the key "name". The dialog closes on every save
 * tap, whether or not anything was entered.
 */
package com.sydavo.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;

public class Edit_User_Nick {
	/**
	 * 输入昵称的底部弹窗
	 * 
	 * @param context
	 *            当前页面上下文
	 * @param themeResId
	 *            采用自定义样式
	 * @param ImgPath
	 *            未使用
	 * @param callback
	 *            保存昵称的回调
	 * @return 创建的Dialog
	 */
	public static Dialog createCustomDialog(final Context context,
			int themeResId, String ImgPath,
			final My_Base_Info_Activity.UpdateBaseInfoCallBack callback) {
		// 取得自定义布局view
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.my_edit_custom_dialog_nick, null);
		final Dialog customDialog = new Dialog(context, themeResId);
		final EditText nick_name = (EditText) layout
				.findViewById(R.id.nick_name);
		TextView save_nick = (TextView) layout.findViewById(R.id.save_nick);
		save_nick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String TempInput = nick_name.getText().toString();
				// The text is not trimmed, so a single space passes; an empty field falls through
				// to the toast branch.
				if (TempInput != null && TempInput.length() >= 1) {
					callback.updateAdapter("name", TempInput);
				} else if (TempInput == null || TempInput.equals("")
						|| TempInput.length() < 1) {
					hhUtil.DisplayToast(context, "请输入您的昵称");
				}
				customDialog.dismiss();
			}
		});
		Window win = customDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.BOTTOM;
		// A minimum width far beyond any screen makes the content take the full width the window
		// allows.
		layout.setMinimumWidth(10000);
		// Applies the bottom gravity and zero offsets to the dialog window.
		customDialog.onWindowAttributesChanged(params);
		// 常用的两种关闭Dialog的触发事件
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(layout);
		// With a non-Activity context, or an Activity that is already finishing, the dialog is
		// built and returned but not shown.
		if (context instanceof Activity) {
			//解决Activity已经被销毁，但是窗体还在的情况下出现的crash
			Activity mActivity = (Activity) context;
			if (!mActivity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}
}
