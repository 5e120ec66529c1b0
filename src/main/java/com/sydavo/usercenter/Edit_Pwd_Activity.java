/*
 * Lets a user change their password: the screen collects a phone number, a code field and a new
 * password, checks them on the UI thread, and posts the code and the new password to
 * AppConfig.EDIT_PWD from a worker thread. Worker threads never touch views; they write resultMsg
 * or timenum and post a message, and mHandler or editPwdResult, both created on the main thread,
 * update the buttons. The send-code button disables itself for 60 seconds through Countdown and
 * counts its uses. A successful change closes the screen with the same slide animation used by the
 * back arrow and the back key.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.Util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Pwd_Activity extends StatisticActivity {
	private EditText user_mobile,input_mobile_verify,input_password;
	private Button send_verify,eidt_pwd_ok;
	private TextView back_title, set_title;
	private Context ct;
	// 等待倒计时
	private int timenum = 0;
	// 发送验证码次数
	private int send_verify_count = 0;
	// 服务器返回的消息提示
	private String resultMsg;
	// 倒计时用的常量
	private final int TIME_SYN_START = 1;
	private final int TIME_SYN_END = 0;
	/**
	 * 用handle来接收消息
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so only this handler changes the send button;
			// TIME_SYN_START shows timenum, which Countdown has already advanced, e.g. after the
			// third tick the label reads 发送验证码(3).
			switch (msg.what) {
			case TIME_SYN_START:
				send_verify.setText("发送验证码(" + timenum + ")");
				break;
			case TIME_SYN_END:
				send_verify.setText("发送验证码");
				send_verify.setEnabled(true);
				// Resetting to 0 lets the next Countdown run its full 60 ticks; if timenum stayed
				// at 60, that loop would send TIME_SYN_END on every pass at once.
				timenum = 0;
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_edit_pwd_activity);
		// ct is this activity, used as the Context for toasts, the phone lookup and the HTTP call.
		ct = this;
		initUi();
	}
	private void initUi(){
		set_title = (TextView) findViewById(R.id.set_title);
		back_title = (TextView) findViewById(R.id.back_title);
		set_title.setText("修改密码");
		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		user_mobile = (EditText) findViewById(R.id.user_mobile);
		user_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		String AutoGetMobile = Util.GetMobile(ct);
		// A looked-up number is prefilled only when it has exactly 11 characters; null or any
		// other length leaves the field empty.
		if (AutoGetMobile != null && AutoGetMobile.length() == 11) {
			user_mobile.setText(AutoGetMobile);
		}
		input_mobile_verify = (EditText)findViewById(R.id.input_mobile_verify);
		input_mobile_verify.setInputType(InputType.TYPE_CLASS_NUMBER);
		input_password = (EditText)findViewById(R.id.input_password);
		send_verify = (Button)findViewById(R.id.send_verify);
		eidt_pwd_ok = (Button)findViewById(R.id.eidt_pwd_ok);
		send_verify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The limit counts taps in this activity instance only, since send_verify_count is
				// an instance field that starts at 0.
				if (send_verify_count < AppConfig.SEND_VERIFY_COUNT) {
					String UserInputMobileNumber = user_mobile.getText().toString();
					if (UserInputMobileNumber != null && !UserInputMobileNumber.equals("")) {
						if (!Util.isMobile(UserInputMobileNumber)) {
							hhUtil.DisplayToast(ct, "请输入正确的手机号");
						} else {
							// Disabling before Countdown starts keeps a second tap from starting a
							// second timer thread that would advance the same timenum.
							send_verify.setEnabled(false);
							Countdown();
							send_verify_count++;
						}
					} else {
						hhUtil.DisplayToast(ct, "请输入您的手机号");
					}
				} else {
					hhUtil.DisplayToast(ct, "亲！今天发送的验证码已经超过上限3次！");
				}
			}
		});
		eidt_pwd_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// All three inputs are trimmed, so an entry of only spaces counts as empty.
				String UserInputMobileNumber = user_mobile.getText().toString().trim();
				String sms_verify = input_mobile_verify.getText().toString().trim();
				String user_password = input_password.getText().toString().trim();
				boolean check_input = true;
				if (!Util.isMobile(UserInputMobileNumber)) {
				}
				
				if (check_input) {
					// The text of this code box is what editpwds later sends as oldPwd.
					if (sms_verify != null && !sms_verify.equals("")) {
						
					} else {
						hhUtil.DisplayToast(ct, "请输入原始密码");
						check_input = false;
					}
				}
				
				if (check_input) {
					if (user_password != null && !user_password.equals("")) {
						// Six characters is the minimum after trimming: "abcde" (5) is rejected,
						// "abcdef" (6) passes.
						if (user_password.length() <= 5) {
							hhUtil.DisplayToast(ct, "密码最小长度为6位");
							check_input = false;
						}
					} else {
						hhUtil.DisplayToast(ct, "请输入新密码");
						check_input = false;
					}
				}
				
				if (check_input) {
					// The button stays disabled until editPwdResult gets a what=1 reply; on success
					// the screen closes instead.
					editpwds(sms_verify, user_password);
					// The reply handler cannot run until this click handler returns on the main
					// thread, so changing the label after starting the thread still happens first.
					eidt_pwd_ok.setText("正在提交信息...");
					eidt_pwd_ok.setEnabled(false);
				}
				
			}
		});
	}
	/**
	 * 提交修改密码信息
	 * 
	 * @param oldpwd
	 * @param newPwd
	 */
	private void editpwds(final String oldpwd, final String newPwd) {
		// Network I/O runs off the main thread; each parsed reply and each caught exception ends
		// in exactly one message to editPwdResult.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 没有应答或应答读不出 msg 时，失败提示用这一句
				resultMsg = "哎呀！网络信号不好，提交失败，请再次提交一次哦";
				try {
					String json = SydaVoHttp.HH_HttpPost(ct,
							AppConfig.EDIT_PWD, SydaVoHttp
							.postPair("oldPwd=" + oldpwd + "," + "newPwd="
									+ newPwd));
					try {
						JSONObject jobject = new JSONObject(json);
						// resultMsg is set before the message is sent, so case 1 of editPwdResult can
						// show it.
						resultMsg = jobject.getString("msg");
						// A missing or null result counts as -1, so only an explicit 0 means
						// success; e.g. {"msg":"x","result":2} gives what=1 and the toast "x". If
						// msg is absent, getString throws and the catch below sends what=1 with
						// the default text still in resultMsg.
						int result = jobject.isNull("result") ? -1
								: jobject.getInt("result");
						if (result == 0) {
							Message msgStart = new Message();
							msgStart.what = 0;
							editPwdResult.sendMessage(msgStart);
						} else {
							Message msgStart = new Message();
							msgStart.what = 1;
							editPwdResult.sendMessage(msgStart);
						}
					} catch (JSONException | NullPointerException e) {// 应答不是 JSON（非 200 时 json 为 null）
						e.printStackTrace();
						editPwdResult.sendEmptyMessage(1);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					editPwdResult.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					editPwdResult.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 修改密码结果Handler
	 */
	private Handler editPwdResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					hhUtil.DisplayToast(ct, "密码修改成功，请牢记您的新密码");
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case 1:
					// Restores the label and button so the user can correct the input and submit
					// again.
					eidt_pwd_ok.setText("确定");
					eidt_pwd_ok.setEnabled(true);
					hhUtil.DisplayToast(ct, resultMsg);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Ticks once a second on its own thread: with timenum at 0, the first 60 passes sleep and
	 * raise it to 1 through 60, and the 61st pass sees 60 and sends TIME_SYN_END, so the button
	 * comes back after about 60 seconds.
	 */
	private void Countdown() {
		Thread th = new Thread(new Runnable() { // 另打开一条线程计时倒计时
					@Override
					public void run() {
						for (int i = 0; i <= 60; i++) {
							Message msgStart = Message.obtain();
							if (timenum <= 59) {
								try {
									Thread.sleep(1000);
									timenum++;
									msgStart.what = TIME_SYN_START;
									mHandler.sendMessage(msgStart);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								msgStart.what = TIME_SYN_END;
								mHandler.sendMessage(msgStart);
							}
						}
					}
				});
		th.start();
	}
	/**
	 * 当用户点击返回键时的特殊处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; returning true keeps the default handling from also running, and
		// the screen leaves with the same slide animation as back_title.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
