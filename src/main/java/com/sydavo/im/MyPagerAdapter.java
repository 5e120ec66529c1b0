package com.sydavo.im;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 表情分页: 每页一个 GridView
 */
public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<GridView> grids;

	public MyPagerAdapter(ArrayList<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(grids.get(position));
		return grids.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
