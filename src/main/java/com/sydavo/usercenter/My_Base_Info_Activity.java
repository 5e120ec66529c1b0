/*
 * Shows the profile screen as a four-row list: avatar, nickname, sex and region, built from
 * SharedPreference values. A tap on a row opens the matching editor. The dialogs receive the
 * callback field, whose updateAdapter saves the value, updates the row and posts it to the server
 * on a background thread. A new avatar arrives in onActivityResult from the camera or the album.
 * It is saved through CropUtil, queued in the Upload table and announced with SendBroadcast_ICO.
 * The region is picked in Area_Activity and read back in onRestart.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.adapter.My_Base_Info_UserCenter_Adapter;
import com.sydavo.baseinfo.My_Base_Info_UserCenter;
import com.sydavo.config.AppConfig;
import com.sydavo.config.hhUtil;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.im.Main_Activity;
import com.sydavo.im.Select_Img;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.sydavo.R;
import com.sydavo.util.CropUtil;
import com.sydavo.util.DateUtil;
import com.sydavo.util.ImageUtil;
import com.sydavo.util.L;
import com.sydavo.util.SendBroadcast;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 用户基本信息：头像、昵称、性别、地区
 */
public class My_Base_Info_Activity extends StatisticActivity {

	/** 提交资料时用的上下文（Application） */
	private static Context ct;
	private TextView back_title, set_title;
	private ListView user_info_list;
	private My_Base_Info_UserCenter_Adapter adapter;
	/**
	 * These are passed to the adapter when it is created; SetRowValue changes these objects in
	 * place and then calls notifyDataSetChanged.
	 */
	private List<My_Base_Info_UserCenter> userinfo = new ArrayList<My_Base_Info_UserCenter>();

	/**
	 * 修改资料后回调，刷新列表
	 */
	public interface UpdateBaseInfoCallBack {
		void updateAdapter(String key, String value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_base_info_activity);
		// This is kept in a static field so the static SendBaseInfo_ToServer can post from its own
		// thread without an Activity; each onCreate overwrites it with the application context.
		ct = getApplicationContext();

		set_title = (TextView) findViewById(R.id.set_title);
		set_title.setText("个人资料");
		back_title = (TextView) findViewById(R.id.back_title);
		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// The three arrays are parallel by index. keyTag is what the click handler and SetRowValue
		// match on, keyName is the label, and keyValue is the stored value. The avatar row holds
		// the local file path, not a server address.
		String[] keyTag = new String[] { "ico", "name", "sex", "address" };
		String[] keyName = new String[] { "头像", "昵称", "性别", "地区" };
		String[] keyValue = new String[] { SharedPreference.ReadLineValues(this, "USER_FILE_PATH"),
				SharedPreference.ReadLineValues(this, "USER_NAME"),
				SharedPreference.ReadLineValues(this, "USER_SEX"),
				SharedPreference.ReadLineValues(this, "Address") };
		for (int i = 0; i < keyTag.length; i++) {
			My_Base_Info_UserCenter info = new My_Base_Info_UserCenter();
			info.setKeyTag(keyTag[i]);
			info.setKeyName(keyName[i]);
			// A missing preference becomes an empty string, so no row carries null.
			info.setKeyValue(keyValue[i] == null ? "" : keyValue[i]);
			userinfo.add(info);
		}
		user_info_list = (ListView) findViewById(R.id.user_info_list);
		adapter = new My_Base_Info_UserCenter_Adapter(userinfo, this);
		user_info_list.setAdapter(adapter);
		user_info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				My_Base_Info_UserCenter info = adapter.GetUserInfo(position);
				// Dispatch is on keyTag, not on position, so the row order in the arrays can
				// change without touching this handler.
				if (info.getKeyTag().equals("ico")) {
					Select_Img.createCustomDialog(My_Base_Info_Activity.this, R.style.CustomDialogNew, null, callback);
				} else if (info.getKeyTag().equals("name")) {
					Edit_User_Nick.createCustomDialog(My_Base_Info_Activity.this, R.style.CustomDialogNew, null, callback);
				} else if (info.getKeyTag().equals("sex")) {
					// The sex dialog is the only editor given the row's current value; the avatar
					// and nickname dialogs get null.
					Edit_User_Sex.createCustomDialog(My_Base_Info_Activity.this, R.style.CustomDialogNew, info.getKeyValue(), callback);
				} else if (info.getKeyTag().equals("address")) {
					// The region row passes no callback; onRestart re-reads Address when this
					// activity comes back to the front.
					Intent intent = new Intent();
					intent.setClass(My_Base_Info_Activity.this, Area_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * 昵称、性别修改后：保存到本地，刷新列表，提交服务器
	 */
	private UpdateBaseInfoCallBack callback = new UpdateBaseInfoCallBack() {
		@Override
		public void updateAdapter(String key, String value) {
			// Maps the key to a preference name: "name" goes to USER_NAME and every other key goes
			// to USER_SEX.
			SharedPreference.WriteXmlValues(ct, key.equals("name") ? "USER_NAME" : "USER_SEX", value);
			SetRowValue(key, value);
			SendBaseInfo_ToServer(key, value);
		}
	};

	/**
	 * Sets the value on every row whose keyTag equals key, then redraws the list; a key with no
	 * matching row changes nothing.
	 */
	private void SetRowValue(String key, String value) {
		for (My_Base_Info_UserCenter info : userinfo) {
			if (info.getKeyTag().equals(key)) {
				info.setKeyValue(value);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从地区选择返回时刷新地区
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		String address = SharedPreference.ReadLineValues(this, "Address");
		// Runs each time the activity returns from being stopped, which covers coming back from
		// Area_Activity; a null value becomes an empty string, as in onCreate.
		SetRowValue("address", address == null ? "" : address);
	}

	/**
	 * 提交用户资料，如 name=昵称、sex=1、address=省-市
	 */
	public static void SendBaseInfo_ToServer(final String key, final String value) {
		// Starts one new thread per call. The reply is only logged, and network errors are
		// printed, not shown to the user or retried.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// postPair receives one key=value string; for example, key "sex" and value "1"
					// give "sex=1".
					String json = SydaVoHttp.HH_HttpPost(ct, AppConfig.UpLoadUserInfo, SydaVoHttp.postPair(key + "=" + value));
					L.i("PostInfo_Reback = " + json);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 拍照或相册选图后：保存头像，加入上传队列，通知上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick can come back without an Intent; nothing is changed then.
		if (data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == Main_Activity.Carem) {
			// The camera result is the bitmap in the "data" extra rather than a file, so it is
			// neither sampled nor rotated.
			photo = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == Main_Activity.Album) {
			// Turns the album Uri into a file path through the MediaStore DATA column, so the file
			// can be decoded and its EXIF data read.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			String picturePath = cursor.getString(0);
			cursor.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Samples the image down first so its longest side is at most 1024 pixels, then turns
			// it upright from its EXIF orientation.
			options.inSampleSize = ImageUtil.GetzoomNum(picturePath);
			photo = ImageUtil.RotateBitmap(picturePath, BitmapFactory.decodeFile(picturePath, options));
		}
		if (photo == null) {
			return;
		}
		// Stops without touching the preferences or the upload queue if the crop file cannot be
		// written.
		if (!CropUtil.saveBitmap2Crop(photo)) {
			hhUtil.DisplayToast(this, "头像保存失败，请检查SD卡");
			return;
		}
		String filePath = CropUtil.getRealFilePath();
		// The avatar row and LoadUserIco both read the path stored here.
		SharedPreference.WriteXmlValues(this, "USER_FILE_PATH", filePath);
		// 上传只取第一条ICO记录，先清掉旧头像
		SQLiteDatabase db = new ConnectionProvider(this).getConnection();
		db.execSQL("delete from Upload where up_type=?", new Object[] { "ICO" });
		// The new record starts with thread_id and orderid at 0, and create_date is the current
		// time in yyyy-MM-dd HH:mm:ss.
		db.execSQL("insert into Upload(up_type, Local_filePath, create_date, thread_id, orderid) values(?, ?, ?, ?, ?)",
				new Object[] { "ICO", filePath, DateUtil.getNowDate(), 0, 0 });
		SendBroadcast.SendBroadcast_ICO(this);
		SetRowValue("ico", filePath);
	}

}
