/*
 * Shows one channel's paged article list in a pull-to-refresh list below a header with ask and
 * answer buttons. Each load builds a parameter string from the channel id and page number. An
 * AsyncTask then posts that string to the channel content endpoint and parses the JSON into
 * entities. On the UI thread, the task's onPostExecute clears the adapter for page 0 and appends
 * results for later pages. Pulling down resets to page 0, and pulling up advances the page only
 * while the adapter holds fewer items than the server's reported total. Tapping an item opens its
 * URL in ChatNewActivity, and the header buttons open question screens when the user is logged in
 * or a signup web page otherwise.
 */
package com.sydavo.im;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.question.AddQuestionActivity;
import com.sydavo.question.QuestionListActivity;
import com.sydavo.statistic.StatisticFragment;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.WebServer_Activity;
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

public class Im_Chat_Fragment extends StatisticFragment {
	private String text;
	/**
	 * mTotalSize holds list_total_size from the latest response, or 0 when that field is absent.
	 * Pull-up compares the adapter count against it.
	 */
	private int channel_id,mTotalSize,Fragment_Position;
	private String channl_type;
	private PullToRefreshListView ask_listivew;
	private Im_List_Adapter imglist_adapter;
	/**
	 * This buffer is reused: parseNewsJSON clears and refills it for each page. The adapter copies
	 * its elements, so earlier pages survive the next clear.
	 */
	private List<Anser_Question_Entity> templistdate=new ArrayList<Anser_Question_Entity>();
	private String ChatRequestUrl=AppConfig.CHANNEL_CONTENT;
	private Activity activity;
	private View listheadview;
	private ImageView askimg,answer;
	/**
	 * The page number starts at zero. Page 0 tells onPostExecute to clear the adapter before
	 * adding results.
	 */
	private int RequestPage=0;
	private String RequestPar="";
	private boolean LoadOver=false;
	private boolean isRun= true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		text = args!= null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id",0) : 0;
		channl_type=args!=null?args.getString("type"):"";
		Fragment_Position=args!=null?args.getInt("fragment_pos",-1):-1;
		initData();
	}
	
	private void initData()
	{
		// For channel 7 on page 2 this yields "id=7,pageNum=2", which parseNewsJSON passes to
		// SydaVoHttp.postPair for the POST body.
		RequestPar="id="+channel_id+",pageNum="+RequestPage;
		// The request itself is built from ChatRequestUrl and RequestPar; the string argument only
		// reaches parseNewsJSON's parameter.
		new ChatFragmentContentTask().execute("");
		
	}
	
	
	private void initView()
	{
		ask_listivew.setAdapter(imglist_adapter);
		// 设置下拉刷新监听器
		ask_listivew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {								
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RequestPage=0;
				initData();
				Map<String, String> attrs = new HashMap<String, String>();
				attrs.put("direction", "up");
				MobclickAgent.onEvent(getActivity(), "hot_question_refresh", attrs);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with mTotalSize 25, an adapter holding 20 items loads the next page,
				// while one holding 25 only ends the refresh.
				if(imglist_adapter != null && imglist_adapter.getCount() < mTotalSize){
					RequestPage++;
					initData();
					Map<String, String> attrs = new HashMap<String, String>();
					attrs.put("direction", "down");
					MobclickAgent.onEvent(getActivity(), "hot_question_refresh", attrs);
				}else{
					// Ending the refresh is posted as a later message, so it runs after this
					// listener has returned rather than inside it.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ask_listivew.onRefreshComplete();
						}
					}, 1);
				}
			}
		});
		askimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"new_question_click");
					// A logged-in user goes to AddQuestionActivity; anyone else is sent to the
					// signup page in WebServer_Activity.
					if(User_Info.checkUserLogin(activity))
					{//已登录
						Intent intent=new Intent();
						intent.setClass(activity, AddQuestionActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					else
					{//未登录
						Intent intent=new Intent();
						intent.putExtra("request_url", "https://api.farm.example/app/index.php?r=wap/default/signup");
						intent.setClass(activity, WebServer_Activity.class);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
					}
				
				
			}
		});
		
		answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"new_answer_click");
					// This uses the same login split as the ask button, but the logged-in target
					// is QuestionListActivity.
					if(User_Info.checkUserLogin(activity))
					{
						Intent intent=new Intent();
						intent.setClass(activity, QuestionListActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					else
					{
						Intent intent=new Intent();
						intent.putExtra("request_url", "https://api.farm.example/app/index.php?r=wap/default/signup");
						intent.setClass(activity, WebServer_Activity.class);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
					}
			}
		});
		// 列表位置减去刷新头和自定义头部两个header
		ask_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// 点在自定义头部上(位置 1)不是文章
				if(postion<2){
					return;
				}
				MobclickAgent.onEvent(getActivity(), "hot_question_click");
				// Position 2 maps to adapter item 0, because the adapter's indexes do not count
				// headers.
				String url=imglist_adapter.getObject(postion-2).getOpenUrl();
				Intent intent = new Intent(activity,
						ChatNewActivity.class);
				intent.putExtra("content_url", url);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			 
					});
		
		
	}
	
	
	
	
	/**
	 * This handler only logs a warning for each message it receives.
	 */
	Handler updateUi=new Handler() {
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			L.w("执行了Handler");
			
		};
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.chat_laoha_mainactivity, null);
		listheadview=LayoutInflater.from(getActivity()).inflate(R.layout.chat_headlist_view, null);
		ask_listivew=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		// The header is added to the inner ListView before initView sets the adapter, because
		// older Android releases require headers to be added before setAdapter.
		ask_listivew.getRefreshableView().addHeaderView(listheadview);
		askimg=(ImageView) listheadview.findViewById(R.id.ask);
		answer=(ImageView)listheadview.findViewById(R.id.answer);
		initView();
		return view;
				
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The stored activity is later used for intents, the adapter's context and the network
		// check. The task depends on it being set before it runs.
		this.activity=activity;
		super.onAttach(activity);
	}
	
	
	private class ChatFragmentContentTask extends AsyncTask<String, Integer,List<Anser_Question_Entity>> {
		


		@Override
		protected void onPreExecute() {
		
		} 
	

		@Override
		protected List<Anser_Question_Entity> doInBackground(String... params) {
			List<Anser_Question_Entity>  result=null;
			 try {
					result=parseNewsJSON(params[0]);
				} catch (IOException e) {
					e.printStackTrace();  	
					return null;
				}
			return result;
		}
		
		@Override
		protected  void onPostExecute(List<Anser_Question_Entity> subresult) 
		{
			// The refresh state ends first, so the spinner stops whether the load succeeded, came
			// back empty or failed.
			ask_listivew.onRefreshComplete();
			if(RequestPage==0)//第一页
			{
				// Clearing happens before the result is checked, so a failed first-page load
				// leaves the list empty.
				if(imglist_adapter!=null)
				{
					imglist_adapter.clear();
					imglist_adapter.notifyDataSetChanged();
				}
			}
			if(subresult!=null)
			{	
				// One adapter for all pages: page 0 was cleared above, later pages are appended.
				if(imglist_adapter==null){
					imglist_adapter = new Im_List_Adapter(activity);
					ask_listivew.setAdapter(imglist_adapter);
				}
				// SetData appends copies of the element references, so the shared templistdate can
				// be cleared on the next load without losing rows.
				imglist_adapter.SetData(subresult);
				imglist_adapter.notifyDataSetChanged();
			}else if(RequestPage>0){
				// 这一页没取到, 下次上拉再取同一页
				RequestPage--;
			}
			
		} 
		
		public List<Anser_Question_Entity> parseNewsJSON(String url) throws IOException {			
			List<Anser_Question_Entity> lastlist=null;
			int about_size=0;
			// With no network the method returns null, and onPostExecute treats that like any
			// failed load.
			if(MachienSet.getNetworkIsAvailable(activity)){
				try {
						L.i("Url="+ChatRequestUrl+"&text="+text+"&par="+RequestPar);
						String responseText=SydaVoHttp.HH_HttpPost(activity,ChatRequestUrl, SydaVoHttp.postPair(RequestPar));
                        if(responseText!=null)
                        {
						//获取完整Json对象
						JSONObject subjsonObject;
						subjsonObject=new JSONObject(responseText).getJSONObject("articleList");
						// Missing or null counts become 0. A listSize of 0 skips parsing.
						mTotalSize=subjsonObject.isNull("list_total_size")?0:subjsonObject.getInt("list_total_size");
						about_size=subjsonObject.isNull("listSize")?0:subjsonObject.getInt("listSize");
						// An empty page sets LoadOver and returns null, so onPostExecute steps a
						// later page back as if the request had failed.
						if(about_size>0)
						{
						templistdate.clear();
						JSONArray listarray=subjsonObject.getJSONArray("list");
						for(int s=0;s<listarray.length();s++)
						{
							JSONObject lastobject=listarray.getJSONObject(s);
							Anser_Question_Entity nesub=new Anser_Question_Entity();
							nesub.setTitle(lastobject.isNull("title")?"":lastobject.getString("title"));
							// Missing fields become "", except the id, which defaults to "0".
							nesub.setId(lastobject.isNull("id")?"0":lastobject.getString("id"));
							nesub.setContent(lastobject.isNull("content")?"":lastobject.getString("content"));
							nesub.setOpenUrl(lastobject.isNull("content_url")?"":lastobject.getString("content_url"));
							nesub.setImgUrl(lastobject.isNull("avatar")?"":lastobject.getString("avatar"));
							templistdate.add(nesub);
						}
						lastlist=templistdate;
						}else
						{
							LoadOver=true;
						}
                        }	
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}catch (Exception e) {
						return null;
					}
			
			}
			return lastlist;
}
}
	
	
	/**
	 * fragment UI可见性
	 */
	@Override  
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);  
	 }
	
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// isRun is cleared both when the view is destroyed and when the fragment is destroyed.
		isRun=false;
	}
	
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		isRun=false;
	}
	
	
}
