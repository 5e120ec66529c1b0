/*
 * Screen that shows a fixed title, icon and version text; its update button only shows an "already
 * latest" toast. The on-screen back label and the hardware back key both close it with the same
 * slide-right transition.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;

public class About_HAHA_Activity extends StatisticActivity {

	private TextView set_title;//标题
	private ImageView hhimg;//哈哈农场图标
	private TextView about_text;//版本号
	private TextView back_title;//返回上一级
	private Button check_update;//检查更新 
	
	private Context ct;
	
	/** Called when the activity is first created. */  
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.user_center_about_hh_activity);
		// Kept so the anonymous click listener below can pass a Context to the toast helper.
		ct=this;

		set_title=(TextView)findViewById(R.id.set_title);
		set_title.setText("关于哈哈农场");
		hhimg=(ImageView)findViewById(R.id.about_hh_img);
		about_text=(TextView)findViewById(R.id.about_hh_text);
		check_update=(Button)findViewById(R.id.check_update);
		hhimg.setImageResource(R.drawable.about_hh);
		about_text.setText("哈哈农场 V：2.0.2");
		check_update.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					hhUtil.DisplayToast(ct,"已经是最新版！");
				}
		});
		back_title=(TextView)findViewById(R.id.back_title);
		back_title.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					About_HAHA_Activity.this.finish();
					// Called right after finish so that the closing uses the slide-right animation
					// instead of the default one.
					About_HAHA_Activity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			// Returning true consumes the back key, so the default back handling does not run as
			// well as this animated finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
