/*
 * Feeds a PinnedHeaderListView with crop entries, each row showing name, description, planted
 * count, harvest days and an image queued on the DownloadManager. Rows carry an inline group
 * header that is shown only where an item's list tag differs from the previous item's. On scroll
 * the adapter passes the first visible position to the list. getPinnedHeaderState and
 * configurePinnedHeader report a state number and the tag text for a given position.
 */
package com.sydavo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baseinfo.Custom_Item;
import com.sydavo.sydavo.R;
import com.sydavo.util.DownloadManager;
import com.sydavo.util.L;
import com.sydavo.view.PinnedHeaderListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HH_Farm_Custom_Adapter extends BaseAdapter implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Custom_Item> mData;
	private DownloadManager downloadImageManager; // 下载图片的类
	private Map<Integer, View> viewMap;

	class ViewHolder {
		TextView headerTitle;
		TextView title;
		TextView food_des; // 美食描述
		TextView planted_count; // 种植多少人过
		TextView harvest_days; // 多少天可以收获
		ImageView food_img; // 农作物图片
	}

	public HH_Farm_Custom_Adapter(Context ct, List<Custom_Item> ci,
			DownloadManager downloadImageManager) {
		this.mContext = ct;
		this.mData = ci;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.downloadImageManager = downloadImageManager;
		viewMap = new HashMap<Integer, View>();
	}

	public Custom_Item getCustomItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so each row gets its own holder
		// and its own image request.
		final View view = mLayoutInflater.inflate(
				R.layout.custom_list_view_item, null);
		final ViewHolder hodler = new ViewHolder();
		hodler.title = (TextView) view.findViewById(R.id.food_item_name);
		hodler.food_des = (TextView) view.findViewById(R.id.food_item_des);
		hodler.planted_count = (TextView) view.findViewById(R.id.planted_count);
		hodler.harvest_days = (TextView) view.findViewById(R.id.harvest_days);
		hodler.food_img = (ImageView) view
				.findViewById(R.id.food_item_img_ico);
		hodler.headerTitle = (TextView) view.findViewById(R.id.headertitle);
		hodler.title.setText(mData.get(position).getName());
		hodler.food_des.setText(mData.get(position).getDescription());
		hodler.planted_count.setText(mData.get(position).getPlanted_count()
				+ "人种过");
		hodler.harvest_days.setText(mData.get(position).getHarvest_days()
				+ "天收获");

		if (mData.get(position).getLevel().equals("1")) {
		} else if (mData.get(position).getLevel().equals("2")) {
		} else if (mData.get(position).getLevel().equals("3")) {
		}
		downloadImageManager.add(mData.get(position).getPic_url(),
				hodler.food_img, R.drawable.default_img);
		view.setTag(hodler);
		// With tags A, A, B the header shows on positions 0 and 2 and is hidden on position 1.
		if (needTitle(position)) {
			hodler.headerTitle.setText(mData.get(position).getListTag());
			hodler.headerTitle.setVisibility(View.VISIBLE);
		} else {
			hodler.headerTitle.setVisibility(View.GONE);
		}
		return view;

	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, which needTitle and isMove rely on at the last item.
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView gets the first visible position; other lists ignore the
		// scroll.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 when there are no items or the position is negative, and 2 when the next item
		// has a different tag; with tags A, A, B, position 1 gives 2. Every other position returns
		// 1, including the last item, since it has no next item.
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		}
		return 1;
	}

	/*
	 * 配置标题时执行的函数
	 */
	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// The position must be in range: getItem returns null past the end, and getListTag on that
		// null would throw. An empty or null tag leaves the header text as it was.
		Custom_Item itemEntity = (Custom_Item) getItem(position);
		String headerValue = itemEntity.getListTag(); // 获取该项的分组标签
		L.e("Header = " + headerValue);
		if (!TextUtils.isEmpty(headerValue)) {
			final TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}

	/**
	 * 判断是否需要显示标题栏。 第position项需要显示标题栏，当且仅当项position-1和项position具有不同的分组标签。
	 * 默认第一项（即position=0的项）一定显示标题栏。
	 */
	private boolean needTitle(int position) {
		// Position 0 always has a header; a missing item or a null tag on either side means no
		// header.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		Custom_Item currentEntity = (Custom_Item) getItem(position);
		Custom_Item previousEntity = (Custom_Item) getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTitle = currentEntity.getListTag();
		String previousTitle = previousEntity.getListTag();
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}

	/**
	 * 判断标题栏是否正在移动：项position和项position+1具有不同的分组标签时，认为当前项的标题栏正在移动。
	 */
	private boolean isMove(int position) {
		// A null neighbour or tag counts as no move, so the last item always returns false.
		Custom_Item currentEntity = (Custom_Item) getItem(position);
		Custom_Item nextEntity = (Custom_Item) getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTitle = currentEntity.getListTag();
		L.w("currentTitle=" + currentTitle);
		String nextTitle = nextEntity.getListTag();
		L.w("nextTitle=" + nextTitle);
		if (null == currentTitle || null == nextTitle) {
			return false;
		}
		return !currentTitle.equals(nextTitle);
	}
}
