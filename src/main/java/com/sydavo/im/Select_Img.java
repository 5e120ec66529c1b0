/*
 * Shows a bottom sheet with a camera choice and an album choice. Either choice dismisses the sheet
 * and starts a system activity for a result. The picture then comes back through the calling
 * activity's onActivityResult with request code Main_Activity.Carem or Main_Activity.Album. The
 * dialog is shown only when the context is an Activity that is not finishing, and it is returned
 * either way.
 */
package com.sydavo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.sydavo.R;
import com.sydavo.usercenter.My_Base_Info_Activity;

/**
 * 选择图片的底部弹窗: 拍照或相册, 结果回到 Main_Activity.onActivityResult (Carem / Album)
 */
public class Select_Img {
	/**
	 * @param context
	 *            当前页面上下文, 须为 Activity
	 * @param themeResId
	 *            采用自定义样式
	 * @param ImgPath
	 *            未使用
	 * @param callback
	 *            未使用, 图片由 onActivityResult 返回
	 * @return 创建的Dialog
	 */
	public static Dialog createCustomDialog(final Context context,
			int themeResId, String ImgPath,
			final My_Base_Info_Activity.UpdateBaseInfoCallBack callback) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.my_edit_custom_dialog_ico, null);
		final Dialog customDialog = new Dialog(context, themeResId);
		TextView form_camera = (TextView) layout.findViewById(R.id.form_camera);
		TextView form_album = (TextView) layout.findViewById(R.id.form_album);
		form_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// No output Uri is given, so the camera app returns only a small thumbnail in the
				// result data.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				((Activity) context).startActivityForResult(intent, Main_Activity.Carem);
			}
		});
		form_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) context).startActivityForResult(intent, Main_Activity.Album);
			}
		});
		Window win = customDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		// x and y are offsets from the edge set by gravity. Both are zero, so the sheet sits flush
		// with the bottom of the screen.
		params.y = 0;
		params.gravity = Gravity.BOTTOM;
		// An oversized minimum width makes the content stretch across the full width the window
		// allows.
		layout.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(params);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(layout);
		// Showing a dialog on a finishing Activity can fail with a bad window token, so that case
		// is skipped.
		if (context instanceof Activity) {
			Activity mActivity = (Activity) context;
			if (!mActivity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}
}
