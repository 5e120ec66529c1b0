/*
 * Fetches pages of topics by HTTP POST in an AsyncTask and shows them in a pull-to-refresh list.
 * loadData starts BbsContentTask, whose parseNewsJSON runs in the background, posts the page
 * number and turns the JSON list into items. onPostExecute then runs on the UI thread: it clears
 * the adapter on page 0 only when rows arrived, and appends them. Pulling down requests page 0 and
 * remembers the page shown so far; pulling up asks for the next page only while the adapter holds
 * fewer rows than the server's total. Failures reach picHandler, which may swap the content for a
 * retry view.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.bbs.adapter.Bbs_List_Adapter;
import com.sydavo.bbs.baseinfo.Bbs_Item_info;
import com.sydavo.bbs.view.BbsView;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the paged topic list into a pull-to-refresh list. Page and total size are static, so every
 * instance shares them; a new instance starts again from -1 and loads page 0 afresh.
 */
public class BbsListView {

	private Context mContext;
	private LayoutInflater layoutinflater;
	private ACProgressFlower mProgressDialog;
	
	private PullToRefreshListView mListView;
	private ProgressBar loading_process_dialog_progressBar;
	private TextView loading_view_text;

	private RelativeLayout ContentLineraLayout;
	private Bbs_List_Adapter bbsAdapter;

	/**
	 * -1 means nothing has been requested yet, and only in that state does loadData show the
	 * progress dialog; otherwise it is the page sent as load=.
	 */
	public static int mPage = -1;
	/** 下拉刷新前已显示到的页：刷新没取到新帖时回到这一页，上拉接着往后取 */
	private int mShownPage = 0;
	/**
	 * Written from each parsed response's list_total_size; until the first one arrives it is 0, so
	 * hasMoreData stays false.
	 */
	public static int mTotalSize;

	private String RequestUrl;

	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds this object, so the
	 * background parse can post here and the view changes run on that thread.
	 */
	private Handler picHandler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg != null)
			{
				switch (msg.what)
				{
					case AppConfig.SYN_ERROR: //get data failed
						// The fail view replaces the content only when hasMoreData is false, which
						// covers a first load (mTotalSize still 0) and a list already fully
						// loaded; with 20 of 45 rows shown, an error leaves the list as it is.
						if (!hasMoreData())
						{
							View tempLoadFailView = layoutinflater.inflate(R.layout.loading_fail, null);
							ContentLineraLayout.removeAllViews();
							ContentLineraLayout.addView(tempLoadFailView);
							TextView temptextview =(TextView)tempLoadFailView.findViewById(R.id.load_fail_wz);
							// Retry puts the loading view back and calls loadData again with
							// whatever mPage currently holds.
							temptextview.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v)
								{
									ContentLineraLayout.removeAllViews();
									ContentLineraLayout.addView(BbsView.GetLoading(mContext));
									loadData();
								}

							});
						}
						break;
					case 6:
						loading_process_dialog_progressBar.setVisibility(View.GONE);
						loading_view_text.setText("还没有相关帖子！");
						break;
					default:
						break;
				}
			}
		}
		
	};

	/**
	 * Resets the shared mPage to -1 so the next loadData shows the dialog; the constructor loads
	 * nothing itself, so the caller must call loadData.
	 */
	public BbsListView(Context iContext, PullToRefreshListView ilistivew,RelativeLayout iContentLineraLayout,String RequestUrl) {
		mContext = iContext;
		layoutinflater = LayoutInflater.from(iContext);
		mListView = ilistivew;
		ContentLineraLayout = iContentLineraLayout;
		this.RequestUrl = RequestUrl;
		mPage = -1;

		bbsAdapter = new Bbs_List_Adapter(mContext);
		addListviewOnclick();
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Math.max turns -1 into 0. With pages 0 to 2 shown, mShownPage becomes 2;
						// if the refresh brings nothing, onPostExecute sets mPage back to 2 and
						// the next pull up asks for page 3.
						mShownPage = Math.max(BbsListView.mPage, 0);
						// Old rows stay on screen until onPostExecute receives page 0 data and
						// clears the adapter.
						BbsListView.mPage = 0;
						loadData();
						Map<String, String> attrs = new HashMap<String, String>();
						attrs.put("direction", "up");
						MobclickAgent.onEvent(mContext,
								"sns_refresh", attrs);

					}

					@Override
					public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
						// Advances the page only while rows remain, e.g. 20 shown of 45 requests
						// the next page; at 45 of 45 nothing is fetched.
						if (hasMoreData()) {
							BbsListView.mPage++;
							loadData();
							Map<String, String> attrs = new HashMap<String, String>();
							attrs.put("direction", "down");
							MobclickAgent.onEvent(mContext,
									"sns_refresh", attrs);
						} else {
							MobclickAgent.onEvent(mContext,"sns_refresh_reach_final");

							Handler h = new Handler();
							// Posted with a 1 ms delay on a new Handler, so the pull indicator is
							// stopped after this callback has returned.
							h.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1);
						}
					}
				});
	}

	public void addListviewOnclick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				MobclickAgent.onEvent(mContext, "sns_msg_click");

				// Reads the adapter's static bbs_list_data, so the row comes from the list shared
				// by every adapter.
				if (Bbs_List_Adapter.bbs_list_data.size() > 0) {
					Bbs_Item_info item = Bbs_List_Adapter.bbs_list_data.get(position-1);// 位置为-1，listview增加了一个头部，但组接数据的时候没有把头部位置算进去
					String threadid = item.getBbs_thread_id();
					String thread_url = item.getUrl();
					L.e("thread_url=" +thread_url);
					// The thread screen receives the topic id, its content URL and the like flag
					// as extras.
					Intent intent = new Intent();
					intent.putExtra("tid", threadid);// 传值
					intent.putExtra("content_url", thread_url);
					intent.putExtra("islick", item.getIsAgre());
					intent.setClass(mContext, Bbs_Thread_Activity.class);// 跳转
					mContext.startActivity(intent);// 开始
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}

			}
		});
	}

	/**
	 * Each call starts a fresh task; the task ignores its empty-string argument and posts to
	 * RequestUrl with the current mPage.
	 */
	public synchronized void loadData() {
		if (BbsListView.mPage == -1) {
			showLoading();
			BbsListView.mPage = 0;
		}
		BbsContentTask bbstask = new BbsContentTask(mContext);
		bbstask.execute("");
	}
	
	/**
	 * Example: adapter count 20 and mTotalSize 45 gives true; a count of 45 gives false.
	 */
	private boolean hasMoreData()
	{
		return (bbsAdapter != null) && (bbsAdapter.getCount() < mTotalSize);
	}
	
	protected void showLoading()
	{
		// A new dialog is built on every call and kept in mProgressDialog so that hideLoading can
		// dismiss it.
		mProgressDialog = new ACProgressFlower.Builder(mContext)
				.direction(100)
				.themeColor(Color.WHITE)
				.text(mContext.getResources().getString(R.string.data_is_loading))
				.fadeColor(Color.DKGRAY).build();
		mProgressDialog.show();
	}
	
	protected void hideLoading()
	{
		// The null check lets onPostExecute call this after every page, including pages where no
		// dialog was shown.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private class BbsContentTask extends AsyncTask<String, Integer, List<Bbs_Item_info>> 
	{
		private Context mContext;

		public BbsContentTask(Context context)
		{
			mContext = context;
		}

		@Override
		protected List<Bbs_Item_info> doInBackground(String... params)
		{
			try
			{
				// An IOException gives null, which onPostExecute treats like an empty or failed
				// page.
				return parseNewsJSON(params[0]);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<Bbs_Item_info> result) 
		{
			// The dialog and the pull indicator are ended on every result, whether the load
			// succeeded or not.
			hideLoading();
							
			mListView.onRefreshComplete();
			// 第 0 页只在取到新帖时才清掉旧帖：刷新失败或没有数据时，已显示的帖子留着，页数回到刷新前
			if (mPage == 0 && result == null)
			{
				mPage = mShownPage;
			}
			else if (mPage == 0)
			{
				if (bbsAdapter != null)
				{
					bbsAdapter.clear();
				}
			}
			if (result == null || result.size() == 0)
			{
				if (hasMoreData())
				{
					
				}
			}
			try
			{
				if (result != null && result.size() != 0)
				{
					// Only the first rows into an empty adapter replace the loading or fail view
					// with the list and attach the adapter; later pages are just appended.
					if (bbsAdapter.getCount() == 0)
					{
						ContentLineraLayout.removeAllViews();
						ContentLineraLayout.setGravity(Gravity.TOP);
						ContentLineraLayout.addView(mListView);
						mListView.setAdapter(bbsAdapter);
					}
					bbsAdapter.addList(result);
					bbsAdapter.notifyDataSetChanged();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		@Override
		protected void onPreExecute()
		{
		}
		
		/**
		 * Runs on the background thread. Returns a list only when list_size is above 0; no
		 * network, a null response, list_size 0 or any exception all give null, and exceptions
		 * also post SYN_ERROR.
		 */
		public List<Bbs_Item_info> parseNewsJSON(String url) throws IOException 
		{
			List<Bbs_Item_info> duitangs = new ArrayList<Bbs_Item_info>();
			if(MachienSet.getNetworkIsAvailable(mContext))
			{
				try 
				{
					// The POST body is built from the text load=<mPage>, e.g. load=2 for the third
					// page.
					String json = SydaVoHttp.HH_HttpPost(mContext, RequestUrl, 
							  SydaVoHttp.postPair("load=" + mPage));
					if(json!=null)
					{
						JSONObject newsObject = new JSONObject(
						json);

						int listsize=newsObject.getInt("list_size");
						// mTotalSize is updated before list_size is checked, so even an empty page
						// refreshes the total.
						mTotalSize=newsObject.getInt("list_total_size");
						if(listsize>0)
						{
							JSONArray blogsJson = newsObject.getJSONArray("list");
							for (int b = 0; b < blogsJson.length(); b++) 
							{
								JSONObject newsInfoLeftObject = blogsJson.getJSONObject(b);
					
								Bbs_Item_info bbsitem = new Bbs_Item_info();
								// uid arrives as a string and is parsed to an int, with null
								// giving 0; a non-numeric value throws, the catch below posts
								// SYN_ERROR, and the whole page is dropped.
								bbsitem.setUserid(newsInfoLeftObject.isNull("uid") ? 0: Integer.parseInt(newsInfoLeftObject.getString("uid")));
								// topic_id is read as an int and stored as text; null gives an
								// empty string.
								bbsitem.setBbs_thread_id(newsInfoLeftObject.isNull("topic_id") ? "" : ""+ newsInfoLeftObject.getInt("topic_id"));
								bbsitem.setUser_ico(newsInfoLeftObject.isNull("avatar") ? ""
										: newsInfoLeftObject.getString("avatar"));
								bbsitem.setUser_Name(newsInfoLeftObject.isNull("name") ? ""
										: newsInfoLeftObject.getString("name"));
								bbsitem.setPost_Time(newsInfoLeftObject.isNull("time") ? ""
										: newsInfoLeftObject.getString("time"));
								bbsitem.setBbs_main_title(newsInfoLeftObject.isNull("title") ? ""
										: newsInfoLeftObject.getString("title"));
								bbsitem.setBbs_sub_title(newsInfoLeftObject.isNull("content") ? ""
										: newsInfoLeftObject.getString("content"));
								bbsitem.setBbs_Theme_Praise(newsInfoLeftObject.isNull("like_count") ? ""
										: newsInfoLeftObject.getString("like_count"));
								bbsitem.setBbs_Theme_Reply(newsInfoLeftObject.isNull("comment_count") ? ""
										: newsInfoLeftObject.getString("comment_count"));
								bbsitem.setUrl(newsInfoLeftObject.isNull("content_url") ? ""
										: newsInfoLeftObject.getString("content_url"));
								
								bbsitem.setSort(newsInfoLeftObject.isNull("sort") ? ""
										: newsInfoLeftObject.getString("sort"));
								
								// A missing like flag counts as 0 and is stored as an int.
								String temp_isLike = "0";
								temp_isLike = (newsInfoLeftObject.isNull("is_like") ? "0": newsInfoLeftObject.getString("is_like"));
								bbsitem.setIsAgre(Integer.parseInt(temp_isLike));
								
								int img_count = 0;
								img_count = (newsInfoLeftObject.isNull("thumb_url_list_size") ? 0: newsInfoLeftObject.getInt("thumb_url_list_size"));
								// setImgUrl is called once for each non-empty thumbnail entry, in
								// array order, and empty strings are skipped.
								if(img_count>0)
								{
									JSONArray imgJson = newsInfoLeftObject.getJSONArray("thumb_url_list");
									String TempImgUrl = "";
									for (int bbsimg = 0; bbsimg < imgJson.length(); bbsimg++) 
									{
										TempImgUrl = imgJson.getString(bbsimg);
										if(!TempImgUrl.equals("")) 
										{
											bbsitem.setImgUrl(TempImgUrl);
										}
									}
								}								
								duitangs.add(bbsitem);
							}
							return duitangs;
						}
						else
						{
							// Returning null for an empty page keeps the old rows on a refresh and
							// restores mShownPage.
							return null;
						}
					}
					else
					{
						return null;
					}
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
					// After posting the error the method falls through to return null.
					Message msgEnd = new Message();
					msgEnd.what = AppConfig.SYN_ERROR;
					picHandler.sendMessage(msgEnd);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					Message msgEnd = new Message();
					msgEnd.what = AppConfig.SYN_ERROR;
					picHandler.sendMessage(msgEnd);
				}
			}
			else
			{
				Message msgEnd = new Message();
				// No handler case matches SYN_NetERROR, so having no network shows nothing.
				msgEnd.what = AppConfig.SYN_NetERROR;
				picHandler.sendMessage(msgEnd);
			}
			return null;
		}

	}
}
