/*
 * Shows one forum thread, with its header, images, like and comment counts, and a comment list,
 * for the topic id passed in the intent. Network calls (load thread, post like, mark message read)
 * run on plain background threads, which write the bbs_* and ImgUrl fields and then post a code to
 * LoadHandler. The handler then updates the views on the main thread: 2 = thread loaded, 1000 =
 * like accepted, 1001 = like refused, 1002 = comment posted. Comments are handled by
 * Bbs_Comment_ListView, which commentPosted reloads, and a saved edit comes back through
 * onActivityResult to reload the thread.
 */
package com.sydavo.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.WebServer_Activity;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.DownloadManager;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bbs_Thread_Activity extends StatisticActivity
{
	private Context ct;
	private ListView bbs_listview;

	private LinearLayout bbs_img_array;
	private LinearLayout bbs_list_view;
	private LinearLayout xml_bbs_foot_view;
	private RelativeLayout comment_relativelayout;
	private LinearLayout comment_layout;
	private LinearLayout zan_layout;

	private LinearLayout bbs_foot_view;
	private LinearLayout bbs_comment_relativeLayout;
	private LinearLayout loadings;
	private CircularImage main_user_ico;
	private TextView app_title;
	private TextView back_title;
	private TextView thread_main_title;
	private TextView thread_sub_title;
	private TextView thread_user_name;
	private TextView thread_post_time;
	private ImageButton editbutton;

	//评论/赞
	private TextView comment_text;
	private TextView zan_text;
	private ImageView zan_img;

	private String Thread_Id;
	private String bbs_userico;
	private String bbs_username;
	private String bbs_main_title;
	private String bbs_main_context;
	private String bbs_posttime;
	private String bbs_like_count;
	private String bbs_comment_count;
	private String root_user_id;

	private int imgSize;
	private String ImgUrl = "";
	private View listHeaderView;

	private WebView imgbbs;
	private DownloadManager loadImageManager;
	private ScrollView sv;
	private Bbs_Comment_ListView bcl;
	private String msgid;

	private String isread;
	private String msg_type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_thread_activity_noscroll);
		ct = this;

		Intent intent = getIntent();
		Thread_Id = intent.getStringExtra("tid");
		msgid = intent.getStringExtra("msgid");
		isread = intent.getStringExtra("isread");
		msg_type = intent.getStringExtra("msg_type");

		// The image loader reports through LoadHandler and has to exist before initUI, because
		// loadServerData queues the avatar on it from its worker thread.
		loadImageManager = new DownloadManager(ct, LoadHandler, 6);

		initUI();

		postRead();

	}

	/**
	 * Sends the mark-read request only when isread is exactly "y" and msg_type is present; the
	 * reply is only logged, and errors are printed and otherwise ignored.
	 */
	private void postRead()
	{
		if (isread != null && isread.equals("y"))
		{
			if (msg_type != null)
			{
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							//标记消息已读
							L.w("msg_id=" + msgid + ",msg_type=" + msg_type);
							// Parameters go to postPair as one comma-separated string, e.g. msgid
							// "5" and msg_type "reply" give "msg_id=5,msg_type=reply"; the other
							// requests use the same format.
							String info = SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSMSGREAD,
									SydaVoHttp.postPair("msg_id=" + msgid + ",msg_type=" + msg_type));
							L.w(info);
						}
						catch (ClientProtocolException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}).start();

			}

		}

	}

	public void initUI()
	{
		loadings = (LinearLayout) findViewById(R.id.loadings);
		loadings.setVisibility(View.VISIBLE);

		// The thread body is a list header, so it scrolls together with the comment rows below it.
		listHeaderView = LayoutInflater.from(ct).inflate(R.layout.bbs_thread_top_view, null);
		imgbbs = (WebView) listHeaderView.findViewById(R.id.img_bbs);
		comment_relativelayout = (RelativeLayout) listHeaderView
				.findViewById(R.id.comment_relativelayout);
		// Starts hidden; the same view is handed to Bbs_Comment_ListView in LoadComment.
		comment_relativelayout.setVisibility(View.GONE);

		bbs_listview = (ListView) findViewById(R.id.bbs_listview);
		bbs_listview.addHeaderView(listHeaderView);
		bbs_img_array = (LinearLayout) findViewById(R.id.bbs_img_array);
		bbs_list_view = (LinearLayout) findViewById(R.id.bbs_list_view);
		bbs_foot_view = (LinearLayout) findViewById(R.id.root_bbs_foot_view);
		thread_post_time = (TextView) listHeaderView.findViewById(R.id.thread_post_time);
		xml_bbs_foot_view = (LinearLayout) findViewById(R.id.xml_bbs_foot_view);

		//赞/评论初始化
		zan_text = (TextView) findViewById(R.id.zan_text);
		zan_img = (ImageView) findViewById(R.id.zan_img);
		comment_text = (TextView) findViewById(R.id.comment_text);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		zan_layout = (LinearLayout) findViewById(R.id.zan_layout);

		comment_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog posts a comment on this topic and calls commentPosted once it has
				// been sent.
				Bbs_Post_Comment.createCustomDialog(ct, R.style.CustomDialogOld, "topic_id="
						+ Thread_Id, "", commentPosted);
			}
		});

		zan_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 未登录时与列表的点赞一样去注册页
				if (!User_Info.checkUserLogin(ct))
				{
					Intent intent = new Intent();
					intent.putExtra("request_url", "https://api.forum-app.example/app/index.php?r=wap/default/signup");
					intent.setClass(ct, WebServer_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
					return;
				}
				// The icon changes before the server answers; the label only changes later,
				// through code 1000.
				zan_img.setImageResource(R.drawable.icon_zan);
				PostZan();
			}
		});

		main_user_ico = (CircularImage) listHeaderView.findViewById(R.id.user_ico);
		thread_main_title = (TextView) listHeaderView.findViewById(R.id.thread_main_title);
		thread_sub_title = (TextView) listHeaderView.findViewById(R.id.thread_sub_title);
		thread_user_name = (TextView) listHeaderView.findViewById(R.id.thread_user_name);
		back_title = (TextView) findViewById(R.id.back_title);
		app_title = (TextView) findViewById(R.id.bbs_main_title);
		editbutton = (ImageButton) findViewById(R.id.editbutton);
		editbutton.setVisibility(View.GONE);
		app_title.setText("主题贴");
		app_title.setTextColor(Color.parseColor("#ffffff"));
		back_title.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				System.gc();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Called last, once every view field above is assigned, because the handler and the
		// comment list write into those views.
		loadServerData();
		LoadComment();
	}

	/** 评论或回复评论发出后（Bbs_Thread_Coment_Adapter 也用它） */
	public final PostCommCallBack commentPosted = new PostCommCallBack()
	{

		@Override
		public void updateAdapter(String keyname, String newKey)
		{
			bcl.reloadComment();
			Message msgEnd = new Message();
			msgEnd.what = 1002;
			LoadHandler.sendMessage(msgEnd);
		}
	};

	/**
	 * Success is decided by looking for the substring status":0 in the raw reply rather than by
	 * parsing JSON. Any other reply sends 1001. An I/O error sends nothing, so the count stays
	 * unchanged.
	 */
	public void PostZan()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// E.g. topic 12 and stored user 34 give "topic_id=12,uid=34".
				String tempParstr = "topic_id=" + Thread_Id + ",uid="
						+ SharedPreference.ReadLineIntValues(ct, "USER_ID");
				try
				{
					String info = SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSLIKEURL,
							SydaVoHttp.postPair(tempParstr));
					L.w(info);
					if (info.indexOf("status\":0") != -1)
					{
						Message msg = new Message();
						msg.what = 1000;//点赞成功
						LoadHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = 1001;//点赞失败
						LoadHandler.sendMessage(msg);
					}

				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Fills the shared thread fields and ImgUrl, queues the avatar, then posts code 2. A null
	 * reply or a JSON or I/O error posts nothing, so the loading view stays visible. The method is
	 * also rerun after an edit, which is why ImgUrl is reset first.
	 */
	private void loadServerData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ImgUrl = "";
					String ThreadJson = SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSTHREADURL,
							SydaVoHttp.postPair("topic_id=" + Thread_Id));
					if (ThreadJson != null)
					{
						JSONObject newsObject = new JSONObject(ThreadJson);
						// Null fields become "" so the handler never receives null strings; the
						// numbers it parses become "0" for the counts and "-1" (nobody, not even a
						// logged-out user) for uid. A missing image size counts as 0.
						root_user_id = newsObject.isNull("uid") ? "-1" : newsObject.getString("uid");
						bbs_username = newsObject.isNull("name") ? "" : newsObject.getString("name");
						bbs_userico = newsObject.isNull("avatar") ? "" : newsObject.getString("avatar");
						bbs_main_title = newsObject.isNull("title") ? "" : newsObject.getString("title");
						bbs_main_context = newsObject.isNull("content") ? "" : newsObject
								.getString("content");
						bbs_posttime = newsObject.isNull("time") ? "" : newsObject.getString("time");
						bbs_like_count = newsObject.isNull("like_count") ? "0" : newsObject
								.getString("like_count");
						bbs_comment_count = newsObject.isNull("comment_count") ? "0" : newsObject
								.getString("comment_count");
						imgSize = newsObject.isNull("thumb_url_list_size") ? 0 : newsObject
								.getInt("thumb_url_list_size");
						// The list is read only when the stated size is positive, but the loop
						// follows the array's real length. Two URLs a.jpg and b.jpg leave ImgUrl
						// as "a.jpg,b.jpg,".
						if (imgSize > 0)
						{
							JSONArray imgJson = newsObject.getJSONArray("thumb_url_list");
							for (int i = 0; i < imgJson.length(); i++)
							{
								ImgUrl = ImgUrl + imgJson.getString(i) + ",";
							}
						}

						//加载头像
						loadImageManager.add(bbs_userico, main_user_ico, R.drawable.default_img);

						Message msgEnd = new Message();
						msgEnd.what = 2;
						LoadHandler.sendMessage(msgEnd);

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 编辑保存后（EditMyBBSActivity 回 RESULT_OK）重新载入帖子 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the thread without checking requestCode; the only request started
		// here uses code 1 for the edit screen.
		if (resultCode == RESULT_OK)
		{
			loadServerData();
		}
	}

	/**
	 * Runs on the main thread from case 2 and renders the comma-joined ImgUrl as one HTML page of
	 * images, each 80% wide.
	 */
	public void LoadBbsImg()
	{
		L.w(ImgUrl);
		//在WebView中加载帖子图片
		if (ImgUrl != null && ImgUrl.length() > 1)
		{
			String webImg_Html = "<html><body leftmargin=\"0\" topmargin=\"0\">"
					+ "<div style=\"font-size: 18px;line-height: 25px;\">";

			// Drops the trailing comma, then removes every "small_" from the URLs, e.g.
			// "x/small_a.jpg" becomes "x/a.jpg".
			ImgUrl = ImgUrl.substring(0, ImgUrl.length() - 1);
			ImgUrl = ImgUrl.replace("small_", "");
			// "a.jpg,b.jpg" has its first comma at index 5 and splits into two paragraphs; a
			// single "a.jpg" has no comma (-1) and also goes through split as one item. The else
			// branch is taken only when the string begins with a comma.
			if (ImgUrl.indexOf(",") != 0)
			{
				String[] TempImgUrl = ImgUrl.split(",");
				for (int i = 0; i < TempImgUrl.length; i++)
				{
					webImg_Html = webImg_Html + "<p align=\"left\">";
					webImg_Html = webImg_Html + "<img src=\"" + TempImgUrl[i]
							+ "\" width=\"80%\"  /></p>";
				}
			}
			else
			{
				webImg_Html = "<img src=\"" + ImgUrl + "\" width=\"80%\" />";
			}

			webImg_Html = webImg_Html + "</div><body></html>";
			L.w(webImg_Html);
			// Transparent, so the header background shows through.
			imgbbs.setBackgroundColor(Color.TRANSPARENT);
			// Base and history URLs are empty, so the image sources have to be absolute URLs.
			imgbbs.loadDataWithBaseURL("", webImg_Html, "text/html", "UTF-8", "");

		}

	}

	public void LoadComment()
	{
		// Builds the comment list on bbs_listview; the list loads its own rows from BBSCommentList
		// for this topic.
		bcl = new Bbs_Comment_ListView(Thread_Id, ct, bbs_listview, AppConfig.BBSCommentList,
				bbs_comment_relativeLayout, comment_relativelayout);
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled on the UI thread, where the views may be touched.
	 */
	private Handler LoadHandler = new Handler()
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
					thread_main_title.setText(bbs_main_title);
					thread_sub_title.setText(bbs_main_context);
					thread_post_time.setText(bbs_posttime);
					thread_user_name.setText(bbs_username);
					zan_text.setText(bbs_like_count);
					comment_text.setText(bbs_comment_count);
					loadings.setVisibility(View.GONE);
					// The edit button appears only when the thread's uid equals the stored
					// USER_ID. The uid string must be numeric, since it goes through
					// Integer.parseInt.
					if (Integer.parseInt(root_user_id) == SharedPreference.ReadLineIntValues(ct,
							"USER_ID"))
					{
						editbutton.setVisibility(View.VISIBLE);
						editbutton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								Intent intent = new Intent();
								intent.putExtra("thread_id", Thread_Id);
								intent.setClass(ct, EditMyBBSActivity.class);
								// Request code 1; a RESULT_OK from the editor reloads the thread
								// in onActivityResult.
								startActivityForResult(intent, 1);
								overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
							}
						});
					}

					//查看其他人贴子
					main_user_ico.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent();
							intent.putExtra("userid", Integer.parseInt(root_user_id));
							intent.putExtra("username", bbs_username);
							intent.setClass(ct, HH_FarmMyBBSActivity.class);
							ct.startActivity(intent);
							((Activity) ct).overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
						}
					});
					LoadBbsImg();
					break;
				case 1000://点赞更新
					// bbs_like_count itself is left unchanged, so the label shows the loaded count
					// plus one, e.g. "7" becomes "8", however many successes arrive.
					zan_text.setText(Integer.parseInt(bbs_like_count) + 1 + "");
					break;
				case 1001://点赞失败
					hhUtil.DisplayToast(ct, "亲！您已点过赞哦！");
					break;
				case 1002://更新评论
					// Each comment or reply raises the stored count by one.
					bbs_comment_count = Integer.parseInt(bbs_comment_count) + 1 + "";
					comment_text.setText(bbs_comment_count);
					break;
				}
			}
		}

	};

	/**
	 * The callback run after a comment or reply is posted; commentPosted here ignores both
	 * arguments.
	 */
	public interface PostCommCallBack
	{
		public void updateAdapter(String keyname, String newKey);
	}

	/**
	 * 取正则表达式第一个分组的内容，没有匹配时返回null
	 */
	public static String MatchMo(String text, String regex)
	{
		// The regex is compiled on each call. Only the first match counts, and the pattern needs
		// at least one group, or group(1) throws IndexOutOfBoundsException. E.g. MatchMo("id=42",
		// "id=(\\d+)") returns "42".
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (matcher.find())
		{
			return matcher.group(1);
		}
		return null;
	}

}
