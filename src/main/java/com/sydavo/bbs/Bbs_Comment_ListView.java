/*
 * Loads the comments of one thread page by page and shows them in a ListView with a footer. The
 * constructor adds the footer and starts the first load at once; scrolling to the last row loads
 * the next page while LoadOver is false. ContentTask posts the page and thread id, parses the
 * comments in the background, and on the UI thread creates the adapter if needed, passes the rows
 * to SetData and reveals the comment container. reloadComment starts again from page 0.
 */
package com.sydavo.bbs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydavo.bbs.adapter.Bbs_Thread_Coment_Adapter;
import com.sydavo.bbs.baseinfo.Comment_Info;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bbs_Comment_ListView {

	/**
	 * The page for the next request. It advances as soon as a non-null response arrives, before
	 * parsing, so a JSON error still moves on to the following page.
	 */
	private int RequestPage = 0;
	private Context ct;
	private LayoutInflater layoutinflater;
	private View mFooterView;
	private LinearLayout layoutFooter;
	private Bbs_Thread_Coment_Adapter bbs_comment_adapter;
	private ListView listview;
	private String threadid;
	/**
	 * Set when a response reports comment_count 0, which stops scroll-triggered loads until
	 * reloadComment clears it.
	 */
	private boolean LoadOver = false;
	private RelativeLayout comment_relativelayout;
	private String RequestUrl;
	private View line;

	private Handler commHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// Every message falls to default, so the failure (SYN_ERROR) and no-network
				// (SYN_NetERROR) signals cause no visible change.
				switch (msg.what) {
				default:
					break;
				}
			}
		}

	};

	/**
	 * Starts the first load itself, so the thread id and URL must be valid when the object is
	 * built.
	 */
	public Bbs_Comment_ListView(String threadid, Context ct, ListView lv,
			String url, LinearLayout iContentLineraLayout,
			RelativeLayout comment_relativelayout) {
		this.RequestUrl = url;

		this.ct = ct;
		layoutinflater = LayoutInflater.from(ct);
		this.threadid = threadid;
		this.comment_relativelayout = comment_relativelayout;
		listview = lv;

		initListFootView();
		StartLoadBookList();
	}

	public void hideListFootView() {
		line.setVisibility(View.GONE);
		layoutFooter.setVisibility(View.GONE);
	}

	public void ResponseListFootView() {
		line.setVisibility(View.VISIBLE);
		layoutFooter.setVisibility(View.VISIBLE);
	}

	public void initListFootView() {

		mFooterView = layoutinflater.inflate(
				R.layout.scroll_to_refresh_footer, listview, false);
		// The footer is added here, before onPostExecute sets the adapter, since older Android
		// versions need addFooterView before setAdapter; false keeps it from being selectable.
		listview.addFooterView(mFooterView, null, false);
		layoutFooter = (LinearLayout) mFooterView
				.findViewById(R.id.scroll_to_refresh_footer);
		layoutFooter.setVisibility(View.GONE);

		line = mFooterView.findViewById(R.id.line);
		line.setVisibility(View.GONE);

		addListviewOnclick();
	}

	public void addListviewOnclick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 comments the count is 11 and the load
				// starts once position 10, the footer, is the last visible one after a fling or
				// when scrolling stops.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !LoadOver) {
					ResponseListFootView();
					StartLoadBookList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& !LoadOver) {
				}
			}
		});
	}

	/**
	 * Resets to page 0 and empties the adapter; LoadOver is cleared so later pages load again.
	 */
	public void reloadComment() {
		RequestPage = 0;
		LoadOver = false;
		if (bbs_comment_adapter != null) {
			bbs_comment_adapter.clear();
		}
		StartLoadBookList();
	}

	public synchronized void StartLoadBookList() {

		// Each call runs a new task that posts to RequestUrl with the current RequestPage.
		ContentTask ctask = new ContentTask(ct);
		ctask.execute(RequestUrl);
	}

	/**
	 * 评论获取任务 - 为了不阻塞主线程
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<Comment_Info>> {
		private Context mContext;

		public ContentTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<Comment_Info> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(List<Comment_Info> result) {
			// The adapter is made on the first result, even an empty one, so the list always has
			// an adapter after the first load finishes.
			if (bbs_comment_adapter == null) {
				bbs_comment_adapter = new Bbs_Thread_Coment_Adapter(ct,
						threadid, Bbs_Comment_ListView.this);
				listview.setAdapter(bbs_comment_adapter);
			}
			if (result == null || result.size() == 0) {
				if (LoadOver) {
					hideListFootView();
				}
			} else {
				// Only a non-empty page reaches the adapter and makes the comment container
				// visible.
				bbs_comment_adapter.SetData(result);
				comment_relativelayout.setVisibility(View.VISIBLE);
			}
			bbs_comment_adapter.notifyDataSetChanged();
			// The footer is hidden after every load, whatever the result.
			hideListFootView();

		}

		@Override
		protected void onPreExecute() {
		}

		public List<Comment_Info> parseNewsJSON(String url) throws IOException {
			List<Comment_Info> duitangs = new ArrayList<Comment_Info>();
			if (MachienSet.getNetworkIsAvailable(mContext)) {
				L.w("RequestPage=" + RequestPage);
				try {
					L.e(RequestUrl + " --> load=" + RequestPage
							+ ",topic_id=" + threadid);
					// Page and thread id travel in one string, e.g. load=1,topic_id=42.
					String json = SydaVoHttp.HH_HttpPost(mContext,RequestUrl,
									SydaVoHttp.postPair("load=" + RequestPage
											+ ",topic_id=" + threadid));
					if (json != null) {
						RequestPage = RequestPage + 1;

						JSONObject newsObject = new JSONObject(json);

						// comment_count decides the case: above 0 the list is parsed, otherwise
						// LoadOver is set and null is returned.
						int listsize = newsObject.getInt("comment_count");

						if (listsize > 0) {
							JSONArray blogsJson = newsObject
									.getJSONArray("list");
							for (int b = 0; b < blogsJson.length(); b++) {
								JSONObject newsInfoLeftObject = blogsJson
										.getJSONObject(b);

								Comment_Info bbsitem = new Comment_Info();
								// uid is read as an int and stored as text; null gives an empty
								// string.
								bbsitem.setUid(newsInfoLeftObject.isNull("uid") ? ""
										: ""+ newsInfoLeftObject.getInt("uid"));
								bbsitem.setUname(newsInfoLeftObject.isNull("name") ? ""
										: newsInfoLeftObject
												.getString("name"));
								bbsitem.setUico(newsInfoLeftObject.isNull("avatar") ? ""
										: newsInfoLeftObject
												.getString("avatar"));
								bbsitem.setPosttime(newsInfoLeftObject.isNull("time") ? ""
										: newsInfoLeftObject
												.getString("time"));
								bbsitem.setComment_content(newsInfoLeftObject.isNull("comment") ? ""
										: newsInfoLeftObject
												.getString("comment"));
								bbsitem.setThreadid(threadid);

								duitangs.add(bbsitem);
							}
							return duitangs;
						} else {
							LoadOver = true;
							return null;
						}

					} else {
						return null;
					}
				} catch (JSONException e1) {
					// A JSONException is only printed and posts no message; other exceptions post
					// SYN_ERROR, and both end in return null.
					e1.printStackTrace();
				} catch (Exception e) {
					Message msgEnd = new Message();
					msgEnd.what = AppConfig.SYN_ERROR;
					commHandler.sendMessage(msgEnd);
				}
			} else {
				Message msgEnd = new Message();
				msgEnd.what = AppConfig.SYN_NetERROR;
				commHandler.sendMessage(msgEnd);
			}
			return null;
		}
	}

}
