/*
 * Adapts a list of Area_Info records to list rows that show only each area's name, using a view
 * holder so recycled rows skip the view lookup.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydavo.baseinfo.Area_Info;
import com.sydavo.sydavo.R;

import java.util.ArrayList;
import java.util.List;

public class Area_Adatper extends BaseAdapter {

	private List<Area_Info> area_data = new ArrayList<Area_Info>();
	private Context ct;
	LayoutInflater inflater = null;

	public Area_Adatper(Context ct) {
		this.ct = ct;
		inflater = LayoutInflater.from(ct);
	}

	/**
	 * Appends each given item to the adapter's own list instead of replacing it, so calling this
	 * twice shows both batches in order; the caller's list itself is not kept.
	 */
	public void SetData(List<Area_Info> area_info) {
		for (Area_Info ai : area_info) {
			area_data.add(ai);
		}
	}

	@Override
	public int getCount() {
		return area_data == null ? 0 : area_data.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null instead of an index exception, but a position past the end of
		// a nonempty list still throws.
		return area_data == null || area_data.size() == 0 ? null : area_data
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder hodler;
		if (view == null) {
			view = inflater.inflate(R.layout.user_center_area_item, null);
			hodler = new ViewHolder();
			hodler.area_name = (TextView) view.findViewById(R.id.text_item);
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}
		hodler.area_name.setText(area_data.get(position).getArea_Name());
		return view;
	}

	static class ViewHolder {
		TextView area_name;
	}

}
