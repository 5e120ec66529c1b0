/*
 * Shows Main_List_Info entries as rows with an HTML title, a like count, the comment count in red,
 * and a thumbnail loaded through the DownloadManager. Each position's row is built once and kept
 * in viewMap, and later calls return that cached view regardless of convertView.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baseinfo.Main_List_Info;
import com.sydavo.sydavo.R;
import com.sydavo.util.DownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main_ListView_Adapter extends BaseAdapter {

	private List<Main_List_Info> mainlist_info;
	private Context mContext;
	private DownloadManager loadImageManager;
	private LayoutInflater mInflater;
	private Map<Integer, View> viewMap;
	private int allCount = 0;

	/**
	 * Keeps the caller's list by reference, so addList appends into that same list and getCount
	 * follows its size.
	 */
	public Main_ListView_Adapter(Context iContext,
			List<Main_List_Info> mainlist_info, DownloadManager iloadImageManager) {
		this.mContext = iContext;
		this.mainlist_info = mainlist_info;

		loadImageManager = iloadImageManager;

		viewMap = new HashMap<Integer, View>();
		mInflater = LayoutInflater.from(mContext);
		allCount = mainlist_info.size();
	}

	/**
	 * Reads the item straight from the list; an out-of-range position throws.
	 */
	public Main_List_Info getMainListItem(int ilistid) {
		return mainlist_info.get(ilistid);
	}

	/**
	 * Appended items get new positions and are built on first display; nothing here calls
	 * notifyDataSetChanged.
	 */
	public void addList(List<Main_List_Info> ilistbookview) {
		for (Main_List_Info newblv : ilistbookview) {
			mainlist_info.add(newblv);
		}
	}

	@Override
	public int getCount() {
		return mainlist_info.size();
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
		// Cached rows are not rebound, so an item changed after its row was built keeps the old
		// text and image.
		if (viewMap.containsKey(position)) {
			itemView = viewMap.get(position);

		} else {

			itemView = mInflater.inflate(R.layout.main_list_view_item, null);
			ViewHolder hodler = new ViewHolder();
			hodler.title = (TextView) itemView
					.findViewById(R.id.book_title_nameitem);
			hodler.like_count = (TextView) itemView
					.findViewById(R.id.like_count);
			hodler.comment_count = (TextView) itemView
					.findViewById(R.id.comment_count);
			hodler.thumb_img = (ImageView) itemView.findViewById(R.id.imgico);
			hodler.title.setText(Html.fromHtml(mainlist_info.get(position)
					.getTitle()));

			hodler.like_count.setText(mainlist_info.get(position)
					.getLike_count());

			hodler.comment_count.setText(Html.fromHtml("<font color='#ff0000'> "
					+ mainlist_info.get(position).getComment_count()
					+ "</font> "));
			viewMap.put(position, itemView);
			// The thumbnail is requested only when the row is first built; a cached row keeps
			// whatever the download put into its ImageView.
			loadImageManager.add(mainlist_info.get(position).getThumb_img(),
					hodler.thumb_img, R.drawable.default_img);

		}
		return itemView;
	}

	class ViewHolder {
		ImageView thumb_img;
		TextView title;
		TextView like_count; // 赞
		TextView comment_count; // 评论数

	}

}
