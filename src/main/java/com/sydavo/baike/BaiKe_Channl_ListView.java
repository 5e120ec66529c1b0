/*
 * Shows one channel's articles in a pull-to-refresh list, loaded from the server page by page. The
 * channel id and name come from the launching Intent. Pulling down reloads page 0 and clears the
 * list; pulling up asks for the next page only while the adapter holds fewer entries than the
 * server's total. Each load runs a ChannlContentTask, which posts the id and page number, parses
 * the "articleList" JSON off the UI thread and hands the page to one shared NewsChannlAdapter.
 * Tapping a row opens NewActivity with that article's id, title, URL and counts.
 */
package com.sydavo.baike;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.baike.adapter.NewsChannlAdapter;
import com.sydavo.baike.baseinfo.NewsEntity;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiKe_Channl_ListView extends StatisticActivity {
	private Activity activity;

	private TextView backtitle, maintitle;

	PullToRefreshListView mListView;

	/**
	 * PageNum -1 means nothing has loaded yet. mTotalSize holds the server's list_total_size for
	 * the whole channel and is compared with the adapter count to decide whether more pages exist.
	 */
	private int PageNum = -1, mTotalSize;

	private String chid;

	private NewsChannlAdapter newsadapter;

	private LinearLayout layoutFooter;

	private String channl_name;

	/**
	 * Every page request is posted to this one endpoint.
	 */
	private String RequestUrl = AppConfig.CHANNEL_CONTENT;

	/**
	 * Set when the server reports a page with no items.
	 */
	private boolean LoadOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_news_listview);

		Intent intent = getIntent();
		chid = intent.getStringExtra("channl_id");
		channl_name = intent.getStringExtra("channl_name");
		activity = this;

		initUi();
		addListviewOnclick();

		// A freshly created activity always has PageNum -1 here, so page 0 is requested once with
		// the loading view shown; onPostExecute hides it.
		if (PageNum == -1) {
			PageNum = 0;
			showLoading();
			StartLoadBookList();
		}
	}

	/**
	 * ui init
	 */
	public void initUi() {
		backtitle = (TextView) findViewById(R.id.back_title);
		maintitle = (TextView) findViewById(R.id.set_title);
		maintitle.setText(channl_name);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		backtitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaiKe_Channl_ListView.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				System.gc();
			}
		});
	}

	/***************************************************************************
	 * Content List Function
	 **************************************************************************/
	private void StartLoadBookList() {
		loadData();
	}

	public void addListviewOnclick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, NewActivity.class);
				 // The position counts the list's header view, so subtracting 1 maps the first
				 // article row to adapter index 0.
				 NewsEntity item = newsadapter.getItem(position-1);
				 intent.putExtra("newsid", ""+item.getId());
				 intent.putExtra("newstitle", item.getTitle());
				 intent.putExtra("weburl", item.getContentUrl());
				intent.putExtra("like_count", item.getlikeNum());
				intent.putExtra("comm_count", item.getCommentNum());
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 0 makes onPostExecute clear the adapter before the new data is
				// added.
				PageNum = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 20 entries shown and a total of 45, PageNum goes up and the next
				// page loads; once 45 are shown, only the refresh indicator is closed.
				if (newsadapter != null && newsadapter.getCount() < mTotalSize) {
					PageNum++;
					loadData();
				}else{
					// onRefreshComplete is posted 1 ms later rather than called inside this
					// callback, so the footer is released after the listener returns.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1);
				}
			}
		});
	}
	/**
	 * async load data
	 */
	private void loadData() {
		// The empty string becomes parseNewsJSON's url argument, which is not used; the request
		// always goes to RequestUrl.
		new ChannlContentTask().execute("");
	}

	private class ChannlContentTask extends AsyncTask<String, Integer, List<NewsEntity>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<NewsEntity> doInBackground(String... params) {
			List<NewsEntity> list;
			try {
				// A null result means no network, no response, an empty page or a parse failure.
				list = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

		protected void onPostExecute(List<NewsEntity> subresult) {
			hideLoading();
			mListView.onRefreshComplete();
			// The page-0 clear runs before the result is checked, so a failed pull-down refresh
			// leaves the list empty.
			if (PageNum == 0 && newsadapter != null) {
				newsadapter.clear();
				newsadapter.notifyDataSetChanged();
			}
			if (subresult != null && subresult.size() > 0) {
				// 适配器只设置一次, 翻页时列表停在原处
				if (newsadapter == null) {
					newsadapter = new NewsChannlAdapter(activity);
					mListView.setAdapter(newsadapter);
				}
				newsadapter.SetData(subresult);
				mListView.setVisibility(View.VISIBLE);
				newsadapter.notifyDataSetChanged();
			} else if (PageNum > 0) {
				// 这一页没取到, 下次上拉再取同一页
				PageNum--;
			}
		}

		public List<NewsEntity> parseNewsJSON(String url) throws IOException {
			List<NewsEntity> subduitangs = new ArrayList<NewsEntity>();
			String json = "";
			if (MachienSet.getNetworkIsAvailable(activity)) {
				try {
					// PageNum and chid are read on the background thread and sent as one pair
					// string, for example "id=5,pageNum=2".
					json = SydaVoHttp.HH_HttpPost(activity, RequestUrl,
							SydaVoHttp.postPair("id=" + chid + ",pageNum=" + PageNum));
					if (json != null) {
						JSONObject subjsonObject = new JSONObject(json);
						subjsonObject = subjsonObject.getJSONObject("articleList");
						// listSize is this page's count, list_total_size the channel total. The loop
						// below walks the "list" array at whatever length it has.
						int about_size = (subjsonObject.isNull("listSize") ? 0 : subjsonObject.getInt("listSize"));
						// Each response overwrites the total, so the pull-up check always uses the
						// latest server count.
						mTotalSize = subjsonObject.isNull("list_total_size") ? 0 : subjsonObject.getInt("list_total_size");
						NewsEntity nesub;
						if (about_size > 0) {
							JSONObject lastobject;
							JSONArray listarray = subjsonObject.getJSONArray("list");
							for (int s = 0; s < listarray.length(); s++) {
								lastobject = listarray.getJSONObject(s);
								nesub = new NewsEntity();
								nesub.setTitle(lastobject.isNull("title") ? "" : lastobject.getString("title"));
								// Missing or null fields default to "" for strings and 0 for
								// numbers, so one sparse item does not abort the page.
								nesub.setId(lastobject.isNull("id") ? 0 : lastobject.getInt("id"));
								nesub.setPicListString(lastobject.isNull("pic") ? "" : lastobject.getString("pic"));
								nesub.setContentUrl(lastobject.isNull("content_url") ? "" : lastobject
										.getString("content_url"));
								nesub.setCommentNum(lastobject.isNull("comment_count") ? 0 : lastobject
										.getInt("comment_count"));
								nesub.setlikeNum(lastobject.isNull("like_count") ? 0 : lastobject
										.getInt("like_count"));
								subduitangs.add(nesub);
							}
							return subduitangs;
						} else {
							// A page reporting zero items returns null, which onPostExecute treats
							// like a failed page.
							LoadOver = true;
							return null;
						}
					}else{
						return null;
					}
				} catch (JSONException e) {
					// JSON errors and any other exception fall through to the final return null.
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}
}
