/*
 * Shows the forum home screen: a pull-to-refresh list of posts, a bottom tab bar, a new-post
 * button and a title menu. onCreate binds the views in initUI, swaps in a no-network view when
 * offline, attaches the message float view, and hands the list and its container to BbsListView,
 * which loads AppConfig.BBSINDEXURL. The post list data and the page counter are static fields of
 * Bbs_List_Adapter and BbsListView, so they are shared state. onActivityResult resets both and
 * reloads. Posting, the settings tab and the title menu all check login first; without login the
 * first two open the signup page in WebServer_Activity.
 */
package com.sydavo.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.baike.MainActivity;
import com.sydavo.bbs.adapter.Bbs_List_Adapter;
import com.sydavo.bbs.adapter.Bbs_More_List_Menu_Adapter;
import com.sydavo.bbs.imgutil.Res;
import com.sydavo.bbs.view.BbsView;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.User_MainActivity;
import com.sydavo.usercenter.WebServer_Activity;
import com.sydavo.util.L;
import com.sydavo.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 百科圈子首页
 */
public class HH_FarmBbsActivity extends InstrumentedActivity {

	public static final String MESSAGE_RECEIVED_ACTION = "com.sydavo.jpush.MESSAGE_RECEIVED_ACTION";
	private ACProgressFlower mProgressDialog;

	private RelativeLayout bbs_list_layout;// 刷新列表布局
	private View BBSViewLayout;
	private Bbs_List_Adapter bbsAdapter;
	private BbsListView blv;
	private ImageView bbs_posts;
	private PullToRefreshListView bbs_listview;// 刷新列表

	private TextView bbs_main_title;
	private TextView main_hh_menu_bbs;
	private TextView main_hh_menu_baike;
	private TextView main_hh_menu_set;// 设置
	private Bbs_Msg_LayOut bbs_msg;// 消息提醒按钮

	private Context ct;
	private PopupWindow popupWindow;
	private LinearLayout poplayout;
	private Bbs_More_List_Menu_Adapter bbs_menu_adapter;

	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, because initUI looks up every view with
		// findViewById.
		setContentView(R.layout.bbs_index_activity);
		Util.initExternalDir(false);
		ct = this;
		// initUI must run before LoadData and before BbsListView is built, since both use
		// bbs_list_layout and bbs_listview, which only initUI assigns.
		initUI();
		Res.init(this);
		LoadData();
		// The message float view comes from a shared instance. It is created here, removed in
		// onStop and created again in onRestart, so it only shows while this screen is visible.
		bbs_msg = Bbs_Msg_LayOut.getInstance();
		bbs_msg.createFloatView(this);
		// The list view was inflated detached in initUI and is not added to the screen here; it is
		// passed together with the container bbs_list_layout. loadData runs even when LoadData has
		// just shown the offline view.
		blv = new BbsListView(ct, bbs_listview, bbs_list_layout,
				AppConfig.BBSINDEXURL);
		blv.loadData();
		init();
		// 小米设置
		new Check_XiaoMi(this).showMiaoMiSet();
	}

	/** 处理推送 */
	private void init() {
		// 初始化极光推送
		JPushInterface.init(getApplicationContext());
	}

	private void initUI() {
		bbs_main_title = (TextView) findViewById(R.id.bbs_main_title);
		bbs_main_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int y = bbs_main_title.getBottom();
				showPopupWindow(bbs_main_title.getWidth() / 2, y);
			}
		});
		bbs_list_layout = (RelativeLayout) findViewById(R.id.bbs_list_layout);// 刷新内容主布局
		bbs_list_layout.setGravity(Gravity.CENTER);
		bbs_posts = (ImageView) findViewById(R.id.bbs_posts);
		bbs_posts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(HH_FarmBbsActivity.this, "sns_new_post");// Umeng事件统计
				// When logged in, the post screen opens with request code 1, so onActivityResult
				// reloads the list on return. Otherwise the signup web page opens instead.
				if (User_Info.checkUserLogin(ct)) {
					Intent intent = new Intent();
					intent.setClass(ct, Post_Bbs_Activity.class);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Intent intent = new Intent();
					intent.putExtra("request_url",
							"https://api.farm.example/app/index.php?r=wap/default/signup");
					intent.setClass(ct, WebServer_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				}
			}

		});

		main_hh_menu_bbs = (TextView) findViewById(R.id.main_hh_menu_bbs);
		// Marks this tab as the selected one with the highlight colour and the selected icon; the
		// other tabs keep their layout defaults.
		main_hh_menu_bbs.setTextColor(Color.parseColor("#2ddca3"));
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_tab_mine_selected);
		main_hh_menu_bbs.setCompoundDrawablesWithIntrinsicBounds(null,
				drawable, null, null);
		main_hh_menu_baike = (TextView) findViewById(R.id.main_hh_menu_baike);

		main_hh_menu_baike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ct, MainActivity.class);
				ct.startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				// finish so that switching tabs replaces this screen instead of stacking it under
				// the encyclopedia screen.
				finish();
			}
		});
		main_hh_menu_set = (TextView) findViewById(R.id.main_hh_menu_set);
		main_hh_menu_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same login gate as the post button: the user center when logged in, otherwise
				// the signup web page.
				if (User_Info.checkUserLogin(ct)) {
					Intent intent = new Intent();
					intent.setClass(ct, User_MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				} else {
					Intent intent = new Intent();
					intent.putExtra("request_url",
							"https://api.farm.example/app/index.php?r=wap/default/signup");
					intent.setClass(ct, WebServer_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				}
			}
		});
		// Inflated with a null parent, so the pull-to-refresh list is not part of the content view
		// at this point.
		BBSViewLayout = getLayoutInflater().inflate(
				R.layout.pulltorefresh_listview, null);
		bbs_listview = (PullToRefreshListView) BBSViewLayout
				.findViewById(R.id.pull_refresh_list);
		// The adapter is attached before BbsListView is created, so the list already has its
		// adapter when loading starts.
		bbsAdapter = new Bbs_List_Adapter(ct);
		bbs_listview.setAdapter(bbsAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 清空原始数据
		Bbs_List_Adapter.bbs_list_data.clear();
		BbsListView.mPage = 0;
		blv.loadData();
	}

	private void LoadData() {
		// Only handles the offline case by replacing the container's content with the no-network
		// view; when online nothing happens here and loading is left to BbsListView.
		if (!MachienSet.getNetworkIsAvailable(ct)) {
			bbs_list_layout.removeAllViews();
			bbs_list_layout.addView(BbsView.NoNetWork(ct));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Bbs_List_Adapter.bbs_list_data.size() > 0) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and start are reported under the same name from getPageName, so each
		// resume/pause pair brackets one visit.
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		// Only reached after onStop, so the float view removed in onStop is shown again when
		// returning to this screen.
		L.p("Activity onRestart");
		super.onRestart();
		// 悬浮层消息提醒效果
		bbs_msg.createFloatView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		bbs_msg.removeView();
		L.p("activity stop");
	}

	/**
	 * Builds a new popup on every call. Its width is half the screen in pixels (1080 px gives 540)
	 * and its height is 50 dp. It is shown centred at the top with a 73 dp offset, anchored to the
	 * title's window.
	 */
	public void showPopupWindow(int x, int y) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		poplayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bbs_more__list_menu, null);
		ListView poplistview = (ListView) poplayout
				.findViewById(R.id.lv_dialog);
		bbs_menu_adapter = new Bbs_More_List_Menu_Adapter(this, "");
		poplistview.setAdapter(bbs_menu_adapter);

		// 创建PopupWindow对象
		popupWindow = new PopupWindow(poplayout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth((screenWidth / 2));
		popupWindow.setHeight(Util.dip2px(this, 50));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// 设置显示的视图
		popupWindow.setContentView(poplayout);
		L.w("screenWidth=" + screenWidth + "poplayout=" + poplayout.getWidth());
		popupWindow.showAtLocation(bbs_main_title, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, Util.dip2px(this, 73));
		// The clicked position is not checked: any row opens the user's own posts when logged in,
		// and shows a toast otherwise.
		poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (bbs_menu_adapter != null) {
					if (User_Info.checkUserLogin(ct)) {
						// 显示我的帖子
						Intent intent = new Intent();
						intent.setClass(ct, HH_FarmMyBBSActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						hhUtil.DisplayToast(ct, "您还没有登录");
					}

				}
				// The popup is dismissed and the reference dropped after every click, whether or
				// not the user was logged in.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Returns the simple class name, here "HH_FarmBbsActivity", used as the analytics page name.
	 */
	public String getPageName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Creates a new progress dialog on each call. hideLoading checks for null and clears the
	 * field, so calling it when nothing is shown does nothing.
	 */
	protected void showLoading() {
		mProgressDialog = new ACProgressFlower.Builder(this).direction(
				100).themeColor(Color.WHITE)
				.text(getResources().getString(R.string.data_is_loading))
				.fadeColor(Color.DKGRAY).build();
		mProgressDialog.show();
	}

	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
