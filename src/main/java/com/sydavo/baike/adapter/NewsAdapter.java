/*
 * Feeds an article list to a ListView and also serves as its scroll listener. It keeps a reference
 * to the list that NewsFragment fills and a separate snapshot that every row lookup reads. The
 * snapshot is replaced only in notifyDataSetChanged, so rows appended in the background stay
 * hidden until that call. Scroll events are forwarded to a PauseOnScrollListener, which pauses
 * image loading during a fling.
 */
package com.sydavo.baike.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sydavo.baike.baseinfo.NewsEntity;
import com.sydavo.baike.tool.Options;
import com.sydavo.sydavo.R;

import java.util.ArrayList;

/**
 * 描述：百科栏目文章列表, 读 NewsFragment 的列表; 滑动时暂停加载图片
 */
public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<NewsEntity> newsList;
	/** 显示的行: NewsFragment 在后台线程往 newsList 里加数据, notifyDataSetChanged 时才取过来 */
	private ArrayList<NewsEntity> shownList;
	DisplayImageOptions options;
	private PauseOnScrollListener pauseOnScroll;

	public NewsAdapter(Activity activity, ArrayList<NewsEntity> newsList) {
		this.inflater = LayoutInflater.from(activity);
		this.newsList = newsList;
		// Starts from a copy, so getCount and getView never read the list that is being appended
		// to.
		this.shownList = new ArrayList<NewsEntity>(newsList);
		options = Options.getListOptions();
		// false, true: images keep loading during a slow scroll and pause only while the list is
		// flinging.
		pauseOnScroll = new PauseOnScrollListener(imageLoader, false, true);
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is taken before the base call, so the ListView's re-query sees the new size and
		// rows. Calling super first would redraw with the old snapshot.
		shownList = new ArrayList<NewsEntity>(newsList);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return shownList.size();
	}

	public NewsEntity getItem(int position) {
		return shownList.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so a row's id changes when rows are inserted before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		View view = convertView;
		// Views are inflated and looked up only for new rows. Recycled rows reuse the ViewHolder
		// kept in their tag.
		if (view == null) {
			view = this.inflater.inflate(R.layout.main_list_view_item, null);
			hodler = new ViewHolder();
			hodler.title = (TextView) view.findViewById(R.id.book_title_nameitem);
			hodler.like_count = (TextView) view.findViewById(R.id.like_count);
			hodler.comment_count = (TextView) view.findViewById(R.id.comment_count);
			hodler.thumb_img = (ImageView) view.findViewById(R.id.imgico);
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}
		NewsEntity news = shownList.get(position);
		// Titles are parsed as HTML, so markup in them is rendered instead of shown as text.
		hodler.title.setText(Html.fromHtml(news.getTitle()));
		hodler.like_count.setText(" " + news.getlikeNum());
		// 已赞的文章显示亮色的赞
		hodler.like_count.setCompoundDrawablesWithIntrinsicBounds(
				news.getLikeStatus() ? R.drawable.icon_zan : R.drawable.icon_zan_huise, 0, 0, 0);
		hodler.comment_count.setText(" " + news.getCommentNum());
		// Sets an image on every call, recycled rows included, so an old thumbnail gets replaced.
		// Options supplies the placeholder for loading, empty and failed URLs.
		imageLoader.displayImage(news.getPicListString(), hodler.thumb_img, options);
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		pauseOnScroll.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		pauseOnScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	static class ViewHolder {
		TextView title;
		TextView like_count;
		TextView comment_count;
		ImageView thumb_img;
	}
}
