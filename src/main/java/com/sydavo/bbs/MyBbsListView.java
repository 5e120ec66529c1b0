/*
 * Drives a caller-supplied ListView inside a RelativeLayout as a paged list of forum posts loaded
 * from RequestUrl for one uid. The constructor creates the adapter and calls initListFootView,
 * which finds the loading views in the container, adds a hidden footer and installs the click and
 * scroll listeners. The caller then sets uid and calls StartLoadMyBookList. Each MyContentTask
 * posts the page index and uid, parses the JSON into Bbs_Item_info rows and appends them in
 * onPostExecute. Failures go through picHandler, which swaps the container's content for a fail or
 * no-network view, and the task and handler share RequestPage and LoadOver.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.bbs.adapter.MyBbs_List_Adapter;
import com.sydavo.bbs.baseinfo.Bbs_Item_info;
import com.sydavo.bbs.view.BbsView;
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

public class MyBbsListView {
	private Context mContext;
	private LayoutInflater layoutinflater;
	private MyBbs_List_Adapter bbsAdapter;
	private ListView listivew;
	private RelativeLayout ContentLineraLayout;
	private View mFooterView;
	private LinearLayout layoutFooter;
	private View line;
	/**
	 * Index of the next page, sent as load=. It advances when a non-null body comes back and steps
	 * back on a JSON error, so a retry asks for the same page.
	 */
	private int RequestPage = 0;
	/**
	 * uid stays null until setUid is called, and string concatenation then sends uid=null.
	 */
	private String uid, RequestUrl;
	/**
	 * Set once a response reports list_size 0 or less. It blocks scroll loads and the fail view,
	 * and only the no-network case clears it.
	 */
	private boolean LoadOver = false;
	/**
	 * Looked up in the container, not in the list. Message 6 uses it together with
	 * loading_view_text to show the no-posts text.
	 */
	private ProgressBar loading_process_dialog_progressBar;
	private TextView loading_view_text;

	/**
	 * parseNewsJSON posts here from the background thread, so these view changes run on the looper
	 * of the thread that created this object.
	 */
	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null)
				switch (msg.what) {
				// Request failure. The fail view is shown only while more pages are expected.
				// Retry shows the loading view and asks for the failed page again.
				case AppConfig.SYN_ERROR:
					if (!LoadOver) {
						// Rebuilt on each failure. The whole container, list included, is replaced
						// by it.
						View tempLoadFailView = layoutinflater.inflate(R.layout.loading_fail, null);
						ContentLineraLayout.removeAllViews();
						ContentLineraLayout.addView(tempLoadFailView);
						TextView temptextview = (TextView) tempLoadFailView.findViewById(R.id.load_fail_wz);
						temptextview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ContentLineraLayout.removeAllViews();
								ContentLineraLayout.addView(BbsView.GetLoading(mContext));
								StartLoadMyBookList();
							}
						});
					}
					break;
				// No network. The page count resets so the next load starts again from load=0,
				// with the rows shown so far dropped.
				case AppConfig.SYN_NetERROR: {
					ContentLineraLayout.removeAllViews();
					ContentLineraLayout.addView(BbsView.NoNetWork(mContext));
					RequestPage = 0;
					LoadOver = false;
					// With the adapter empty, the next successful load finds getCount() == 0 and
					// puts the list back into the container.
					bbsAdapter.setData(new ArrayList<Bbs_Item_info>());
					break;
				}
				// Hides the spinner and shows the no-posts text in the views found by
				// initListFootView.
				case 6:
					loading_process_dialog_progressBar.setVisibility(View.GONE);
					loading_view_text.setText("还没有相关帖子！");
					break;
				}
		}
	};

	/**
	 * The container is expected to hold the loading_view_text and progress views, because
	 * initListFootView looks them up there at once; otherwise those fields stay null. RequestUrl
	 * stays fixed for the life of this object.
	 */
	public MyBbsListView(Context iContext, ListView ilistivew, RelativeLayout iContentLineraLayout, String RequestUrl) {
		this.mContext = iContext;
		this.layoutinflater = LayoutInflater.from(iContext);
		this.listivew = ilistivew;
		this.ContentLineraLayout = iContentLineraLayout;
		this.RequestUrl = RequestUrl;
		bbsAdapter = new MyBbs_List_Adapter(mContext);
		initListFootView();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	// 列表底部加载视图
	public void initListFootView() {
		loading_view_text = (TextView) ContentLineraLayout.findViewById(R.id.loading_view_text);
		loading_process_dialog_progressBar = (ProgressBar) ContentLineraLayout
				.findViewById(R.id.loading_process_dialog_progressBar);
		// Added as non-selectable, so tapping the footer fires no item click.
		mFooterView = layoutinflater.inflate(R.layout.scroll_to_refresh_footer, listivew, false);
		listivew.addFooterView(mFooterView, null, false);

		layoutFooter = (LinearLayout) mFooterView.findViewById(R.id.scroll_to_refresh_footer);
		layoutFooter.setVisibility(View.GONE);
		line = mFooterView.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		addListviewOnclick();
	}

	public void addListviewOnclick() {
		listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// With no header views, the list position matches the adapter index. The guard
				// skips taps while no rows are loaded.
				if (bbsAdapter.getCount() > 0) {
					String threadid = ((Bbs_Item_info) bbsAdapter.getItem(position)).getBbs_thread_id();
					Intent intent = new Intent();
					intent.putExtra("tid", threadid);
					intent.setClass(mContext, Bbs_Thread_Activity.class);
					intent.putExtra("content_url", "http://api.farmapp.example/app/index.php?r=wap/default/articleDetail&id=" + threadid);
					// The context must be an Activity, because the transition call below casts it.
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		listivew.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Holds when a fling or idle scroll leaves the footer as the last visible row. For
				// example, 20 posts plus the footer give a count of 21 and a last position of 20.
				// The footer is then shown and the next page requested.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (view.getLastVisiblePosition() == (view.getCount() - 1))
						& !LoadOver) {
					ResponseListFootView();
					StartLoadMyBookList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount
						& !LoadOver) {

				}
			}
		});
	}

	public void hideListFootView() {
		line.setVisibility(View.GONE);
		layoutFooter.setVisibility(View.GONE);
	}

	public void ResponseListFootView() {
		line.setVisibility(View.VISIBLE);
		layoutFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * RequestUrl is passed as the task argument, but parseNewsJSON reads the field directly.
	 */
	public synchronized void StartLoadMyBookList() {
		MyContentTask ctask = new MyContentTask(mContext);
		ctask.execute(RequestUrl);
	}

	private class MyContentTask extends AsyncTask<String, Integer, List<Bbs_Item_info>> {
		/**
		 * Holds the same context as the outer field, passed in by StartLoadMyBookList.
		 */
		private Context mContext;

		public MyContentTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Bbs_Item_info> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);// 按json解析
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Bbs_Item_info> result) {
			if (result != null && result.size() != 0) {
				if (result != null) {
					L.w("result = " + result.size());
					// An empty adapter means this is the first page, and a list taken out by the
					// fail view comes back with the next page. The placeholder is replaced by the
					// list and the adapter is attached.
					if (bbsAdapter.getCount() == 0 || listivew.getParent() == null) {
						ContentLineraLayout.removeAllViews();
						ContentLineraLayout.setGravity(Gravity.TOP);
						ContentLineraLayout.addView(listivew);
						listivew.setAdapter(bbsAdapter);
					}

					bbsAdapter.addList(result);
					bbsAdapter.notifyDataSetChanged();
					hideListFootView();
				}
			} else {
				// While LoadOver is still false (request or parse failure), the views are left as
				// they are here. Request and parse failures are shown through picHandler instead.
				if (LoadOver) {
					hideListFootView();
					// RequestPage was already advanced for the empty response, so 1 means the very
					// first page was empty. Example: load=0 returning list_size 0 shows NoContent,
					// while an empty load=3 only hides the footer.
					if (RequestPage == 1) {
						ContentLineraLayout.removeAllViews();
						ContentLineraLayout.setGravity(Gravity.CENTER);
						ContentLineraLayout.addView(BbsView.NoContent(mContext));
					}
				}
			}
		}

		public List<Bbs_Item_info> parseNewsJSON(String url) throws IOException {
			List<Bbs_Item_info> duitangs = new ArrayList<Bbs_Item_info>();
			// The network check runs in the background. Without a network nothing is requested,
			// SYN_NetERROR is posted and null is returned.
			if (MachienSet.getNetworkIsAvailable(mContext)) {
				L.w("RequestPage=" + RequestPage+" --->load=" + RequestPage+",uid=" + uid);
				try {
					// The body is one string joining page and uid with a comma, e.g.
					// load=2,uid=15. A null body returns null with neither LoadOver nor a handler
					// message, so onPostExecute leaves the views unchanged.
					String json = SydaVoHttp.HH_HttpPost(mContext,RequestUrl, SydaVoHttp.postPair("load=" + RequestPage+",uid=" + uid));
					if (json != null) {
						RequestPage++;
						JSONObject newsObject = new JSONObject(json);
						// getInt throws on a missing list_size. The JSONException handler then
						// steps RequestPage back and reports the failure as SYN_ERROR.
						int listsize = newsObject.getInt("list_size");
						if (listsize > 0) {
							JSONArray blogsJson = newsObject.getJSONArray("list");// 获取blog
																					// jsonarray
							// 解析每一个blog
							for (int i = 0; i < blogsJson.length(); i++) {
								JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
								Bbs_Item_info bbsitem = new Bbs_Item_info();

								// topic_id is read as an int and turned back into text, with ""
								// when it is absent. A value that cannot be read as an int throws
								// JSONException and fails the whole page.
								bbsitem.setBbs_thread_id(newsInfoLeftObject.isNull("topic_id") ? "" : ""+ newsInfoLeftObject.getInt("topic_id"));
								bbsitem.setUser_ico(newsInfoLeftObject.isNull("avatar") ? "" : newsInfoLeftObject.getString("avatar"));
								bbsitem.setUser_Name(newsInfoLeftObject.isNull("name") ? "" : newsInfoLeftObject.getString("name"));
								bbsitem.setPost_Time(newsInfoLeftObject.isNull("time") ? "" : newsInfoLeftObject.getString("time"));
								bbsitem.setBbs_main_title(newsInfoLeftObject.isNull("title") ? "" : newsInfoLeftObject.getString("title"));
								bbsitem.setBbs_sub_title(newsInfoLeftObject.isNull("content") ? "" : newsInfoLeftObject.getString("content"));
								bbsitem.setBbs_Theme_Praise(newsInfoLeftObject.isNull("like_count") ? "" : newsInfoLeftObject.getString("like_count"));
								bbsitem.setBbs_Theme_Reply(newsInfoLeftObject.isNull("comment_count") ? "": newsInfoLeftObject.getString("comment_count"));

								// 获取图片
								int img_count = 0;
								// thumb_url_list_size only decides whether thumb_url_list is read.
								// The loop walks the array's own length and passes each non-empty
								// URL to setImgUrl in array order.
								if (newsInfoLeftObject.isNull("thumb_url_list_size")) {
									img_count = 0;
								} else {
									img_count = newsInfoLeftObject.getInt("thumb_url_list_size");
								}
								if (img_count > 0) {
									JSONArray imgJson = newsInfoLeftObject.getJSONArray("thumb_url_list");
									for (int bbsimg = 0; bbsimg < imgJson.length(); bbsimg++) {
										String TempImgUrl_obj = imgJson.getString(bbsimg);
										if (!TempImgUrl_obj.equals("")) {
											bbsitem.setImgUrl(TempImgUrl_obj);
										}
									}
								}
								duitangs.add(bbsitem);
							}
							// A list_size above 0 with an empty list array returns an empty list.
							// onPostExecute then leaves the views as they are, because LoadOver is
							// still false.
							return duitangs;
						} else {
							LoadOver = true;
						}
					}
				} catch (JSONException e) {// json解析异常
					e.printStackTrace();
					RequestPage--;
					Message msgEnd = new Message();
					msgEnd.what = AppConfig.SYN_ERROR;
					picHandler.sendMessage(msgEnd);
				} catch (Exception e) {// 请求异常
					// Any other failure, including one from the request, is also reported as
					// SYN_ERROR; RequestPage was not advanced then.
					Message msgEnd = new Message();
					msgEnd.what = AppConfig.SYN_ERROR;
					picHandler.sendMessage(msgEnd);
				}
			} else {
				Message msgEnd = new Message();
				msgEnd.what = AppConfig.SYN_NetERROR;
				picHandler.sendMessage(msgEnd);
			}
			return null;
		}

	}
}
