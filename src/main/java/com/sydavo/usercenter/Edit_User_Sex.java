/*
 * Builds and shows a bottom-anchored dialog with two check boxes for choosing sex, preselected
 * from the current value. Either tap sets both boxes, reports "sex" to the callback as "1" for
 * male or "0" for female, and closes the dialog.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sydavo.sydavo.R;

public class Edit_User_Sex {
	/**
	 * UserSex must be non-null because equals is called on it; values other than "0" and "1" leave
	 * both boxes as the layout defines them.
	 */
	public static Dialog createCustomDialog(final Context context,
			int themeResId, String UserSex,
			final My_Base_Info_Activity.UpdateBaseInfoCallBack callback) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.my_edit_custom_dialog_sex, null);
		final Dialog customDialog = new Dialog(context, themeResId);
		final CheckBox select_sex_male = (CheckBox) layout
				.findViewById(R.id.select_sex_male);
		final CheckBox select_sex_female = (CheckBox) layout
				.findViewById(R.id.select_sex_female);
		if (UserSex.equals("0")) {
			select_sex_female.setChecked(true);
			select_sex_male.setChecked(false);
		} else if (UserSex.equals("1")) {
			select_sex_male.setChecked(true);
			select_sex_female.setChecked(false);
		}
		select_sex_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both boxes are set explicitly so the pair acts as a single exclusive choice.
				select_sex_female.setChecked(false);
				select_sex_male.setChecked(true);
				// The callback receives the code string, not a label: "1" here and "0" in the
				// female handler, matching how UserSex is read above.
				callback.updateAdapter("sex", "1");
				customDialog.dismiss();
			}
		});
		select_sex_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				select_sex_male.setChecked(false);
				select_sex_female.setChecked(true);
				callback.updateAdapter("sex", "0");
				customDialog.dismiss();
			}
		});
		Window win = customDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		layout.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(params);
		// 常用的两种关闭Dialog的触发事件
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(layout);
		// With a non-Activity context, or an Activity that is already finishing, the dialog is
		// returned without being shown.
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
