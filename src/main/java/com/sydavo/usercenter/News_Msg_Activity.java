/*
 * Shows the announcements screen. It inflates the layout, sets the title text and makes the back
 * label finish the activity with a slide-right animation; no content is loaded in code.
 */
package com.sydavo.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydavo.statistic.StatisticActivity;
import com.sydavo.sydavo.R;

/**
 * 最新公告
 */
public class News_Msg_Activity extends StatisticActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_news_msg_activity);
		TextView set_title = (TextView) findViewById(R.id.set_title);
		set_title.setText("最新公告");
		TextView back_title = (TextView) findViewById(R.id.back_title);
		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
