/*
 * Draws a pinned group header over a ListView. The constructor builds the header TextView, and
 * setAdapter keeps the adapter only if it implements PinnedHeaderAdapter. onMeasure and onLayout
 * size the header by hand. controlPinnedHeader asks the adapter for a position's state, then fills
 * and moves the header. dispatchDraw paints it after the list rows so it sits on top. Layout calls
 * controlPinnedHeader with the first visible position; scrolling code must call it too.
 */
package com.sydavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.sydavo.R;
import com.sydavo.util.Util;

/**
 * 分组标题固定在顶部的 ListView：第一个可见项的分组标题画在列表顶部，下一组到来时被顶上去。
 * 固定标题是一个 id 为 R.id.header 的 TextView，由适配器的 configurePinnedHeader 填入分组名
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0 不显示，1 显示在顶部，2 下一组的标题正在把它顶上去 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private TextView mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setId(R.id.header);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 30)));
		mHeaderView.setPadding(Util.dip2px(context, 10), 0, 0, 0);
		mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
		mHeaderView.setBackgroundColor(Color.WHITE);
		setFadingEdgeLength(0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// With any other adapter, controlPinnedHeader returns at once and mHeaderViewVisible stays
		// false, so no header is drawn.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is not a child of the list, so it has to be measured here and laid out in
		// onLayout by hand.
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		controlPinnedHeader(getFirstVisiblePosition());
	}

	/** 按 position 项的状态放置固定标题，滚动时调用 */
	public void controlPinnedHeader(int position) {
		if (mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		int y = 0;
		int alpha = MAX_ALPHA;
		View firstView = getChildAt(0);
		// 被顶上去：标题的底边跟着第一项的底边走，同时变淡
		if (state == 2 && firstView != null && firstView.getBottom() < mHeaderViewHeight) {
			y = firstView.getBottom() - mHeaderViewHeight;
			// Worked example: with a header 90 px high and the first item's bottom at 30, y is -60
			// and alpha is 255 * 30 / 90 = 85. With the bottom at 0, alpha is 0 and the header
			// sits fully above the list.
			alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
		}
		mHeaderViewVisible = state == 1 || state == 2;
		if (mHeaderViewVisible) {
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			// Laying the header out again only when its top moves skips that work on scroll steps
			// where it stays put.
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the children with the list's drawing time, so it covers the top rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
