/*
 * Builds the encyclopedia home screen. onCreate wires the pager and the bottom menu, shows a
 * loading state, then ChannelTask waits on a background thread until Init_ServerData has filled
 * its static channel list. When that list arrives, initChannels creates one fragment and one
 * clickable tab label per channel, in the same order, so tab i and page i always refer to the same
 * channel. Tab clicks move the pager, and page changes recolour the tabs, so both stay in step
 * through selectColumn.
 */
package com.sydavo.baike;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.baike.baseinfo.ChannelItem;
import com.sydavo.bbs.HH_FarmBbsActivity;
import com.sydavo.im.Im_Chat_Fragment;
import com.sydavo.statistic.StatisticFragmentActivity;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.User_MainActivity;
import com.sydavo.usercenter.WebServer_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科首页: 栏目来自 api/baike/getTag, 每个栏目一页 NewsFragment, "ask" 栏目为热门问答 Im_Chat_Fragment
 */
public class MainActivity extends StatisticFragmentActivity {
	private Context ct;
	/** 栏目标签 */
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	/**
	 * Pages in channel order. Only initChannels fills this list and ChannelPagerAdapter reads it,
	 * so the adapter must not be set until the list is complete.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TextView main_hh_menu_bbs, main_hh_menu_baike, main_hh_menu_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_main);
		ct = this;
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Every page change, from a swipe or a tab click, comes through here, so the highlighted
		// tab follows the visible page.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectColumn(position);
			}
		});
		initButton();
		showLoading();
		// Channel loading runs off the main thread because it blocks on join(). The tabs and pages
		// are built later, in onPostExecute.
		new ChannelTask().execute();
	}

	// 等 Init_ServerData 取完栏目
	private class ChannelTask extends AsyncTask<Void, Void, List<ChannelItem>> {
		@Override
		protected List<ChannelItem> doInBackground(Void... params) {
			try {
				// join() blocks until the thread returned by getServerChannl ends. If the wait is
				// interrupted, the trace is printed and the static list is read anyway.
				new Init_ServerData().getServerChannl(ct).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Returns the shared static field itself, so the result holds whatever the thread left
			// in it.
			return Init_ServerData.defaultUserChannels;
		}

		@Override
		protected void onPostExecute(List<ChannelItem> channels) {
			hideLoading();
			// 取栏目时已切到别的页面
			if (!isFinishing())
				initChannels(channels);
		}
	}

	private void initChannels(List<ChannelItem> channels) {
		for (int i = 0; i < channels.size(); i++) {
			ChannelItem channel = channels.get(i);
			Bundle args = new Bundle();
			args.putString("text", channel.getName());
			args.putInt("id", channel.getId());
			args.putString("type", channel.getType());
			// Gives each page its own index, e.g. 2 for the third channel.
			args.putInt("fragment_pos", i);
			// Only a type equal to "ask" gets the question-and-answer fragment. Every other type,
			// "month" included, gets a NewsFragment.
			Fragment fragment = channel.getType().equals("ask") ? new Im_Chat_Fragment() : new NewsFragment();
			fragment.setArguments(args);
			fragments.add(fragment);

			TextView column = new TextView(ct);
			column.setText(channel.getName());
			column.setTextSize(16);
			column.setGravity(Gravity.CENTER);
			column.setPadding(20, 10, 20, 10);
			// Copied into a final local so each listener keeps its own index: the third tab's
			// listener always selects page 2.
			final int position = i;
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mRadioGroup_content.addView(column);
		}
		// The adapter is set only after the loop, so its count matches the number of tab labels.
		mViewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager()));
		// Highlights the first tab directly, since page 0 is current once the adapter is set.
		selectColumn(0);
	}

	/**
	 * Gives the tab at position the highlight colour and all others grey. The cast relies on every
	 * child being a TextView, as initChannels adds them.
	 */
	private void selectColumn(int position) {
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			((TextView) mRadioGroup_content.getChildAt(i)).setTextColor(
					i == position ? Color.parseColor("#2ddca3") : Color.parseColor("#666666"));
		}
	}

	private class ChannelPagerAdapter extends FragmentPagerAdapter {
		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in initChannels. FragmentPagerAdapter asks for it only
			// when the manager holds none for that position.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * 初始化底部菜单
	 */
	private void initButton() {
		// The encyclopedia item is the current screen, so it is only highlighted and gets no click
		// listener.
		main_hh_menu_bbs = (TextView) findViewById(R.id.main_hh_menu_bbs);
		main_hh_menu_baike = (TextView) findViewById(R.id.main_hh_menu_baike);
		main_hh_menu_set = (TextView) findViewById(R.id.main_hh_menu_set);

		main_hh_menu_baike.setTextColor(Color.parseColor("#2ddca3"));
		Drawable drawable = getResources().getDrawable(R.drawable.baike_down);
		main_hh_menu_baike.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

		main_hh_menu_bbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ct, HH_FarmBbsActivity.class);
				ct.startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				// Finishes after opening the forum, so the two screens replace each other instead
				// of stacking.
				finish();
			}
		});
		main_hh_menu_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Logged-in users go to the user centre and this screen closes. Other users get
				// the sign-up web page on top of this screen, which stays open so back returns
				// here.
				if (User_Info.checkUserLogin(ct)) {
					intent.setClass(ct, User_MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
					finish();
				} else {
					intent.putExtra("request_url", "https://api.farm.example/app/index.php?r=wap/default/signup");
					intent.setClass(ct, WebServer_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
				}
			}
		});
	}
}
