/*
 * Renders each User_Ico_Title_BaseInfo entry as a row showing a user id, a user name and an
 * avatar, inflating a new row for every getView call. The avatar is set through the static
 * LoadUserIco held by the class. getCount tolerates a null list, but getItem and getView expect a
 * non-null list and an in-range position.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baseinfo.User_Ico_Title_BaseInfo;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.LoadUserIco;

import java.util.List;

public class User_Center_Base_Info_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each adapter keeps its own list. The loader is static, so the one from the most recent
	 * construction is shared by every instance of this adapter.
	 */
	private List<User_Ico_Title_BaseInfo> userbase_list;
	private Context mContext;
	private static int isFirstView = 0;
	private static LoadUserIco loaduserico;

	public User_Center_Base_Info_Adapter(List<User_Ico_Title_BaseInfo> userbase_list, Context context){
		this.inflater = LayoutInflater.from(context);
		this.userbase_list = userbase_list;
		this.mContext = context;
		// The constructor is the only place the loader is created, and getView relies on it being
		// set before any row is drawn.
		loaduserico = new LoadUserIco();
	}

	@Override
	public int getCount() {
		return userbase_list == null ? 0 : userbase_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return userbase_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		view = inflater.inflate(R.layout.user_center_baseinfo_activity_item, null);
		TextView tv = (TextView) view.findViewById(R.id.username);
		TextView userid = (TextView) view.findViewById(R.id.userid);
		ImageView img = (ImageView) view.findViewById(R.id.user_ico);
		
		// Both text fields are read from the same entry at this position.
		userid.setText(userbase_list.get(position).getUserid());
		tv.setText(userbase_list.get(position).getUsername());
		// SetIco receives only the context and the view, with no position, so the avatar is not
		// chosen per entry here.
		loaduserico.SetIco(mContext, img);
		
		return view;
	}

	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(mContext.getResources().getDrawable(resID));
	}

}
