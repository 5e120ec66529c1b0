/*
 * Builds the user-center screen: a header with the stored user name, ID and avatar, a list of
 * entries sized to show every row, a logout action and a bottom tab menu. onCreate fills
 * usercenter_list before initView, because initView gives that list to the adapter and sets the
 * ListView height from its length. A click on a list row is routed by that entry's tag string to
 * another activity; the message-center row first asks the server for unread counts. The user name
 * and avatar are read again from SharedPreference in onRestart, so changes made on other screens
 * show when the user comes back.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.adapter.User_Center_ListAdapter;
import com.sydavo.baike.MainActivity;
import com.sydavo.baseinfo.User_Center_BaseInfo;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.config.hhUtil;
import com.sydavo.im.Main_Activity;
import com.sydavo.sydavo.R;
import com.sydavo.network.request.MessageCountRequest;
import com.sydavo.network.response.MessageCountResponse;
import com.sydavo.question.MessageCenterActivity;
import com.sydavo.question.QuestionListActivity;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.Area_Db_Sql;
import com.sydavo.util.SharedPreference;
import com.sydavo.util.Util;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class User_MainActivity extends StatisticActivity {
	/**
	 * The activity itself, kept as the Context for preference reads, intents and toasts.
	 */
	private Context ct;
	
	/**
	 * Created in initView and used again by onRestart, so onRestart relies on initView having
	 * already run.
	 */
	private LoadUserIco loaduserico;
	private CircularImage userico;
	private TextView username;
	private TextView userid;
	
	private RelativeLayout user_base_info_relative; 
	private ListView about_app;
	/**
	 * Filled once by initListData. The row click handler uses the clicked position as an index
	 * into this list, so its order must match the adapter's rows.
	 */
	private List<User_Center_BaseInfo> usercenter_list=new ArrayList<User_Center_BaseInfo>();
	
	TextView main_hh_menu_bbs,main_hh_menu_baike,main_hh_menu_set;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		ct=this;
		
		// Must run before initView, which reads the size and contents of usercenter_list.
		initListData();
		
		initView();
		
		initButton();
		
		Area_Db_Sql.initArea(ct);//初始化地址
		
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		userico=(CircularImage)findViewById(R.id.user_ico);
		
		username=(TextView)findViewById(R.id.username);
		username.setText(SharedPreference.ReadLineValues(ct, "USER_NAME"));
		
		TextView logout=(TextView)findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(User_MainActivity.this, "setting_logout_click");
				// Logout resets USER_ID to 0 and sets the session, mobile, file path and avatar
				// entries to empty strings.
				SharedPreference.WriteXmlValues(ct,"USER_SESSION","");
				SharedPreference.WriteXmlValues(ct,"USER_ID",0);
				SharedPreference.WriteXmlValues(ct,"USER_MOBILE","");
				SharedPreference.WriteXmlValues(ct,"USER_FILE_PATH","");
				SharedPreference.WriteXmlValues(ct,"USER_ICO","");
				hhUtil.DisplayToast(ct, "您已安全退出");
				Intent intent=new Intent();
				// After logout the forum screen is opened, and this activity stays on the back
				// stack.
				intent.setClass(ct, HH_FarmBbsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
			}
		});
		
		userid=(TextView)findViewById(R.id.userid);
		// Shows the stored integer ID after the "ID号：" label; after a logout it reads 0.
		userid.setText("ID号："+SharedPreference.ReadLineIntValues(ct, "USER_ID"));
		
		
		user_base_info_relative=(RelativeLayout)findViewById(R.id.user_base_info_relative);
		
		
		about_app=(ListView)findViewById(R.id.about_app);
		about_app.setAdapter(new User_Center_ListAdapter(usercenter_list, ct));
		
		ViewGroup.LayoutParams lp=about_app.getLayoutParams();
		// Allows 65dp for each row so the list is tall enough for all entries. With nine entries
		// this is 9 × 65 = 585dp, which Util.dip2px converts to pixels.
		lp.height=Util.dip2px(this, usercenter_list.size()*65);
		about_app.setLayoutParams(lp);
		
		loaduserico=new LoadUserIco();
		// Loads the avatar into the circular image view.
		loaduserico.SetIco(ct, userico);
		
		//跳转到用户基本信息列表
		user_base_info_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(ct, My_Base_Info_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		//根据单击的列表项跳转到不同的页面
		about_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				 // Rows are matched by tag, not by position or display text, so reordering the
				 // arrays in initListData keeps each row going to the same screen.
				 String UserClickContext=usercenter_list.get(position).getTag();
				 if(UserClickContext.equals("Bind_Mobile")){
					 Intent intent=new Intent();
					 intent.setClass(ct, Bind_Mobile_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				 }else if(UserClickContext.equals("Edit_Pwd")){
					 MobclickAgent.onEvent(User_MainActivity.this, "setting_modify_password_click");
					 Intent intent=new Intent();
					 intent.setClass(ct, Edit_Pwd_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				 }else if(UserClickContext.equals("Feed_Back")){
					 MobclickAgent.onEvent(User_MainActivity.this, "setting_feedback_click");
					 Intent intent=new Intent();
					 intent.setClass(ct, Feed_Back_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				 }else if(UserClickContext.equals("News_Msg")){
					 Intent intent=new Intent();
					 intent.setClass(ct, News_Msg_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }else if(UserClickContext.equals("About_HAHA")){
					 Intent intent=new Intent();
					 intent.setClass(ct, About_HAHA_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }
				 else if(UserClickContext.equals("MyQuestion")){
					 //我的问题

					 MobclickAgent.onEvent(User_MainActivity.this, "setting_my_question_click");
					 Intent intent=new Intent();
					 intent.setClass(ct, QuestionListActivity.class);
					 // Opens the question list with the isMyQuestionList flag set to true.
					 intent.putExtra("isMyQuestionList", true);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }
				 else if(UserClickContext.equals("MyAnswer")){
					 //我的回答
					 MobclickAgent.onEvent(User_MainActivity.this, "setting_my_answer_click");
					 Intent intent=new Intent();
					 intent.setClass(ct, MessageCenterActivity.class);
					 // The extra key is spelled "scence" here, and the value "MyAnswers" selects
					 // the scene passed to MessageCenterActivity.
					 intent.putExtra("scence", "MyAnswers");
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }
				 else if(UserClickContext.equals("Msg_Center")){
					 //消息中心：先取未读数，取不到时不带未读数打开
					 DataLite.getInstance().request(new MessageCountRequest(), new RequestResultDelegate() {
						 @Override
						 public void onSuccess(Request<?> sender, Response result) {
							 // The cast assumes that DataLite returns a MessageCountResponse for a
							 // MessageCountRequest.
							 MessageCountResponse r = (MessageCountResponse) result;
							 openMessageCenter(new Intent().putExtra("answerCount", r.getReplys()).putExtra("appendCount", r.getAppends()));
						 }

						 @Override
						 public void onFail(Request<?> sender, DataLiteException ex) {
							 openMessageCenter(new Intent());
						 }
					 });
				 }
				 else if(UserClickContext.equals("Ask_LaoHa")){
					 //咨询老哈
					 Intent intent=new Intent();
					 intent.setClass(ct, Main_Activity.class);
					 startActivity(intent);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }
			}
		});
	}
	/**
	 * Used by both message-center callbacks. It sets the target class on the intent it is given
	 * and keeps any extras that intent already carries.
	 */
	private void openMessageCenter(Intent intent){
		intent.setClass(ct, MessageCenterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the avatar and name each time the user returns to this activity.
		loaduserico.SetIco(ct, userico);
		username.setText(SharedPreference.ReadLineValues(ct, "USER_NAME"));
	}
	/*
	 * 初始化列表数据
	 */
	private void initListData(){
		// The two arrays are parallel: tag i pairs with label i, so both must keep the same length
		// and order. For example, index 2 pairs "Msg_Center" with 消息中心.
		String[] arrayListTag=new String[]{"MyQuestion","MyAnswer","Msg_Center","Ask_LaoHa","Bind_Mobile","Edit_Pwd","Feed_Back","News_Msg","About_HAHA"};
		String[] arrayListData=new String[]{"我的问题","我的回答","消息中心","咨询老哈","绑定手机","修改密码","意见反馈","最新公告","关于哈哈农场"};
		for (int i = 0; i < arrayListTag.length; i++) {
			User_Center_BaseInfo ucinfo=new User_Center_BaseInfo();
			ucinfo.setTag(arrayListTag[i]);
			ucinfo.setKeyValue(arrayListData[i]);
			usercenter_list.add(ucinfo);
		}
	}
	/**
	 * 初始化底部菜单
	 */
	private void initButton(){
		main_hh_menu_bbs=(TextView)findViewById(R.id.main_hh_menu_bbs);
		main_hh_menu_baike=(TextView)findViewById(R.id.main_hh_menu_baike);
		main_hh_menu_set=(TextView)findViewById(R.id.main_hh_menu_set);
		
		// Highlights this screen's own tab in the bottom menu. The tab's click listener is empty
		// because this screen is already showing.
		main_hh_menu_set.setTextColor(Color.parseColor("#2ddca3"));
		
		Drawable drawable=getResources().getDrawable(R.drawable.set_selected);
		main_hh_menu_set.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		
		main_hh_menu_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		main_hh_menu_baike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ct, MainActivity.class);
				ct.startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				// Switching tabs finishes this activity so tab screens do not pile up on the back
				// stack. System.gc() is only a hint to the runtime.
				User_MainActivity.this.finish();
				System.gc();
			}
		});
		
		main_hh_menu_bbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ct, HH_FarmBbsActivity.class);
				ct.startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				User_MainActivity.this.finish();
				System.gc();
			}
		});
	}
}
