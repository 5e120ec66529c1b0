/*
 * Shows a paged list of messages fetched from the message endpoint, and opens the thread of a
 * tapped message. onCreate builds the screen through initUi, which puts a loading or no-network
 * placeholder into bbs_list_layout, attaches the adapter and footer, and starts the first
 * MsgContentTask. Each task posts the current page index, advances page, and parses the JSON into
 * Msg_Item rows on a background thread. onPostExecute then swaps the placeholder for the list
 * after the first page and hands the rows to the adapter. Scrolling to the end requests the next
 * page until an empty or failed response sets LoadOver.
 */
package com.sydavo.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.bbs.adapter.Bbs_List_Adapter;
import com.sydavo.bbs.adapter.Bbs_Msg_List_Menu_Adapter;
import com.sydavo.bbs.baseinfo.Msg_Item;
import com.sydavo.bbs.view.BbsView;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.DownloadManager;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Msg_Activity extends StatisticActivity{

	private Context ct;
	private DownloadManager downloadImageManager;
	private LayoutInflater layoutinflater;
	private RelativeLayout bbs_list_layout;
	private ListView bbsmsg_listview;
	private View ListViewXml;
	private LinearLayout layoutFooter;
	private View line;
	/**
	 * Set to true once a response is empty, null or unreadable. While it is true, scrolling to the
	 * end starts no load, and nothing in this class sets it back to false.
	 */
	private boolean LoadOver=false;
	private Bbs_Msg_List_Menu_Adapter msgadapter;
	private View mFooterView ; 
	/**
	 * Index of the next page, sent as load=. It starts at 0 and is incremented in the background
	 * after each post returns, so it reads 1 once the first response is in.
	 */
	private int page=0;
	//---------title
	private TextView bbs_main_title;
	private TextView back_title;
	//-----------
	private boolean ischirdView=false;

	/**
	 * Given to the DownloadManager. Message 0 and every other what value lead to no action here.
	 */
	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null)
				switch (msg.what) {
				case 0: {
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_index_msg_activity);
		ct = this;
		layoutinflater = LayoutInflater.from(ct);
		downloadImageManager=new DownloadManager(ct,picHandler,6);
		initUi();
		// Writes Y under the MsgActivity key each time this screen is created.
		SharedPreference.WriteXmlValues(ct, "MsgActivity", "Y");
	}

	// 初始化界面

	private void initUi() {
		back_title=(TextView) findViewById(R.id.back_title);
		bbs_main_title = (TextView) findViewById(R.id.bbs_main_title);
		bbs_main_title.setText("消息");

		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
		bbs_list_layout = (RelativeLayout) findViewById(R.id.bbs_list_layout);
		// Both branches show a placeholder and still start the first load below. Without a network
		// only the placeholder differs, and the failed load then ends paging through
		// onPostExecute.
		if (!MachienSet.getNetworkIsAvailable(ct)) {
			bbs_list_layout.setGravity(Gravity.CENTER);
			removeView();
			bbs_list_layout.addView(BbsView.NoNetWork(ct));
			ischirdView = true;
		} else {
			bbs_list_layout.setGravity(Gravity.CENTER);
			removeView();
			bbs_list_layout.addView(BbsView.GetLoading(ct));
			ischirdView = true;
		}
		// Inflated with no parent. The list is added to bbs_list_layout only in onPostExecute
		// after the first page, so until then only the placeholder is visible.
		ListViewXml = layoutinflater.inflate(R.layout.bbs_msg_listview, null);
		bbsmsg_listview = (ListView) ListViewXml.findViewById(R.id.bbsmsg_listview);
		msgadapter=new Bbs_Msg_List_Menu_Adapter(ct,downloadImageManager);
		bbsmsg_listview.setAdapter(msgadapter);
		addListviewOnclick();
		initListFootView();
		StartLoadMsgList();
		// Set last, so it replaces the item click listener installed by addListviewOnclick,
		// because a ListView keeps only one.
		bbsmsg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				String thread_id=msgadapter.GetMsgItem(postion).getThread_id();
				ImageView readFlag=(ImageView) view.findViewById(R.id.msg_state);
				// The read state arrives as text, and parseInt throws on a non-numeric value; a
				// missing has_read was stored as 0. A row read as unread (0) gets the read icon
				// and is marked 1 in the adapter data at once, with no request made here.
				int msg_read_state=Integer.parseInt(msgadapter.GetMsgItem(postion).getRead_state());
				if(msg_read_state==0)
				{
					readFlag.setImageResource(R.drawable.icon_yidu);
					msgadapter.GetMsgItem(postion).setRead_state("1");
				}
				// Opens Bbs_Thread_Activity with the thread id, message id, type and a detail URL
				// built from the thread id. isread is always y on this path.
				Intent intent = new Intent();
				intent.putExtra("tid", thread_id);
				intent.putExtra("msgid", msgadapter.GetMsgItem(postion).getMsg_id());
				intent.putExtra("msg_type", msgadapter.GetMsgItem(postion).getMsg_type());
				intent.putExtra("content_url", "http://api.farmapp.example/app/index.php?r=wap/default/articleDetail&id="+thread_id);
				intent.putExtra("isread","y");
				intent.setClass(ct, Bbs_Thread_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
			}
		});
	}
 
	// 去掉返回界面
	private void removeView() {
		// Does nothing unless a placeholder is present. Otherwise it clears every child and resets
		// gravity to TOP for the list.
		if (ischirdView) {
			bbs_list_layout.setGravity(Gravity.TOP);
			bbs_list_layout.removeAllViews();
			ischirdView = false;
		}
	}

	// 返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes with a slide-right animation and returns true, so the key is consumed.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	public void addListviewOnclick() {
		bbsmsg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				if (Bbs_List_Adapter.bbs_list_data.size() > 0) {

				}
			}
		});
		bbsmsg_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so the test holds when the footer is the last
				// visible row. Example: 10 messages plus the footer give a count of 11, and a last
				// visible position of 10 starts the next page.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (view.getLastVisiblePosition() == (view.getCount() - 1))
						& !LoadOver) {
					ResponseListFootView();
					StartLoadMsgList();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount
						& !LoadOver) {

				}
			}
		});
	}
	public void initListFootView() {
		// The footer is added as non-selectable and hidden. It is shown only while a
		// scroll-started load runs, and both result branches hide it again.
		mFooterView = layoutinflater.inflate(R.layout.scroll_to_refresh_footer,bbsmsg_listview, false); 
		bbsmsg_listview.addFooterView(mFooterView, null, false); 
		layoutFooter = (LinearLayout) mFooterView.findViewById(R.id.scroll_to_refresh_footer);
		layoutFooter.setVisibility(View.GONE);
		line = mFooterView.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		addListviewOnclick();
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
	 * Each call starts a new task. parseNewsJSON does not use the empty string argument.
	 */
	public synchronized void StartLoadMsgList() {
		MsgContentTask ctask = new MsgContentTask();
		ctask.execute("");
	}
	private class MsgContentTask extends AsyncTask<String, Integer, List<Msg_Item>> {

		public MsgContentTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Msg_Item> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);// 按json解析
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Msg_Item> result) {
			// page equals 1 only after the first request has returned, so the placeholder is
			// swapped for the list once. Later pages leave the layout alone.
			if(1==page)
			{
				removeView();
				bbs_list_layout.addView(bbsmsg_listview);
			}
			// A null or empty list ends paging for good, whether the server has no more rows or
			// the request failed.
			if (result != null && result.size() != 0) {
				hideListFootView();
				msgadapter.SetData(result);
				msgadapter.notifyDataSetChanged();
			} else {
				hhUtil.DisplayToast(ct, "没有更多内容加载!");
				hideListFootView();
				LoadOver=true;
			}
		}
		public List<Msg_Item> parseNewsJSON(String url) throws IOException {
			List<Msg_Item> msg_array_list=new ArrayList<Msg_Item>();
			try {
				// The body carries only the page index. page advances whenever the post returns,
				// even with a null body, but not when it throws.
				String json=SydaVoHttp.HH_HttpPost(ct,AppConfig.BBSMSGLIST,SydaVoHttp.postPair("load="+page));
				page++;
				L.d("Main_Json = "+json);
				if (json != null) {
					JSONObject newsObject = new JSONObject(json);
					int listsize=0;
					// A missing list_size counts as 0, which sets LoadOver and returns null. The
					// rows loop uses the list array's own length, so list_size only decides
					// whether parsing happens.
					if(newsObject.isNull("list_size"))
					{
						listsize=0;
					}else{
						listsize=newsObject.getInt("list_size");
					}
					if(listsize>0)
					{
						JSONArray blogsJson = newsObject.getJSONArray("list");// 获取blog jsonarray
						//解析每一个blog
						for (int i = 0; i < blogsJson.length(); i++) {
							JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
							Msg_Item msginfo=new Msg_Item();
							// Missing ids, type and read state fall back to "0" (read state 0 is
							// unread). Text fields and avatar fall back to "".
							msginfo.setMsg_id(newsInfoLeftObject.isNull("msg_id")?"0":newsInfoLeftObject.getString("msg_id"));
								msginfo.setThread_id(newsInfoLeftObject.isNull("topic_id")?"0":newsInfoLeftObject.getString("topic_id"));
							msginfo.setUsername(newsInfoLeftObject.isNull("name")?"":newsInfoLeftObject.getString("name"));
							msginfo.setMsg_type(newsInfoLeftObject.isNull("msg_type")?"0":newsInfoLeftObject.getString("msg_type"));
							msginfo.setMsg_content(newsInfoLeftObject.isNull("title")?"":newsInfoLeftObject.getString("title"));
							msginfo.setPost_time(newsInfoLeftObject.isNull("time")?"":newsInfoLeftObject.getString("time"));
							msginfo.setRead_state(newsInfoLeftObject.isNull("has_read")?"0":newsInfoLeftObject.getString("has_read"));
							msginfo.setUser_ico(newsInfoLeftObject.isNull("avatar")?"":newsInfoLeftObject.getString("avatar"));
							msg_array_list.add(msginfo);
						}
						return msg_array_list;
					}else
					{
						LoadOver=true;
					}
					
				}
			} catch (JSONException e) {
			} catch (Exception e) { 
				e.printStackTrace();
			}
			// Reached after an empty list, a null body or any exception, including a silently
			// caught JSON error. onPostExecute treats null as the end of the list.
			return null;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
}
