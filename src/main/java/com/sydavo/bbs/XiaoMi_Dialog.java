/*
 * A dialog with one button that opens the phone's auto-start settings and then closes itself. The
 * constructor inflates the layout and wires the button. OpenAutoStartSet starts an explicit vendor
 * settings activity. If the system has no such activity, it opens this app's page in the system
 * settings instead.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.sydavo.sydavo.R;

/**
 * 小米手机提示：打开自启动设置，才能及时收到消息提醒
 */
public class XiaoMi_Dialog extends Dialog {
	private Activity act;

	public XiaoMi_Dialog(Activity act, int theme) {
		super(act, theme);
		this.act = act;
		setContentView(R.layout.xiaomi_auto_dialog);
		Button open_set = (Button) findViewById(R.id.open_set);
		open_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OpenAutoStartSet();
				// Dismissed after the settings screen is started, so the dialog is already gone
				// when the user comes back.
				dismiss();
			}
		});
	}

	/**
	 * 打开MIUI的自启动管理，系统没有该页面时打开本应用的详情设置
	 */
	private void OpenAutoStartSet() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.miui.securitycenter",
				"com.miui.permcenter.autostart.AutoStartManagementActivity"));
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent setting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + act.getPackageName()));
			act.startActivity(setting);
		}
	}
}
