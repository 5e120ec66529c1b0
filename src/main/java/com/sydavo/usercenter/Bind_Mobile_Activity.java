/*
 * Phone binding screen. It validates a phone number and locks the send-code button for 60 seconds,
 * using a background thread that posts to a main-thread Handler. When binding is confirmed, it
 * checks the code and password fields. Each accepted send disables the button, and only the
 * Handler's end message enables it again. A counter caps sends at AppConfig.SEND_VERIFY_COUNT.
 * Passing every bind check only shows a toast.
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
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.Util;

public class Bind_Mobile_Activity extends StatisticActivity {

	private Context ct;
	private EditText user_mobile;//手机号码
	private Button send_verify;//发送验证码

	private EditText input_mobile_verify;
	private EditText input_password;
	
	private Button sure_bind_mobile;
	private Button already_bind;
	private TextView back_title;//返回上一级
	/**
	 * Seconds elapsed in the current lockout; the countdown thread raises it and the Handler
	 * resets it to 0.
	 */
	private int timenum=0;
	/**
	 * Counts accepted sends for this Activity instance only, so recreating the screen resets the
	 * count.
	 */
	private int send_verify_count=0;//已经发过的短信验证码计数
	private final int TIME_SYN_START = 1;
	private final int TIME_SYN_END = 0;
	/** Called when the activity is first created. */  
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.user_center_bind_mobile_activity);

		ct=this;
		initUi();
	}
	private void initUi(){  
		back_title=(TextView)findViewById(R.id.back_title);  
		back_title.setText("邦定手机");
		back_title.setOnClickListener(new View.OnClickListener() {  
				
				public void onClick(View v) {  
					Bind_Mobile_Activity.this.finish();  
					Bind_Mobile_Activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}  
		});
		//编辑手机号码
		user_mobile=(EditText)findViewById(R.id.user_mobile);
		user_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);

		String AutoGetMobile= Util.GetMobile(ct);//检查是否自动获取了手机号码
		// A detected number is filled in only if it is exactly 11 characters long.
		if(AutoGetMobile!=null &&AutoGetMobile.length()==11){
			user_mobile.setText(AutoGetMobile);
		}
		//编辑短信验证码
		input_mobile_verify=(EditText)findViewById(R.id.input_mobile_verify);
		input_mobile_verify.setInputType(InputType.TYPE_CLASS_NUMBER);
		//编辑密码
		input_password=(EditText)findViewById(R.id.input_password);
		//发送验证码按钮
		send_verify=(Button)findViewById(R.id.send_verify);
		//确定邦定手机按钮
		sure_bind_mobile=(Button)findViewById(R.id.sure_bind_mobile);
		//已拥有邦定手机
		already_bind=(Button)findViewById(R.id.already_bind);

		//发送手机验证码
		send_verify.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {  
				// With a limit of 3, counts 0 to 2 give three sends.
				if(send_verify_count< AppConfig.SEND_VERIFY_COUNT){
					String UserInputMobileNumber=user_mobile.getText().toString();
					if(UserInputMobileNumber==null || UserInputMobileNumber.equals("")){
						hhUtil.DisplayToast(ct,"请输入您的手机号");
					}else if(!Util.isMobile(UserInputMobileNumber)){
						hhUtil.DisplayToast(ct,"请输入正确的手机号");
					}else{
						//手机号码没有问题，开始倒计时
						send_verify.setEnabled(false);
						Countdown();
						// The counter rises only when the number passes both checks, so rejected
						// input does not use up a send.
						send_verify_count++;
					}
				}else{
					hhUtil.DisplayToast(ct,"亲！今天发送的验证码已经超过上限3次！");
				}

			}  
		});
		//确定邦定手机
		sure_bind_mobile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {  
				String UserInputMobileNumber=user_mobile.getText().toString().trim();//用户输入的手机号码
				String sms_verify=input_mobile_verify.getText().toString().trim();//用户输入的短息验证码
				String user_password=input_password.getText().toString().trim();//用户输入的密码

				boolean check_input=true;//数据校验结果 true=没有问题

				if(!Util.isMobile(UserInputMobileNumber)){
					hhUtil.DisplayToast(ct,"请输入正确的手机号");
					check_input=false;
				}
				if(check_input){
					if(sms_verify==null || sms_verify.equals("")){
						hhUtil.DisplayToast(ct,"请输入验证码");
						check_input=false;
					}else if(sms_verify.length()!=6){
						hhUtil.DisplayToast(ct,"请输入长度为6位的短信验证码");
						check_input=false;
					}
				}
				if(check_input){
					if (user_password == null || user_password.equals("")) {  
						hhUtil.DisplayToast(ct,"请输入密码");  
						check_input = false;  
					 }else if (user_password.length() <= 5) { 
						 hhUtil.DisplayToast(ct,"密码最小长度为6位");
						 check_input=false;
					 }
				}
				
				if(!check_input){
					//当前输入校验未通过 不做任何操作
				}else{
					hhUtil.DisplayToast(ct,"验证完成，向服务器提交数据");
					
				}
			}  
		});

	}
	
	private void Countdown(){
		new Thread(new Runnable() {
			public void run() {
				// Runs 61 passes. Each of the first 60 sleeps one second, raises timenum to a
				// value from 1 to 60 and posts a start message; the 61st pass finds timenum at 60
				// and posts the end message.
				for (int i = 0; i <= 60; i++) {
					Message msgStart = Message.obtain();
					if(timenum<=59){
						try { 
							Thread.sleep(1000); 
							timenum++;
							msgStart.what = TIME_SYN_START; 
							mHandler.sendMessage(msgStart);
						}catch(InterruptedException e) { 
							e.printStackTrace(); 
						} 
					}else{
						msgStart.what = TIME_SYN_END; 
						mHandler.sendMessage(msgStart);
					}
					
				}
			}
		}).start();
	}
	
	/**
	 * Created on the main thread together with the Activity, so messages from the countdown thread
	 * are handled on the UI thread, where the button may be changed.
	 */
	Handler mHandler = new Handler()
	{ 
	    public void handleMessage(Message msg)
	    { 
	        switch (msg.what)
	        { 
	  
	        case TIME_SYN_START: 
	        { 
	        	// Shows the elapsed seconds counting up; for example, after one second the label
	        	// reads 发送验证码(1).
	        	send_verify.setText("发送验证码("+timenum+")");
	            break; 
	        }
	        case TIME_SYN_END: 
	        { 
	        	send_verify.setText("发送验证码");
	        	send_verify.setEnabled(true);
	        	// Resetting here lets the next send start a fresh 60-second run.
	        	timenum=0;
	            break; 
	        }
	        default: 
	            break; 
	        } 
	    } 
	}; 
	
	
	// 返回键关闭页面并播放切换动画  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			this.finish();  
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);  
			// Consuming the key skips the default back handling, so only this finish with the
			// slide-right animation runs.
			return true;  
		}
		return super.onKeyDown(keyCode, event);  
	}  
}
