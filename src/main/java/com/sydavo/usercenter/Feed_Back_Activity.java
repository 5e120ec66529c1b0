/*
 * Collects feedback text and an optional numeric contact, then posts them to AppConfig.FEED_BACK
 * on a worker thread. The worker never touches views; it sends what=1 to the feedback handler when
 * the reply body is exactly "1", and what=0 for any other reply or for a caught
 * ClientProtocolException or IOException. The handler runs on the main thread. It either shows a
 * failure toast and keeps the screen open, or thanks the user and closes the screen with the slide
 * animation also used by the back arrow and the back key.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class Feed_Back_Activity extends StatisticActivity {
	private EditText feed_back_info,feed_back_contact;
	private TextView submit_feed_back;
	private Context ct;
	private TextView back_title, set_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_feed_back_activity);
		ct = this;
		init();
	}
	private void init(){
		back_title = (TextView) findViewById(R.id.back_title);
		set_title = (TextView)findViewById(R.id.set_title);
		set_title.setText("意见反馈");
		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		feed_back_info = (EditText)findViewById(R.id.feed_back_info);
		submit_feed_back = (TextView)findViewById(R.id.submit_feed_back);
		feed_back_contact = (EditText)findViewById(R.id.feed_back_contact);
		feed_back_contact.setInputType(InputType.TYPE_CLASS_NUMBER);
		submit_feed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user_input_context = feed_back_info.getText().toString().trim();
				String user_feed_back_contact = feed_back_contact.getText().toString().trim();
				// Both inputs are trimmed, so feedback made only of spaces is rejected.
				if (user_input_context == null || user_input_context.equals("")) {
					hhUtil.DisplayToast(ct, "亲！您没有填写反馈内容呀！");
				} else {
					if (user_feed_back_contact == null || user_feed_back_contact.equals("")) {
						// A blank contact is sent as "000", so the contact= part of the request is
						// never empty.
						user_feed_back_contact = "000";
					}
					postFeed(user_input_context, user_feed_back_contact);
				}
			}
		});
	}
	/**
	 * 提交回馈信息
	 * 
	 * @param content
	 * @param contact
	 */
	private void postFeed(final String content, final String contact) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Content and contact are joined into one comma-separated string,
					// "content=…,contact=…", for postPair.
					String json = SydaVoHttp.HH_HttpPost(ct,AppConfig.FEED_BACK, SydaVoHttp.postPair("content="+ content + "," + "contact="+ contact));
					// Comparing from the literal side keeps a null reply from throwing; a null
					// reply simply takes the failure branch.
					if ("1".equals(json)) {
						Message msgStart = new Message();
						msgStart.what = 1;
						feedback.sendMessage(msgStart);
					} else {
						Message msgStart = new Message();
						msgStart.what = 0;
						feedback.sendMessage(msgStart);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					feedback.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					feedback.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 提交反馈结果Handler
	 */
	private Handler feedback = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					// Failure leaves the inputs as typed so the user can submit again.
					hhUtil.DisplayToast(ct, "哎呀！网络信号不好，提交失败，请再次提交一次哦");
					break;
				case 1:
					hhUtil.DisplayToast(ct, "提交成功！感谢您的反馈与支持");
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * 当用户点击返回键时的特殊处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the default handling does not also run, and the screen closes with
		// the same slide animation as back_title.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
