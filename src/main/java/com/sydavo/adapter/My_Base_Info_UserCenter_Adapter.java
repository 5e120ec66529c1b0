/*
 * Shows profile rows, each a label plus either an avatar image or a text value, from the
 * My_Base_Info_UserCenter list given to the constructor. getView builds a new row on each call and
 * picks the display from the entry's key tag. "ico" decodes the image file whose path is stored
 * under USER_FILE_PATH, "sex" turns the stored code into a character, and any other tag shows the
 * raw value. Callers read entries through GetUserInfo, because getItem returns null.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baseinfo.My_Base_Info_UserCenter;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class My_Base_Info_UserCenter_Adapter extends BaseAdapter {

	private Context ct;
	
	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount and
	 * GetUserInfo allow for that.
	 */
	private List<My_Base_Info_UserCenter> userbaseinfo = new ArrayList<My_Base_Info_UserCenter>();
	
	private LayoutInflater mInflater;

	public My_Base_Info_UserCenter_Adapter(List<My_Base_Info_UserCenter> userinfo, Context ct) {
		this.ct = ct;
		this.userbaseinfo = userinfo;
		mInflater = LayoutInflater.from(ct);
	}

	public My_Base_Info_UserCenter GetUserInfo(int position) {
		// Returns null only when the list itself is null; otherwise position must lie in
		// 0..getCount()-1 or list.get throws.
		return userbaseinfo == null ? null : userbaseinfo.get(position);
	}

	public int getCount() {
		return userbaseinfo == null ? 0 : userbaseinfo.size();
	}

	public Object getItem(int position) {
		// Always null, so use GetUserInfo to reach the entry for a position.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder only
		// groups the three lookups for this row.
		View view = mInflater.inflate(R.layout.my_base_info_liste_item, null);
		ViewHolder hodler = new ViewHolder();
		hodler.title_name = (TextView) view.findViewById(R.id.title_name);
		hodler.user_ico = (ImageView) view.findViewById(R.id.set_user_ico);
		hodler.user_context = (TextView) view.findViewById(R.id.rund_user_context);

		hodler.title_name.setText(userbaseinfo.get(position).getKeyName());
		// Both value views start hidden, and exactly one branch below reveals the view it fills.
		hodler.user_ico.setVisibility(View.GONE);
		hodler.user_context.setVisibility(View.GONE);

		if (userbaseinfo.get(position).getKeyTag().equals("ico")) {
			hodler.user_ico.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, so a 400x400 image becomes
			// 200x200, a quarter of the pixels.
			options.inSampleSize = 2;
			try (FileInputStream in = new FileInputStream(SharedPreference.ReadLineValues(ct, "USER_FILE_PATH"))) {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				hodler.user_ico.setImageBitmap(bitmap);
			} catch (IOException | NullPointerException e) {// 还没有头像文件（USER_FILE_PATH 未设置时为 null）
				e.printStackTrace();
			}
		} else if (userbaseinfo.get(position).getKeyTag().equals("sex")) {
			hodler.user_context.setVisibility(View.VISIBLE);
			String UserSex = userbaseinfo.get(position).getKeyValue();
			String printSex = "-";
			// "1" shows 男 and "0" shows 女; any other value keeps the dash.
			if (UserSex.equals("1")) {
				printSex = "男";
			} else if (UserSex.equals("0")) {
				printSex = "女";
			}
			hodler.user_context.setText(printSex);
		} else {
			hodler.user_context.setVisibility(View.VISIBLE);
			hodler.user_context.setText(userbaseinfo.get(position).getKeyValue());
		}
		return view;
	}

	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(ct.getResources().getDrawable(resID));
	}

	class ViewHolder {
		TextView title_name;
		ImageView user_ico;
		TextView user_context;
	}

}
