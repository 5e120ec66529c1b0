/*
 * Shows one encyclopedia article in a WebView, with the like and comment counts handed over by the
 * list. A like is posted to the server; on an "ok" reply the handler raises the local count and
 * records the article's list position in click. finish is overridden so every exit, the back title
 * included, returns RESULT_OK with that click value. The list can then update only the row liked
 * here.
 */
package com.sydavo.baike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.sydavo.Comment_Activity;
import com.sydavo.sydavo.R;
import com.sydavo.sydavo.User_Interaction;

/**
 * 百科文章详情: 文章页面, 赞和评论数; 返回时以 "click" 告诉列表在这里赞过的位置(没赞过为 -1)
 */
public class NewActivity extends StatisticActivity {
	private Context ct;
	private TextView back_title, news_title_name, like_text_tv, comment_text_tv;
	private ImageView like_img, word_img;
	private WebView webview;
	private String newsid;
	private int like_count, comm_count;
	/**
	 * Starts from the list's like status. Once it is true, sendLike stops before posting.
	 */
	private boolean islike;
	/** 文章在列表中的位置 */
	private int click_postion;
	/** 在本页赞过时为列表位置, 否则为 -1 */
	private int click = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		ct = this;
		Intent intent = getIntent();
		newsid = intent.getStringExtra("newsid");
		like_count = intent.getIntExtra("like_count", 0);
		comm_count = intent.getIntExtra("comm_count", 0);
		islike = intent.getBooleanExtra("islike", false);
		// Defaults to -1. An article opened without this extra therefore reports -1 even after a
		// successful like.
		click_postion = intent.getIntExtra("click_postion", -1);

		back_title = (TextView) findViewById(R.id.back_title);
		news_title_name = (TextView) findViewById(R.id.news_title_name);
		like_img = (ImageView) findViewById(R.id.like_img);
		like_text_tv = (TextView) findViewById(R.id.like_text_tv);
		word_img = (ImageView) findViewById(R.id.word_img);
		comment_text_tv = (TextView) findViewById(R.id.comment_text_tv);
		webview = (WebView) findViewById(R.id.webview);

		news_title_name.setText(intent.getStringExtra("newstitle"));
		showLikeCount();
		// "" + int turns the count into text. setText with a bare int would be read as a resource
		// id.
		comment_text_tv.setText("" + comm_count);

		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One listener is shared by the icon and the number, so tapping either likes the article.
		View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLike();
			}
		};
		like_img.setOnClickListener(likeClick);
		like_text_tv.setOnClickListener(likeClick);
		View.OnClickListener commentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent commIntent = new Intent(ct, Comment_Activity.class);
				commIntent.putExtra("newsid", newsid);
				startActivity(commIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};
		word_img.setOnClickListener(commentClick);
		comment_text_tv.setOnClickListener(commentClick);

		webview.getSettings().setJavaScriptEnabled(true);
		// Clears the loading state, shown just before loadUrl, once the page has loaded.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
			}
		});
		showLoading();
		webview.loadUrl(intent.getStringExtra("weburl"));
	}

	private void showLikeCount() {
		like_text_tv.setText("" + like_count);
		like_img.setImageResource(islike ? R.drawable.icon_zan : R.drawable.icon_zan_huise);
	}

	// 赞: TblArticlePhone/post type=6, 服务端回复 "ok" 为成功
	private void sendLike() {
		// Stops a second like from this screen without asking the server.
		if (islike) {
			hhUtil.DisplayToast(ct, "您已经赞过了");
			return;
		}
		// Comma-separated key=value pairs for PostInfo: type 6 for a like, the article id, and the
		// device IMEI.
		String pair = "type=6,id=" + newsid + ",phone_id=" + AppConfig.IMEI;
		User_Interaction.PostInfo(ct, pair, new User_Interaction.LoadCallback() {
			@Override
			public void textLoaded(String HtmlContent) {
				// The reply goes through likeHandler, which was created on the main thread, so
				// views are updated there.
				Message msg = likeHandler.obtainMessage(2, HtmlContent);
				likeHandler.sendMessage(msg);
			}
		});
	}

	private Handler likeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				// Only the exact reply "ok" counts; anything else, null included, shows failure
				// and changes nothing. On success a count of 4 becomes 5, and click takes the list
				// position, e.g. 3.
				if ("ok".equals(msg.obj)) {
					islike = true;
					like_count++;
					click = click_postion;
					showLikeCount();
					hhUtil.DisplayToast(ct, "点赞成功");
				} else {
					hhUtil.DisplayToast(ct, "点赞失败");
				}
			}
		}
	};

	@Override
	public void finish() {
		// The result is set before super.finish() so the caller receives it. click stays -1 unless
		// a like succeeded here.
		Intent data = new Intent();
		data.putExtra("click", click);
		setResult(RESULT_OK, data);
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
