/*
 * Backs a news list. SetData appends NewsEntity items to a list that is created on first use.
 * getView fills a recycled row with the item's HTML title, its like and comment counts and its
 * thumbnail URL, using views cached in a bkViewHolder tag. Thumbnails load through the shared
 * ImageLoader with the list display options.
 */
package com.sydavo.baike.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baike.baseinfo.NewsEntity;
import com.sydavo.baike.tool.Options;
import com.sydavo.sydavo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：栏目(新闻)
 */
public class NewsChannlAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	private List<NewsEntity> newsList;
	DisplayImageOptions options;

	public NewsChannlAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
	}

	/**
	 * Appends rather than replaces, so repeated calls add up: two calls with ten items each give a
	 * count of twenty. Nothing here tells the list view that the data changed.
	 */
	public void SetData(List<NewsEntity> TempnewsList) {
		if (newsList == null)
			this.newsList = new ArrayList<NewsEntity>();
		for (NewsEntity en : TempnewsList) {
			newsList.add(en);
		}
	}

	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	public NewsEntity getItem(int position) {
		return newsList == null || newsList.size() == 0 ? null : newsList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		bkViewHolder hodler = null;
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.main_list_view_item, null);
			hodler = new bkViewHolder();
			hodler.title = (TextView) view
					.findViewById(R.id.book_title_nameitem);
			hodler.like_count = (TextView) view.findViewById(R.id.like_count);
			hodler.comment_count = (TextView) view
					.findViewById(R.id.comment_count);
			hodler.thumb_img = (ImageView) view.findViewById(R.id.imgico);
			view.setTag(hodler);
		} else {
			hodler = (bkViewHolder) view.getTag();
		}

		// Titles may contain HTML markup, so they go through Html.fromHtml rather than being set
		// as plain text.
		hodler.title.setText(Html.fromHtml(newsList.get(position).getTitle()));
		// Joining the count to a string makes setText show it as text, for example " 12", instead
		// of receiving a bare number.
		hodler.like_count.setText(" " + newsList.get(position).getlikeNum());
		hodler.comment_count.setText(" "
				+ newsList.get(position).getCommentNum());
		imageLoader.displayImage(newsList.get(position).getPicListString(),
				hodler.thumb_img, options);

		return view;
	}

	static class bkViewHolder {
		TextView title;
		TextView like_count;
		TextView comment_count;
		ImageView thumb_img;
	}

	/**
	 * Needs at least one earlier SetData call, because the list is only created there.
	 */
	public void clear() {
		newsList.clear();
	}
}
