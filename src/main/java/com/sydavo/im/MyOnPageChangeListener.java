/*
 * On each page change, marks as selected only the dot whose index equals the new page. The dots
 * are the children of the activity's dot row, reached through the static Main_Activity.self.
 */
package com.sydavo.im;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * 表情翻页时选中对应的页码圆点(Main_Activity.ll_vp_selected_index 的子项)
 */
public class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	@Override
	public void onPageSelected(int position) {
		LinearLayout dots = Main_Activity.self.ll_vp_selected_index;
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setSelected(i == position);
		}
	}
}
