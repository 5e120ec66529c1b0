/*
 * Shows and posts comments for one article, whose id comes from the "newsid" intent extra.
 * onCreate wires the back control, starts a CommentTask to load the list and binds the send
 * button. Sending posts the text through User_Interaction.PostInfo; its callback sends message 2
 * to postCommentHandler, which shows a toast and starts a new CommentTask so the list reloads. The
 * back view and the back key both finish the screen with the same slide animation.
 */
package com.sydavo.sydavo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.adapter.Comment_ListView_Adapter;
import com.sydavo.baseinfo.Comment_Info;
import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.DateUtil;
import com.sydavo.util.L;
import com.sydavo.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment_Activity extends StatisticActivity {

	private Context ct;
	private TextView backview;
	private EditText pl_comment;
	private ListView lv;
	private String Newsid ; // 当前文章ID
	/**
	 * CityName is sent as the area of every posted comment; nothing in this class changes it.
	 */
	private String CityName = "武汉市";
	private Button send_button;
	private Comment_ListView_Adapter comm_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_comment_activity);
		this.ct =this;
		
		backview = (TextView) findViewById(R.id.back_title);
		pl_comment = (EditText) findViewById(R.id.news_comment);
		lv = (ListView)findViewById(R.id.comment_listview);
		
		Newsid = getIntent().getStringExtra("newsid");
		//设置后退
		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				((Comment_Activity) ct).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		//获取文章评论
		new CommentTask(this.ct).execute("");
		//提交评论
		this.send_button = (Button) findViewById(R.id.send_button);
		SubmitComment();
	}
	
	//提交评论信息
	private void SubmitComment() {
		send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputConetent = pl_comment.getText().toString();
				// Input shorter than two characters is refused with a toast and nothing is posted.
				// The text is not trimmed, so two spaces pass this check.
				if (inputConetent.length() < 2) {
					hhUtil.DisplayToast(Comment_Activity.this, "发表主题内容，不能少于2字");
				} else {
					Util.hideSoftInput(v); // 将软键盘隐藏掉
					// The post pair is type 7 with the article id, IMEI, current date, the comment
					// text as typed and the area.
					String TempPostPair = "type=7,id="+Newsid+",phone_id="+ AppConfig.IMEI+ ",time="
										+ DateUtil.getNowDate()+ ",comment=" + inputConetent+ ",area="+CityName;
					User_Interaction.PostInfo(ct, TempPostPair,new User_Interaction.LoadCallback() {
						@Override
						public void textLoaded(String HtmlContent) {
							// The reply goes to the handler inside a message, so the toast and
							// reload run on the thread that created the handler. handleMessage
							// checks what = 2 and post_type "comment".
							Message msg = new Message();
							msg.what = 2;
							Bundle bundle = new Bundle();
							bundle.putString("post_type", "comment");
							bundle.putString("value",HtmlContent);
							msg.setData(bundle);
							postCommentHandler.sendMessage(msg);
						}
					});//Post Comment Info
				}
			}
		});
	}
	
	
	//处理评论信息
	private Handler postCommentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				switch (msg.what) {
				case 2:
					// The reply text stored under "value" is not read here. Any message 2 tagged
					// "comment" shows the success toast and triggers a reload.
					String keytype = msg.getData().getString("post_type");
					if (keytype.equals("comment")) { // 如果评论有提交
						hhUtil.DisplayToast(Comment_Activity.this,"评论提交成功");
						new CommentTask(ct).execute("");
					} else if (keytype.equals("like")) {
					}
					break;
				default:
					break;

				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the back view: it finishes with the same animation and returns true, so the key
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Comment_Activity.this.finish();
			((Comment_Activity) ct).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//获取评论数据
	private class CommentTask extends AsyncTask<String, Integer, List<Comment_Info>> {
		private Context mContext;

		public CommentTask(Context context) {
			mContext = context;
		}

		/**
		 * Returns parseNewsJSON's result unchanged; null tells onPostExecute there is nothing to
		 * show.
		 */
		protected List<Comment_Info> doInBackground(String... params) {
			List<Comment_Info> list = null;
			try {
				list = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<Comment_Info> result) {
			if (result != null) {
				L.w("size:" + result.size());
			}
			// A null or empty result leaves the current adapter in place, so a list loaded earlier
			// stays on screen. A non-empty result replaces the adapter with a new one built over
			// that list.
			if (result != null && result.size() != 0) {
				if (result != null) {
					comm_adapter = new Comment_ListView_Adapter(mContext,result);
					lv.setAdapter(comm_adapter);
				}
			}
		}

		@Override
		protected void onPreExecute() {

		}

		public List<Comment_Info> parseNewsJSON(String url) throws IOException {

			List<Comment_Info> commentArraylist = new ArrayList<Comment_Info>();

			try {
				try {
					// Requests type 8 for this article and IMEI from AppConfig.DOMAIN. A null
					// reply, the replies "ok" and "not", and any JSON or other error all return
					// null.
					String json = SydaVoHttp.HH_HttpPost(ct,AppConfig.DOMAIN, SydaVoHttp.postPair("type=8,phone_id="+AppConfig.IMEI+",id="+Newsid));
					L.d("Main_Json = " + json);
					if (json != null) {
						if (json.equals("ok")) {
							return null;
						} else if (json.equals("not")) {
							return null;
						} else{
							JSONObject jsonObj = new JSONObject(json);
							// A reply without comment_array throws and ends as null. An empty
							// array returns an empty list, which onPostExecute treats the same as
							// null.
							JSONArray blogsJson = jsonObj.getJSONArray("comment_array");
							for (int i = 0; i < blogsJson.length(); i++) {
								JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
								Comment_Info comminfo = new Comment_Info();
								// Missing or null area, time and comment fields become empty
								// strings, so each array entry yields exactly one Comment_Info.
								comminfo.setArea(newsInfoLeftObject.isNull("area") ? "" : newsInfoLeftObject.getString("area"));
								comminfo.setTime(newsInfoLeftObject.isNull("time") ? "" : newsInfoLeftObject.getString("time"));
								comminfo.setComment(newsInfoLeftObject.isNull("comment") ? "" : newsInfoLeftObject.getString("comment"));
								commentArraylist.add(comminfo);
							}

							return commentArraylist;
						}

					} // if (json != null)

				} catch (JSONException e) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
