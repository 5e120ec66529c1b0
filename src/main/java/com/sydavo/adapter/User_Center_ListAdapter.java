/*
 * Renders User_Center_BaseInfo entries as rows whose title is the entry's key value. The row's
 * mobile field is shown only for the entry tagged "Bind_Mobile", with whatever text the layout
 * gives it. getCount tolerates a null list, but getItem and getView expect a non-null list and
 * positions in range.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydavo.baseinfo.User_Center_BaseInfo;
import com.sydavo.sydavo.R;

import java.util.List;

public class User_Center_ListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<User_Center_BaseInfo> usercenter_list;
	private Context mContext;

	public User_Center_ListAdapter(List<User_Center_BaseInfo> usercenter_list, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.usercenter_list = usercenter_list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return usercenter_list == null ? 0 : usercenter_list.size();
	}

	@Override
	public Object getItem(int position) {
		return usercenter_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A fresh row is inflated on every call, so no state carries over from a recycled view.
		view = inflater.inflate(R.layout.user_center_main_activity_item, null);
		TextView tv = (TextView) view.findViewById(R.id.title_name);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		tv.setText(usercenter_list.get(position).getKeyValue());
		
		// Hiding the field first means only the Bind_Mobile row ends up showing it.
		mobile.setVisibility(View.GONE);
		// The comparison is exact and case-sensitive on the entry's tag.
		if(usercenter_list.get(position).getTag().equals("Bind_Mobile")){
			mobile.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(mContext.getResources().getDrawable(resID));
	}

}
