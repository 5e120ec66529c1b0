/*
 * Renders User_Center_BaseInfo entries as grouped rows, titled by each entry's key value. The
 * Bind_Mobile row also shows its mobile field, filled with a fixed number. Each row's background
 * is chosen from the list size and the row's position, so the group draws as one rounded block.
 * getCount tolerates a null list, while getView expects a non-null one.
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

public class User_Center_MyBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<User_Center_BaseInfo> usercenter_list;
	private Context mContext;

	public User_Center_MyBaseAdapter(List<User_Center_BaseInfo> usercenter_list, Context context) {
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
		view = inflater.inflate(R.layout.user_center_main_activity_item, null);
		TextView tv = (TextView) view.findViewById(R.id.title_name);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		tv.setText(usercenter_list.get(position).getKeyValue());
		
		mobile.setVisibility(View.GONE);
		if(usercenter_list.get(position).getTag().equals("Bind_Mobile")){
			mobile.setVisibility(View.VISIBLE);
			// The shown number is a fixed literal, not read from the entry.
			mobile.setText("10000000000");
		}
		
		// Example: with 1 row it is fully rounded. With 2 rows, position 0 gets the top shape and
		// position 1 the bottom. With 4 rows, 0 is top, 3 is bottom, and 1 and 2 are plain
		// rectangles.
		if (usercenter_list.size() == 1) {
			setBackgroundDrawable(view, R.drawable.user_list_round_selector);
		} else if (usercenter_list.size() == 2) {
			if (position == 0) {
				setBackgroundDrawable(view, R.drawable.user_list_top_selector);
			} else if (position == usercenter_list.size() - 1) {
				setBackgroundDrawable(view, R.drawable.user_list_bottom_selector);
			} 
		}else{
			if (position == 0) {
				setBackgroundDrawable(view, R.drawable.user_list_top_selector);
			} else if (position == usercenter_list.size() - 1) {
				setBackgroundDrawable(view, R.drawable.user_list_bottom_selector);
			} else {
				setBackgroundDrawable(view, R.drawable.user_list_rect_selector);
			}
		}
		return view;
	}

	/**
	 * Loads the drawable through the adapter's context resources and sets it as the row
	 * background.
	 */
	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(mContext.getResources().getDrawable(resID));
	}

}
