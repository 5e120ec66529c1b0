/*
 * Reuses the new-thread screen to edit an existing thread. After the base onCreate builds the
 * form, it sets Thread_Id from the intent so the inherited send adds topic_id. It then hides the
 * image controls and fetches the thread in the background, and loadHandler fills in the title, the
 * content and a grid of existing thumbnails.
 */
package com.sydavo.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydavo.bbs.adapter.DragAdapter;
import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑自己的帖子（extra thread_id）：载入原标题、内容和图片，修改后的标题和内容随topic_id发到PostThreadUrl
 */
public class EditMyBBSActivity extends Post_Bbs_Activity {

	private DragAdapter dragAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which creates the views used below. A non-null Thread_Id
		// makes PostThread send topic_id.
		Thread_Id = getIntent().getStringExtra("thread_id");
		bbs_main_title.setText("编辑帖子");
		// 只修改文字，原有图片只做显示
		bbs_function_content.setVisibility(View.GONE);
		dragAdapter = new DragAdapter(ct);
		// Replaces the adapter the base class set on the grid, so the grid shows the thread's
		// existing images.
		bbs_img_content.setAdapter(dragAdapter);
		LoadThread();
	}

	private void LoadThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ThreadJson = SydaVoHttp.HH_HttpPost(ct, AppConfig.BBSTHREADURL,
							SydaVoHttp.postPair("topic_id=" + Thread_Id));
					// On a null reply no message is sent and the form stays empty.
					if (ThreadJson != null) {
						Message msg = new Message();
						msg.obj = new JSONObject(ThreadJson);
						loadHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject thread = (JSONObject) msg.obj;
				bbs_theme_title.setText(thread.isNull("title") ? "" : thread.getString("title"));
				bbs_theme_comment.setText(thread.isNull("content") ? "" : thread.getString("content"));
				// Images are read only when thumb_url_list_size is present and positive. A missing
				// or null size skips them.
				if (!thread.isNull("thumb_url_list_size") && thread.getInt("thumb_url_list_size") > 0) {
					JSONArray imgJson = thread.getJSONArray("thumb_url_list");
					for (int i = 0; i < imgJson.length(); i++) {
						dragAdapter.addListData(imgJson.getString(i));
					}
					dragAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
