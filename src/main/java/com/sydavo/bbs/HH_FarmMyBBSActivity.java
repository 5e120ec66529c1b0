/*
 * Lists the posts of one user: either the signed-in user ("my posts") or another user named in the
 * launching intent. onCreate reads the userid and username extras, then initUI chooses the title,
 * back button and request URL by comparing the id with the stored USER_ID. Next it shows a loading
 * placeholder, and MyBbsListView is created with that URL and the id. Loading starts in onCreate
 * and is requested again in every onResume. On the own-posts screen, the title opens a popup menu
 * leading back to the forum home.
 */
package com.sydavo.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.bbs.adapter.Bbs_More_List_MyMenu_Adapter;
import com.sydavo.bbs.adapter.MyBbs_List_Adapter;
import com.sydavo.bbs.imgutil.Res;
import com.sydavo.bbs.view.BbsView;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.User_Info;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;
import com.sydavo.util.Util;

/**
 * 百科圈子首页-我的贴子
 */
public class HH_FarmMyBBSActivity extends StatisticActivity {

	private RelativeLayout bbs_list_layout;// 刷新列表布局
	private View BBSViewLayout;
	private MyBbs_List_Adapter bbsAdapter;
	private MyBbsListView myblv;
	private ListView bbs_listview;// 刷新列表

	private TextView bbs_main_title;
	private TextView back_title;

	private Context ct;
	private PopupWindow popupWindow;
	private LinearLayout poplayout;
	private Bbs_More_List_MyMenu_Adapter bbs_menu_adapter;
	private String username;
	/**
	 * Zero means no user id came with the intent, since getIntExtra falls back to 0.
	 */
	private int userid = 0;
	/**
	 * Assigned in initUI to one of two list URLs; it must be set before MyBbsListView is built in
	 * onCreate.
	 */
	private String RequestUrls = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_index_my_activity);
		ct = this;
		Intent intent = getIntent();
		userid = intent.getIntExtra("userid", 0);
		username = intent.getStringExtra("username");
		L.w("userid=" + userid + "username=" + username);
		initUI();
		Res.init(this);
		LoadData();
		// Relies on initUI having already picked RequestUrls and possibly replaced userid.
		myblv = new MyBbsListView(ct, bbs_listview, bbs_list_layout,RequestUrls);
		// The id is passed as text, for example 42 becomes "42".
		myblv.setUid(userid+"");
		myblv.StartLoadMyBookList();
	}

	private void initUI() {
		bbs_main_title = (TextView) findViewById(R.id.bbs_main_title);
		back_title = (TextView) findViewById(R.id.back_title);
		// A missing id or missing or empty name is treated as the signed-in user. For example,
		// opening with no extras gives userid 0, which is replaced by the stored id, so the next
		// check picks the own-posts branch.
		if(userid==0||username==null||username.equals("")){
		userid = SharedPreference.ReadLineIntValues(ct, "USER_ID");
		}
		// Equal to the stored id means own posts: the title menu is enabled, there is no back
		// button, and the list uses BBSMYQuanList.
		if (userid == SharedPreference.ReadLineIntValues(ct, "USER_ID")) {
			bbs_main_title.setText("我的贴子");
			back_title.setVisibility(View.GONE);
			RequestUrls = AppConfig.BBSMYQuanList;
			bbs_main_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int y = bbs_main_title.getTop();
					y = bbs_main_title.getBottom();
					showPopupWindow(bbs_main_title.getWidth() / 2, y);
				}
			});
		} else {
			// Another user's posts: the title shows their name, its compound drawables are
			// cleared, no click listener is set, and the list uses BBSUSERQuanList.
			bbs_main_title.setText(username + " 的贴子");
			back_title.setVisibility(View.VISIBLE);
			bbs_main_title.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			RequestUrls = AppConfig.BBSUSERQuanList;
		}
		back_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				System.gc();
			}
		});
		bbs_list_layout = (RelativeLayout) findViewById(R.id.bbs_list_layout);// 刷新内容主布局
		bbs_list_layout.setGravity(Gravity.CENTER);
		// A loading placeholder fills the container first; LoadData replaces it with the
		// no-network view when offline.
		bbs_list_layout.addView(BbsView.GetLoading(ct));
		// A plain ListView inflated detached, unlike the pull-to-refresh list on the forum home
		// screen.
		BBSViewLayout = getLayoutInflater().inflate(
				R.layout.bbs_list_view, null);
		bbs_listview = (ListView) BBSViewLayout
				.findViewById(R.id.bbs_listview);
		bbsAdapter = new MyBbs_List_Adapter(ct);
		bbs_listview.setAdapter(bbsAdapter);
	}

	private void LoadData() {
		if (!MachienSet.getNetworkIsAvailable(ct)) {
			bbs_list_layout.removeAllViews();
			bbs_list_layout.addView(BbsView.NoNetWork(ct));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void showPopupWindow(int x, int y) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		poplayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bbs_more__list_menu, null);
		ListView poplistview = (ListView) poplayout
				.findViewById(R.id.lv_dialog);
		// Same geometry as the home screen popup: half the screen width, 50 dp high, 73 dp from
		// the top.
		bbs_menu_adapter = new Bbs_More_List_MyMenu_Adapter(this, "");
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
		poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Any row opens the forum home screen when logged in, without finishing this
				// screen; otherwise a toast says the user is not logged in.
				if (bbs_menu_adapter != null) {
					if (User_Info.checkUserLogin(ct)) {
						Intent intent = new Intent();
						intent.setClass(ct, HH_FarmBbsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						hhUtil.DisplayToast(ct, "您还没有登录");
					}

				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		L.p("onResume called");
		// onResume also runs right after onCreate, so the list is requested again on creation and
		// on each return to this screen.
		myblv.StartLoadMyBookList();
	}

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
}
