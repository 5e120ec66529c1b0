/*
 * Shows one channel's articles as a paged pull-to-refresh list, fetched the first time the
 * fragment becomes visible. The arguments read in onCreate pick the channel id and type. A "month"
 * type adds a header with a plant grid rendered in a WebView, and sends a city code with each
 * request. loadData builds the request string from RequestPage, and MonthFragmentContentTask posts
 * it off the main thread. The task parses the JSON into the shared newsList, allvlist, mTotalSize
 * and Userarea, and refreshView then pushes them into the views; page 0 replaces the lists and
 * later pages append. Tapping an article opens NewActivity, whose result can raise that article's
 * like count.
 */
package com.sydavo.baike;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.baike.adapter.NewsAdapter;
import com.sydavo.baike.baseinfo.GridView_Info;
import com.sydavo.baike.baseinfo.NewsEntity;
import com.sydavo.config.AppConfig;
import com.sydavo.config.MachienSet;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticFragment;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends StatisticFragment {

	public static final int SET_NEWSLIST = 0;
	private static final String TAG = "NewsFragment";
	
	Activity activity;

    String channl_type;
	int channel_id;
	private WebView channl_webview;
	private TextView erea_plant;
	private LinearLayout banner_class;
	private View headerView;
	private RelativeLayout plant_layout,relat_tj_layout;
	
	String text;
	PullToRefreshListView mListView;
	NewsAdapter mAdapter;
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private String RequestUrl = AppConfig.CHANNEL_CONTENT;
	/**
	 * -1 means no request has been made yet; 0 and up is the page most recently asked for.
	 */
	private int RequestPage = -1;
	private String RequestPar = "";  //请求参数
	private List<GridView_Info> allvlist = new ArrayList<GridView_Info>();
	private View mFooterView;
	
    private LinearLayout layoutFooter;
    private View line;
    
    /**
     * Total article count from the last response; hasMoreData compares the adapter's count with
     * it, so a missing field (0) stops further paging.
     */
    private int mTotalSize;
    /**
     * Area name from the last response, shown in the header text.
     */
    private String Userarea;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without an arguments bundle the text and type fall back to empty strings and the id to
		// 0.
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		channl_type = args != null ? args.getString("type") :"";
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	 @Override
     public void setUserVisibleHint(boolean isVisibleToUser) {
		// 如果Fragment可见进行数据加载
    	super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null){
        	mAdapter.notifyDataSetChanged();
        }
        // Loading is lazy: the first visible moment moves RequestPage from -1 to 0 and fetches
        // page 0, while later visibility changes only redraw.
        if (isVisibleToUser){
        	if(RequestPage==-1){
            	RequestPage=0;
            	showLoading();
            	loadData();
        	}
        }
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.baike_news_fragment, null);

		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 0 makes onPreExecute clear both lists before the fetch.
                RequestPage = 0;
	            loadData();
	        }
            @Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 20 rows shown and mTotalSize 45, page RequestPage+1 is requested;
				// at 45 of 45 nothing is fetched.
				if(hasMoreData()){
					RequestPage += 1;
					loadData();
				}else{
					// With nothing to fetch, the refresh indicator is still closed, deferred to a
					// later message-loop turn so that it runs after this listener has returned.
					new Handler().postDelayed(new Runnable() {
                        @Override
	                    public void run() {
                            mListView.onRefreshComplete();
                        }
	                }, 1L);
                }
	        }
			private boolean hasMoreData() {
				if (mAdapter != null && mAdapter.getCount() < mTotalSize) { 
					return true;
				}
				return false;
			}
		});
		Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_img);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		banner_class = (LinearLayout) view.findViewById(R.id.banner_class);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.baike_channel_headler_view, null);
		relat_tj_layout = (RelativeLayout) headerView.findViewById(R.id.relat_tj_layout);
		erea_plant = (TextView) headerView.findViewById(R.id.erea_plant);
		channl_webview = (WebView) headerView.findViewById(R.id.channl_webview);
		plant_layout = (RelativeLayout) headerView.findViewById(R.id.plant_layout);
		
		// Only the month channel attaches the header, but its views are looked up either way so
		// refreshView can fill them without checks.
		if(channl_type.equals("month")){
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		// 翻页回来时视图重建, 用已取到的数据重建列表
		if (RequestPage != -1) {
			refreshView();
		}
		
		return view;
	}

	// 加载数据
	private void loadData() {
		// Example: channel 7 on page 2 gives "id=7,pageNum=2".
		RequestPar = "id="+channel_id+",pageNum="+RequestPage;
		
		if(channl_type.equals("month")){
        	//附加城市代码, 未保存时使用默认值
        	String TempCode=SharedPreference.ReadLineValues(activity, "CityCode"); 
        	if(TempCode==null||TempCode.equals("")){
        		TempCode="420100";
        	}
		    RequestPar += ",cityCode="+TempCode;
        }
		// The string argument reaches parseNewsJSON, but the request itself is built from
		// RequestUrl and RequestPar.
		new MonthFragmentContentTask().execute("");
	}
	
	
	 /**
	  * The footer goes into the inner ListView as a non-selectable row, and both the footer layout
	  * and its line start hidden.
	  */
	 public void initListFootView(){
         mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_to_refresh_footer, mListView, false);
		 mListView.getRefreshableView().addFooterView(mFooterView, null, false);
	     layoutFooter = (LinearLayout)mFooterView.findViewById(R.id.scroll_to_refresh_footer);
	     layoutFooter.setVisibility(View.GONE);
         line =  mFooterView.findViewById(R.id.line);
         line.setVisibility(View.GONE);
	}
	
    public void hideListFootView(){
         line.setVisibility(View.GONE);
         layoutFooter.setVisibility(View.GONE);
	}

    
    /**
     * initListFootView must run first, since it is what sets line and layoutFooter.
     */
    public void ResponseListFootView(){
         line.setVisibility(View.VISIBLE);
         layoutFooter.setVisibility(View.VISIBLE);
   }
	
	
	/**
	 * Fetches and parses one page; onPreExecute runs before doInBackground, so page 0's clearing
	 * happens before any new item is added.
	 */
	private class MonthFragmentContentTask extends AsyncTask<String, Integer, List<NewsEntity>> {
		@Override
		protected List<NewsEntity> doInBackground(String... params) {
			// Parsed items go straight into newsList and allvlist. The returned value is newsList
			// when the page held articles, else null; onPostExecute reads those lists.
			List<NewsEntity> result = null;
			try {
				result = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<NewsEntity> subresult) {
	        // The refresh indicator and loading view close whether or not the fetch succeeded.
	        mListView.onRefreshComplete();
	        hideLoading();
	        // Null also comes back when a page parsed fine but held no articles, so a pull-up to
	        // page 3 that returns listSize 0 puts RequestPage back to 2. On page 0 nothing is
	        // rolled back and the lists stay as cleared in onPreExecute.
	        if(subresult==null && RequestPage>0){
	        	// 这一页没取到, 下次上拉再取同一页
	        	RequestPage -= 1;
	        }
		    refreshView();
		}
		@Override
		protected void onPreExecute() {
		    if(RequestPage==0){
		    	allvlist.clear();
		    	newsList.clear();
		    }
		}		
		public List<NewsEntity> parseNewsJSON(String url) throws IOException {
			// Without network the task returns null at once, which onPostExecute treats like a
			// failed page.
			if (!MachienSet.getNetworkIsAvailable(activity))
                return null;
            try{
        		// RequestPar is turned into post pairs by SydaVoHttp.postPair and posted to
        		// RequestUrl.
        		String respon=SydaVoHttp.HH_HttpPost(activity,RequestUrl, SydaVoHttp.postPair(RequestPar));		            	
             	Log.d(TAG + " response:", respon);
             	if (respon != null) {
             		 JSONObject jsonobject = new JSONObject(respon);
             		
             		// area is read with getString, so a response without it throws JSONException
             		// and yields null before any item is added.
             		Userarea = jsonobject.getString("area");
             		// Plant entries are appended, not replaced, so each later page that also
             		// carries vegetables adds them to allvlist again.
             		if (!jsonobject.isNull("vegetables")) {
            				JSONArray jsonArray = jsonobject.getJSONArray("vegetables");
            				for (int i = 0; i < jsonArray.length(); i++) {
            					GridView_Info gi = new GridView_Info();
            					JSONObject lastobject = jsonArray.getJSONObject(i);
            					// JSON nulls become 0 or an empty string here and in the article
            					// loop below.
            					gi.setId(lastobject.isNull("id") ? 0 :  lastobject.getInt("id"));
            					gi.setName(lastobject.isNull("name") ? "" : lastobject.getString("name"));
            					gi.setPic(lastobject.isNull("pic") ? "" :  lastobject.getString("pic"));
            					gi.setLevel(lastobject.isNull("level") ? "" :  lastobject.getString("level"));
            					allvlist.add(gi);
            				}
          			}
             		
             		JSONObject subjsonObject = jsonobject.getJSONObject("articleList");
             		mTotalSize = subjsonObject.isNull("list_total_size") ? 0 : subjsonObject.getInt("list_total_size");
             		int about_size = subjsonObject.isNull("listSize") ? 0 : subjsonObject.getInt("listSize");
             		
             		// Only a positive listSize returns the list; the loop itself runs over the
             		// array's actual length.
             		if (about_size > 0) {
                           JSONArray listarray = subjsonObject.getJSONArray("list");
                           for (int i = 0; i < listarray.length(); i++) {
                       	       JSONObject lastobject = listarray.getJSONObject(i);
                       	       NewsEntity nesub = new NewsEntity();
                         	   nesub.setTitle(lastobject.isNull("title") ? "" : lastobject.getString("title"));
                         	   nesub.setId(lastobject.isNull("id") ? 0 : lastobject.getInt("id"));
                         	   nesub.setPicListString(lastobject.isNull("pic") ? "" : lastobject.getString("pic"));
                         	   nesub.setContentUrl(lastobject.isNull("content_url") ? "" : lastobject.getString("content_url"));
                         	   nesub.setCommentNum(lastobject.isNull("comment_count") ? 0 : lastobject.getInt("comment_count"));
                         	   nesub.setlikeNum(lastobject.isNull("like_count") ? 0 : lastobject.getInt("like_count"));
                         	   // isLike is read as a string and parsed, and any nonzero value
                         	   // counts as liked. A non-numeric value throws
                         	   // NumberFormatException, which the general catch below turns into a
                         	   // null result, while items already added stay in newsList.
                         	   int likeStatus = lastobject.isNull("isLike") ? 0 : Integer.parseInt(lastobject.getString("isLike"));
                         	   if(likeStatus == 0){
                         		   nesub.setLikeStatus(false);
                         	   }else{
                         		   nesub.setLikeStatus(true);
                         	   }
                         	   newsList.add(nesub);
                           }
                           // The shared newsList is returned, holding every page loaded since the
                           // last page-0 reset.
                           return newsList;
                        }
             	}
             }catch (JSONException e) {
 				e.printStackTrace();
 			}catch(Exception mExc){}
			return null;
		}
	}

	
	 private void refreshView() {
       // Header content is filled only when plant entries exist; visibility is only ever set to
       // VISIBLE here.
       if(allvlist.size() > 0){
    	 erea_plant.setText(Userarea+"地区适宜种植");
  		 
    	 String Allweb=HtmlModem.getHtml_Content(allvlist, 4, activity);
  		 // Color 0 is fully transparent, so the layout behind the WebView shows through.
  		 channl_webview.setBackgroundColor(0);
  		 channl_webview.getSettings().setJavaScriptEnabled(true);
  		 // Page scripts can call the JavaScriptAction object under the name "android", which needs
  		 // JavaScript enabled first.
  		 channl_webview.addJavascriptInterface(new JavaScriptAction(activity), "android");
  		 channl_webview.loadDataWithBaseURL("", Allweb, "text/html", "UTF-8", "");
  		 
  		 banner_class.setVisibility(View.VISIBLE);
  		 plant_layout.setVisibility(View.VISIBLE);
       }
 	   // The recommended-articles bar needs both plants and articles.
 	   if(allvlist.size() > 0 && newsList.size() > 0){
 		   relat_tj_layout.setVisibility(View.VISIBLE);
  	   }
    
	   // The adapter is built once per view. onDestroyView clears mAdapter, so a recreated view
	   // gets a new adapter bound to the new list view.
	   if (mAdapter == null) {
	       mAdapter = new NewsAdapter(activity, newsList);
	       mListView.setAdapter(mAdapter);
	       mListView.setOnScrollListener(mAdapter);

	       mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   int click_position = position;
                   // The month channel's header sits at position 0, so positions shift down by one
                   // to index the adapter; tapping the row at position 2 opens item 1.
                   if(channl_type.equals("month")){
                	   click_position --;
                   }
                   // 点在头部上(位置 -1)不是文章
                   if(click_position < 0){
                	   return;
                   }
                   Intent intent = new Intent(activity, NewActivity.class);
                   intent.putExtra("newsid", "" + mAdapter.getItem(click_position).getId());
                   intent.putExtra("newstitle", mAdapter.getItem(click_position).getTitle());
                   intent.putExtra("weburl", mAdapter.getItem(click_position).getContentUrl());
                   intent.putExtra("like_count", mAdapter.getItem(click_position).getlikeNum());
                   intent.putExtra("comm_count", mAdapter.getItem(click_position).getCommentNum());
                   intent.putExtra("islike", mAdapter.getItem(click_position).getLikeStatus());
                   
                   // The adapter index travels with the Intent, and the result comes back under
                   // request code 2.
                   intent.putExtra("click_postion", click_position);
                   startActivityForResult(intent, 2);
                   activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	           }
	        });
	   }
	   mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 没有返回数据或没有 "click" 时按没赞过(-1)处理
		int tempPos = data == null ? -1 : data.getIntExtra("click", -1);
		L.w("tempPos=" + tempPos);
		// A non-negative value is taken as the adapter index of the article to mark: its like
		// count goes up by one and it shows as liked. Any request code is handled the same way.
		if (tempPos >= 0) {
			mAdapter.getItem(tempPos).setlikeNum(mAdapter.getItem(tempPos).getlikeNum()+1);
			mAdapter.getItem(tempPos).setLikeStatus(true);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void initCityChannel(){
         
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the adapter goes with the view; the lists and RequestPage remain, so onCreateView
        // can rebuild from them.
        mAdapter = null;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	public void onResume() {
		super.onResume();		
		if (mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	// 按子项高度计算并设置GridView的高度
	public void setGridViewHeightBasedOnChildren(GridView gridView, int myrows) {
		ListAdapter listAdapter = gridView.getAdapter();
		int rows = 0;
		if (listAdapter == null) {
			return;
		}
		// 通过反射获取列数和水平间距
		int columns = 0;
		int horizontalBorderHeight = 0;
		Class<?> clazz = gridView.getClass();
		try {
			// These are private GridView fields read by name. If the lookup fails, spacing keeps
			// its value of 0 and columns is taken from the grid below.
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			columns = (Integer) column.get(gridView);
			Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 未取到列数或为自适应(AUTO_FIT)时用排好的列数, 尚未排版时按一列
		if (columns <= 0) {
			columns = Math.max(gridView.getNumColumns(), 1);
		}
		// A myrows of 0 means rows are derived from the item count, rounding up: 10 items in 4
		// columns gives 10 % 4 = 2, so 10 / 4 + 1 = 3 rows. A nonzero myrows is used as given.
		if (myrows == 0) {
			if (listAdapter.getCount() % columns > 0) {
				rows = listAdapter.getCount() / columns + 1;
			} else {
				rows = listAdapter.getCount() / columns;
			}
		} else {
			rows = myrows;
		}
		int totalHeight = 0;
		for (int i = 0; i < rows; i++) {
			// Item i stands in for the height of row i. measure(0, 0) is an unspecified measure,
			// so each item takes its natural size.
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The horizontal spacing is used as the gap between rows: three rows of 100 px with
		// spacing 8 give 300 + 2 * 8 = 316.
		params.height = totalHeight + horizontalBorderHeight * (rows - 1);
		gridView.setLayoutParams(params);
	}
	
}
