/*
 * Feeds a grid of category tiles. SetData copies a list of GridView_Info into the adapter's own
 * list. getView then puts each entry's name into a text view and loads its picture URL into an
 * image view through the shared ImageLoader, using the list display options. Cells are reused
 * through a ViewHolder stored as the view tag, so a layout is inflated and its views looked up
 * only when the grid passes in no view to recycle.
 */
package com.sydavo.baike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baike.baseinfo.GridView_Info;
import com.sydavo.baike.tool.Options;
import com.sydavo.sydavo.R;
import com.sydavo.util.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：百科分类页面gridview适配器
 */
public class BaikeType_GridView_Adapter extends BaseAdapter {

	/**
	 * The adapter owns this copy of the items. It is created here and SetData only clears and
	 * refills it, so it is never null.
	 */
	private List<GridView_Info> grid_data = new ArrayList<GridView_Info>();
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DownloadManager downloadImageManager;
	DisplayImageOptions options;
	private Context ct;
	private int colWid, colHei;

	public BaikeType_GridView_Adapter(Context ct) {
		this.ct = ct;
		colWid = colWid;
		colHei = colHei;

		this.inflater = LayoutInflater.from(ct);
		options = Options.getListOptions();
	}

	/**
	 * Replaces the contents rather than appending: setting three items after five leaves three.
	 * The caller's list is copied one element at a time, so later changes to that list do not
	 * reach the grid.
	 */
	public void SetData(List<GridView_Info> grid_info) {
		this.grid_data.clear();
		for (GridView_Info gi : grid_info) {
			this.grid_data.add(gi);
		}
	}

	public int getCount() {
		return grid_data == null ? 0 : grid_data.size();
	}

	public Object getItem(int position) {
		return grid_data == null || grid_data.size() == 0 ? null
				: grid_data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.baike_gridview_class_item,
					null);
			hodler = new ViewHolder();
			hodler.gridnames = (TextView) view
					.findViewById(R.id.grid_title_names);
			hodler.img = (ImageView) view.findViewById(R.id.class_name_img);
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}

		// The position is used directly as a list index, so it must lie between zero and getCount
		// minus one.
		hodler.gridnames.setText(grid_data.get(position).getName());
		imageLoader.displayImage(grid_data.get(position).getPic(), hodler.img,
				options);
		return view;
	}

	static class ViewHolder {
		TextView gridnames;
		ImageView img;
	}
}
