/*
 * Compose screen for a forum thread, also the base of the edit screen. Images taken with the
 * camera or picked from the album are kept as local file paths in the grid adapter, up to
 * PublicWay.num of them. Sending checks the title and content and posts them on a background
 * thread. On a status 0 reply it stores each image path as an Upload row tied to the returned
 * topic_id, then broadcasts so those rows get uploaded. postHandler reports the result on the main
 * thread and closes the screen only on success.
 */
package com.sydavo.bbs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.bbs.adapter.LocalDragAdapter;
import com.sydavo.bbs.imgutil.PublicWay;
import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.http.PostThreadHtt;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.DateUtil;
import com.sydavo.util.L;
import com.sydavo.util.SendBroadcast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发新帖：标题和内容发到PostThreadUrl，图片写入Upload表后由UpLoadFile逐张上传
 */
public class Post_Bbs_Activity extends StatisticActivity {

	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private static final int CAMERA = 0;
	private static final int ALBUM = 1;

	protected Context ct;
	protected TextView bbs_main_title;
	protected EditText bbs_theme_title;
	protected EditText bbs_theme_comment;
	protected GridView bbs_img_content;
	protected LinearLayout bbs_function_content;
	private LocalDragAdapter imgAdapter;
	/**
	 * File the camera is told to write to. onActivityResult checks it when the camera returns.
	 */
	private String mFilePath;
	/** 新帖为null；编辑帖子时为帖子id */
	protected String Thread_Id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_post_activity);
		ct = this;
		initUI();
	}

	private void initUI() {
		bbs_main_title = (TextView) findViewById(R.id.bbs_main_title);
		bbs_main_title.setText("发帖");
		bbs_theme_title = (EditText) findViewById(R.id.bbs_theme_title);
		bbs_theme_comment = (EditText) findViewById(R.id.bbs_theme_comment);
		bbs_img_content = (GridView) findViewById(R.id.bbs_img_content);
		bbs_function_content = (LinearLayout) findViewById(R.id.bbs_function_content);
		imgAdapter = new LocalDragAdapter(ct);
		// 编辑状态下每张图片显示删除按钮
		imgAdapter.setEditState(true);
		bbs_img_content.setAdapter(imgAdapter);

		findViewById(R.id.back_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.bbs_posts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostThread();
			}
		});
		findViewById(R.id.bbs_cream_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CanAddImg()) {
					// Creates the photo folder if it is missing. The file is named after the
					// current time in milliseconds, so each capture gets a new file.
					File dir = AppConfig.PHOTO_DIR;
					dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					mFilePath = file.getPath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, CAMERA);
				}
			}
		});
		findViewById(R.id.bbs_album_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CanAddImg()) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, ALBUM);
				}
			}
		});
	}

	/** 最多PublicWay.num张图片 */
	private boolean CanAddImg() {
		// Checked before the camera or album is opened, against the images already in the grid.
		if (imgAdapter.getCount() >= PublicWay.num) {
			hhUtil.DisplayToast(ct, "最多只能选择" + PublicWay.num + "张图片");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick is ignored, and the grid is not redrawn.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A capture is judged by whether the file exists at mFilePath, not by the returned intent.
		if (requestCode == CAMERA && mFilePath != null && new File(mFilePath).exists()) {
			imgAdapter.addListData(mFilePath);
		} else if (requestCode == ALBUM && data != null && data.getData() != null) {
			// 相册图片复制到本应用目录，等待上传时文件一直可读
			try {
				File dir = AppConfig.PHOTO_DIR;
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				// Copies 8 KB at a time until read returns -1 at the end of the stream.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				// Added only after the whole copy has completed. On any error the toast is shown
				// and no path is added.
				imgAdapter.addListData(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				hhUtil.DisplayToast(ct, "图片读取失败");
			}
		}
		// Runs after either source, so the grid redraws after each accepted result.
		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * 发帖：成功后把图片写入Upload表并通知UpLoadFile上传，返回列表页
	 */
	private void PostThread() {
		final String title = bbs_theme_title.getText().toString().trim();
		final String content = bbs_theme_comment.getText().toString().trim();
		// Both fields were trimmed, so input of spaces only counts as empty.
		if (title.length() < 1) {
			hhUtil.DisplayToast(ct, "请输入标题");
			return;
		}
		if (content.length() < 1) {
			hhUtil.DisplayToast(ct, "请输入内容");
			return;
		}
		// Paths are collected on the main thread before the worker starts, so the worker never
		// reads the adapter.
		final List<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < imgAdapter.getCount(); i++) {
			imgPaths.add(imgAdapter.GetImgPath(i).getImgPath());
		}
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// 1 means failure by default. Only a status 0 reply followed by saved image rows
				// sets it to 0.
				msg.what = 1;
				try {
					// 标题和内容可能含有逗号和等号，不经过postPair
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// type 0 is always sent. topic_id is added only when Thread_Id is set, as
					// EditMyBBSActivity does.
					pairs.add(new BasicNameValuePair("type", "0"));
					if (Thread_Id != null) {
						pairs.add(new BasicNameValuePair("topic_id", Thread_Id));
					}
					pairs.add(new BasicNameValuePair("title", title));
					pairs.add(new BasicNameValuePair("content", content));
					// PostThreadHtt不回调postBack，结果即返回值
					String info = PostThreadHtt.HH_HttpPost(ct, AppConfig.PostThreadUrl, pairs, null);
					L.w(info);
					if (info != null) {
						JSONObject result = new JSONObject(info);
						if (result.getInt("status") == 0) {
							// Rows are tied to the topic_id from the reply. If that key is
							// missing, an exception leaves what at 1 and failure is reported.
							SaveUploadImg(result.getInt("topic_id"), imgPaths);
							msg.what = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on every path, success or not, so the handler always clears the loading
				// state.
				postHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 图片按顺序写入Upload表（orderid从1起），再发广播开始上传 */
	private void SaveUploadImg(int topic_id, List<String> imgPaths) {
		// With no images, no rows are written and no broadcast is sent.
		if (imgPaths.size() == 0) {
			return;
		}
		SQLiteDatabase db = new ConnectionProvider(ct).getConnection();
		for (int i = 0; i < imgPaths.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("up_type", "BBS");
			values.put("Local_filePath", imgPaths.get(i));
			values.put("create_date", DateUtil.getNowDate());
			values.put("thread_id", topic_id);
			// orderid keeps the grid order, starting at 1: the first image gets 1, the third gets
			// 3.
			values.put("orderid", i + 1);
			db.insert("Upload", null, values);
		}
		// Broadcast only after every row has been inserted, so the full set is in the table.
		SendBroadcast.SendBroadcast_BBS(this);
	}

	private Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoading();
			if (msg.what == 0) {
				hhUtil.DisplayToast(ct, "发布成功");
				// RESULT_OK is set only here, on success. The back title finishes without setting
				// it.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				hhUtil.DisplayToast(ct, "发布失败，请稍后再试");
			}
		}
	};
}
