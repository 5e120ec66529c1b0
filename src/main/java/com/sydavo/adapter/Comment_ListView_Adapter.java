/*
 * Shows Comment_Info entries as rows with an area title and comment body rendered from HTML, plus
 * a plain time string. Each row is inflated and filled once, on its first request, then kept in
 * viewMap by position and returned from there, so recycled convertView values are never used.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydavo.baseinfo.Comment_Info;
import com.sydavo.sydavo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment_ListView_Adapter extends BaseAdapter {

	private List<Comment_Info> comment_info;
	private Context mContext;
	private LayoutInflater mInflater;
	private Map<Integer, View> viewMap;
	private int allCount = 0;

	/**
	 * Holds the caller's list by reference; getCount reads its current size, while allCount only
	 * records the size at construction.
	 */
	public Comment_ListView_Adapter(Context ct, List<Comment_Info> comment_info) {
		this.mContext = ct;
		this.comment_info = comment_info;
		viewMap = new HashMap<Integer, View>();
		mInflater = LayoutInflater.from(mContext);
		allCount = comment_info.size();
	}

	@Override
	public int getCount() {
		return comment_info.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// A cached row is returned as it was built, so later changes to the item at that position
		// do not show until the adapter is replaced.
		if (viewMap.containsKey(position)) {
			itemView = viewMap.get(position);
		} else {
			itemView = mInflater.inflate(R.layout.comment_item, null);
			ViewHolder hodler = new ViewHolder();
			hodler.comment_title = (TextView) itemView
					.findViewById(R.id.comment_title);
			hodler.comment_time = (TextView) itemView
					.findViewById(R.id.comment_time);
			hodler.comment_context = (TextView) itemView
					.findViewById(R.id.comment_context);

			hodler.comment_title.setText(Html.fromHtml(comment_info
					.get(position).getArea()));
			hodler.comment_time.setText(comment_info.get(position).getTime());
			hodler.comment_context.setText(Html.fromHtml(comment_info.get(
					position).getComment()));

			viewMap.put(position, itemView);
		}
		return itemView;
	}

	class ViewHolder {
		TextView comment_title; // 标题
		TextView comment_context; // 评论内容
		TextView comment_time; // 评论时间

	}

}
