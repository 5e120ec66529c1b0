/*
 * Binds forum post records to list rows and handles taps on them. Rows whose sort value is 10 show
 * the full post card, and other sort values show a single title bar with a pinned or recommended
 * icon. The post list is a static field, so every adapter instance reads the same list and setData
 * replaces it for all of them, while each instance keeps its own row count. Inner listeners for
 * like, comment and image taps read that list by position. The like and comment listeners update
 * the record and the row's text through a Handler once the server or the dialog reports success.
 */
package com.sydavo.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.Bbs_Post_Comment;
import com.sydavo.bbs.Bbs_Thread_Activity;
import com.sydavo.bbs.HH_FarmMyBBSActivity;
import com.sydavo.bbs.baseinfo.Bbs_Item_info;
import com.sydavo.bbs.img.ImagePagerActivity;
import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.WebServer_Activity;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.DateUtil;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;

public class Bbs_List_Adapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int bbscount = 0;
	/**
	 * Static, so setData on any instance replaces the list that all instances read; setData keeps
	 * a reference to the caller's list, not a copy.
	 */
	public static List<Bbs_Item_info> bbs_list_data = new ArrayList<Bbs_Item_info>();
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public Bbs_List_Adapter(Context ct) {
		this.mContext = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.options = Options.getListOptions();
	}

	public void setData(List<Bbs_Item_info> i_bbs_list_data) {
		if (i_bbs_list_data != null) {
			this.bbs_list_data = i_bbs_list_data;
		}
		// A null argument leaves the current list in place but still refreshes the count, so the
		// count matches whichever list is held.
		this.bbscount = this.bbs_list_data.size();
	}

	public void addList(List<Bbs_Item_info> ilistbookview) {
		for (Bbs_Item_info newblv : ilistbookview) {
			this.bbs_list_data.add(newblv);
		}
		// Recounted after appending because getCount returns this field, not the list size.
		this.bbscount = this.bbs_list_data.size();
	}

	@Override
	public int getCount() {
		return bbscount;
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BbsViewHolder hodler;
		View view = convertView;
		
		// Only a new row inflates and looks up its views; a recycled row gets its holder back from
		// the tag.
		if (view == null) {
			hodler = new BbsViewHolder();
			view = mLayoutInflater.inflate(R.layout.bbs_list_view_item, null);
			hodler.user_ico = (CircularImage) view.findViewById(R.id.user_ico);
			hodler.bbs_content_view = (LinearLayout)view.findViewById(R.id.bbs_content_view);
			hodler.topview = (RelativeLayout)view.findViewById(R.id.topview);
			hodler.BBSICO = (ImageView)view.findViewById(R.id.top_ico);
			hodler.titles = (TextView)view.findViewById(R.id.titlename);
			hodler.user_name = (TextView) view.findViewById(R.id.user_name);
			hodler.post_time = (TextView) view.findViewById(R.id.user_send_post_time);
			hodler.main_title = (TextView) view.findViewById(R.id.bbs_main_title);
			hodler.sub_title = (TextView) view.findViewById(R.id.bbs_sub_title);
			
			ViewCompat.setLayerType(hodler.user_name,ViewCompat.LAYER_TYPE_SOFTWARE,null);
			ViewCompat.setLayerType(hodler.post_time,ViewCompat.LAYER_TYPE_SOFTWARE,null);
			ViewCompat.setLayerType(hodler.main_title,ViewCompat.LAYER_TYPE_SOFTWARE,null);
			ViewCompat.setLayerType(hodler.sub_title,ViewCompat.LAYER_TYPE_SOFTWARE,null);
			
			hodler.bbs_Theme_Praise = (TextView) view.findViewById(R.id.bbs_Theme_Praise);
			hodler.bbs_Theme_Reply = (TextView) view.findViewById(R.id.bbs_Theme_Reply);
			hodler.img1 = (ImageView) view.findViewById(R.id.img_1);
			hodler.img2 = (ImageView) view.findViewById(R.id.img_2);
			hodler.img3 = (ImageView) view.findViewById(R.id.img_3);
			view.setTag(hodler);
		} else {
			hodler = (BbsViewHolder) view.getTag();
		}
		try {
			// A sort value that is not a number throws here; the catch below logs it and returns
			// the row with whatever content the view last had.
			int isTop = Integer.parseInt(bbs_list_data.get(position).getSort());
			
			// Sort 10 is the full post card; any other value hides the card and shows the compact
			// title bar instead.
			if(isTop==10){
				
				hodler.topview.setVisibility(View.GONE);
				hodler.bbs_content_view.setVisibility(View.VISIBLE);
				//点赞
				if(bbs_list_data.get(position).getIsAgre()==0){
					// getIsAgre 0 means not yet liked: a grey icon and a listener that sends the
					// like. Any other value shows the liked icon, and a tap only shows a toast
					// saying the post was already liked.
					Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_zan_huise);  
					hodler.bbs_Theme_Praise.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
					hodler.bbs_Theme_Praise.setOnClickListener(new UpdateZan(hodler.bbs_Theme_Praise,position));
				}else{
					Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_zan);  
					hodler.bbs_Theme_Praise.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
					hodler.bbs_Theme_Praise.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							hhUtil.DisplayToast(mContext, "亲！您已经赞过啦");
						} 
					}); 
				}
				L.i("BBS_USER_ICO:"+bbs_list_data.get(position).getUser_ico());
				// The random query parameter gives each bind a different URL, so a loader that
				// caches by URL fetches the avatar again.
				imageLoader.displayImage(bbs_list_data.get(position).getUser_ico()+ "?f="+ UUID.randomUUID().toString(), hodler.user_ico, options);
				
				hodler.user_ico.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
				    	intent.putExtra("userid",  bbs_list_data.get(position).getUserid());
				    	intent.putExtra("username",  bbs_list_data.get(position).getUser_Name());
				    	// mContext must be an Activity, because the transition call after
				    	// startActivity casts it.
				    	intent.setClass(mContext,HH_FarmMyBBSActivity.class);
				    	mContext.startActivity(intent);
				    	((Activity) mContext).overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
					} 
				});
				// All three image slots are hidden first because a recycled row may still show
				// images from another post; only the slots that get an image are shown again.
				hodler.img1.setVisibility(View.GONE);
				hodler.img2.setVisibility(View.GONE);
				hodler.img3.setVisibility(View.GONE);
				int  temp_Img_Count = bbs_list_data.get(position).getImgList().size();
				String Temp_zoom_Img_Url;
				
				if(temp_Img_Count>0){
					// The loop runs over every image, but only the first three fill slots; the
					// full list still goes to the pager through ImgClickListener.
					for (int g = 0; g < temp_Img_Count; g++) {
						Temp_zoom_Img_Url = bbs_list_data.get(position).getImgList().get(g);
						// Removing "small_" changes a path such as .../small_a.jpg into .../a.jpg
						// before loading.
						Temp_zoom_Img_Url = Temp_zoom_Img_Url.replace("small_", "");
						if(g == 0 ){
							imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img1, options);
							hodler.img1.setVisibility(View.VISIBLE);
							hodler.img1.setOnClickListener(new ImgClickListener(0, bbs_list_data.get(position).getImgList() ));
						} 
						if(g == 1) {
							imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img2, options);
							hodler.img2.setVisibility(View.VISIBLE);
							hodler.img2.setOnClickListener(new ImgClickListener(1, bbs_list_data.get(position).getImgList() ));
						}	
						if(g == 2) {
							imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img3, options);
							hodler.img3.setVisibility(View.VISIBLE);
							hodler.img3.setOnClickListener(new ImgClickListener(2, bbs_list_data.get(position).getImgList() ));
						}
					} 
				}
				hodler.user_name.setText(bbs_list_data.get(position).getUser_Name());
				hodler.post_time.setText(DateUtil.FormatBBSTime(bbs_list_data.get(position).getPost_Time()));
				hodler.main_title.setText(bbs_list_data.get(position).getBbs_main_title());
				hodler.sub_title.setText(bbs_list_data.get(position).getBbs_sub_title());
				hodler.bbs_Theme_Praise.setText(" "+ bbs_list_data.get(position).getBbs_Theme_Praise());
				hodler.bbs_Theme_Reply.setText(" "+ bbs_list_data.get(position).getBbs_Theme_Reply());
				// The listener is set again on every bind so that a recycled row's tap targets the
				// current position.
				hodler.bbs_Theme_Reply.setOnClickListener(new UpdateReplayCount(hodler.bbs_Theme_Reply,position));
				
			}else {
				hodler.topview.setVisibility(View.VISIBLE);
				hodler.bbs_content_view.setVisibility(View.GONE);
				// Sort 1 gets the zhiding icon and sort 2 the tuijian icon; other values leave
				// BBSICO unchanged.
				if(isTop ==1) {
					hodler.BBSICO.setImageResource(R.drawable.zhiding);
				}else if(isTop ==2) {
					hodler.BBSICO.setImageResource(R.drawable.tuijian);
				}
				hodler.titles.setText(bbs_list_data.get(position).getBbs_main_title());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Holds the row's count view and position so that a like sent from a background thread can
	 * update both the record and that view.
	 */
	class UpdateZan implements View.OnClickListener {  
		
		TextView zantv;  
		int  pos;  
	    public UpdateZan(TextView tv, int position) {
	    	zantv = tv; 
	    	pos = position;
	    }  
	    @Override  
	    public void onClick(View arg0) {  
	    	MobclickAgent.onEvent(mContext, "sns_like_click");
	    	// If not logged in, this opens WebServer_Activity at a sign-up page instead of sending
	    	// the like; the press animation at the end plays in both cases.
	    	if(User_Info.checkUserLogin(mContext)) {
		        // The network call runs off the UI thread, and its result comes back through
		        // zanHandler.
		        new Thread(new Runnable() { 
					@Override 
					public void run() {
						// setIsclick is set before the request and stays true even if the request
						// fails.
						bbs_list_data.get(pos).setIsclick(true);
					    // Parameters are comma-separated key=value pairs, the form
					    // SydaVoHttp.postPair takes.
					    String tempParstr = "topic_id="+bbs_list_data.get(pos).getBbs_thread_id()+",uid="+ SharedPreference.ReadLineIntValues(mContext,"USER_ID");
				        try {
				        	String jsonstr = SydaVoHttp.HH_HttpPost(mContext, AppConfig.BBSLIKEURL,SydaVoHttp.postPair(tempParstr)); 
				        	// Success is detected by the raw text containing status":0, not by
				        	// parsing the JSON; any other reply, or an exception, leaves the count
				        	// unchanged.
				        	if(jsonstr.indexOf("status\":0")!=-1){
				        		Message msg = new Message();
				        		msg.what = 2;
				        		zanHandler.sendMessage(msg);
				        	}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} 
				}).start(); 
	    	}else{
	    		Intent intent = new Intent();
	    		intent.putExtra("request_url", "https://api.forum-app.example/app/index.php?r=wap/default/signup");
	    		intent.setClass(mContext,WebServer_Activity.class);
		    	mContext.startActivity(intent);
		    	((Activity) mContext).overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
	    	}
	    	Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim);
	    	arg0.startAnimation(animation);
	    }  
	    /**
	     * Created with the no-argument constructor when getView builds the listener, so it binds
	     * to that thread's looper and handleMessage can update the view.
	     */
	    private Handler zanHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg != null)
				{
					switch (msg.what)
					{
						case 2:
							// Adds one to the stored count, so "7" becomes "8" and shows " 8". It
							// also marks the record liked, so the next bind draws the liked icon.
							String newClick = ""+ (Integer.parseInt(bbs_list_data.get(pos).getBbs_Theme_Praise())+1);
							bbs_list_data.get(pos).setIsAgre(1);
							bbs_list_data.get(pos).setBbs_Theme_Praise(newClick);
							Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_zan);  
							zantv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
							zantv.setText(" "+ newClick);
							break;
						default:
							break;
					}
				}
			}
		};
	}
	
	/**
	 * Opens the comment dialog for a row's post and, when the dialog's callback fires, raises that
	 * row's reply count.
	 */
	class UpdateReplayCount implements View.OnClickListener {  
		
		private int up_number;
		private TextView tv;  
		private int  upposition;  
	    public UpdateReplayCount(TextView uptv, int upposition) {
	    	tv = uptv; 
	    	this.upposition = upposition;
	    }  
	  
	    @Override  
	    public void onClick(View arg0) {  
	    	MobclickAgent.onEvent(mContext, "sns_comment_click");
	    	if(User_Info.checkUserLogin(mContext)) {
				String postPar = "topic_id="+bbs_list_data.get(upposition).getBbs_thread_id()+",reply_id=0";
		    	Bbs_Post_Comment.createCustomDialog(mContext,R.style.CustomDialogOld, postPar, "",new Bbs_Thread_Activity.PostCommCallBack(){
					@Override
					public void updateAdapter(String keyname, String newKey) {
						// The callback's arguments are ignored; every call counts as one new
						// comment.
						Message msg = new Message();
						msg.what = 2;
						upHandler.sendMessage(msg);
					}
		    	});
	    	}else{
	    		hhUtil.DisplayToast(mContext, "请登录");
	    	}
	    }  
	    
	    /**
	     * Like zanHandler, it is built on the thread that created the listener, so the count view
	     * is updated on that thread.
	     */
	    private Handler upHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg != null)
				{
					switch (msg.what)
					{
						case 2:
							// The stored count goes up with the text, so a stored "3" shows " 4"
							// and the next comment " 5".
							String newReply = ""+ (Integer.parseInt(bbs_list_data.get(upposition).getBbs_Theme_Reply())+1);
							bbs_list_data.get(upposition).setBbs_Theme_Reply(newReply);
							tv.setText(" "+ newReply);
							break;
						default:
							break;
					}
				}
			}
		};
	}
	
	/**
	 * Passes the image pager every URL of the post with "small_" removed, plus the index of the
	 * tapped slot.
	 */
	class ImgClickListener implements View.OnClickListener {
		
        int img_pos;
        String[] imgUrl;
        public ImgClickListener(int position,List<String> imgUrl) {
        	String arrayImgPath = "";
           // URLs are joined with commas and then split again; String.split drops the trailing
           // empty piece, so "a.jpg,b.jpg," becomes {"a.jpg","b.jpg"}.
           for (int m = 0; m < imgUrl.size(); m++) {
           	arrayImgPath += imgUrl.get(m).replace("small_", "")+",";
           }
           arrayImgPath.substring(0, arrayImgPath.length()-1);
           this.imgUrl = arrayImgPath.split(",");
           img_pos = position;
       }
        @Override  
        public void onClick(View view) {
        	MobclickAgent.onEvent(mContext, "sns_image_click");
        	Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_urls", imgUrl);
			intent.putExtra("image_index", img_pos);
			mContext.startActivity(intent);
        }
	}

	/**
	 * Caches a row's view lookups; one set of fields serves both the card layout and the title-bar
	 * layout, since both are in the same inflated row.
	 */
	static class BbsViewHolder {
		CircularImage user_ico;
		LinearLayout bbs_content_view;
		RelativeLayout topview;
		ImageView BBSICO;
		TextView  titles;
		TextView user_name;
		TextView post_time;
		TextView main_title;
		TextView sub_title;
		TextView  bbs_Theme_Reply;
		TextView  bbs_Theme_Praise;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}
	
	/**
	 * Empties the shared static list, which may be the same list object a caller passed to
	 * setData.
	 */
	public void clear(){
		this.bbs_list_data.clear();
	}
}
