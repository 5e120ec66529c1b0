// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshListView),
// written from this app's calls: a ListView inside PullToRefreshBase, with the list extras (a header row,
// and a footer row when pulling from the end) holding the refresh labels unless ptrListViewExtrasEnabled
// is false, and the empty view shown in the list's frame.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydavo.sydavo.R;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// the layout's list attributes (divider, selector...) apply to the inner list
		ListView lv = new ListView(context, attrs) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				onPullTouch(ev);
				return super.dispatchTouchEvent(ev);
			}
		};
		// its own id, so the saved states of the list and of this view do not collide
		lv.setId(View.generateViewId());
		return lv;
	}

	@Override
	protected boolean addLabelsInside(TypedArray a) {
		if (!a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true)) {
			return false;
		}
		// the header row comes before any header the app adds, so list positions start at 1
		FrameLayout header = new FrameLayout(getContext());
		header.addView(mStartLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mRefreshableView.addHeaderView(header, null, false);
		if ((mMode & MODE_PULL_FROM_END) != 0) {
			FrameLayout footer = new FrameLayout(getContext());
			footer.addView(mEndLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			mRefreshableView.addFooterView(footer, null, false);
		}
		return true;
	}

	@Override
	void showLabel(int from, int textId) {
		super.showLabel(from, textId);
		if (from == MODE_PULL_FROM_END && mEndLabel.getParent() != this) {
			// the footer row sits below the last item: bring it into sight
			mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollList(1);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/** Shows the view in the list's place while the adapter is empty. */
	public void setEmptyView(View emptyView) {
		removeEmptyView();
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		// centred in the list's frame, at the size the caller gave it
		ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
		FrameLayout.LayoutParams flp = lp == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(lp);
		flp.gravity = Gravity.CENTER;
		mRefreshableViewWrapper.addView(emptyView, flp);
		mRefreshableView.setEmptyView(emptyView);
		mEmptyView = emptyView;
	}

	/** Takes the empty view away again; the list shows even while empty. */
	public void removeEmptyView() {
		if (mEmptyView != null) {
			mRefreshableViewWrapper.removeView(mEmptyView);
			mRefreshableView.setEmptyView(null);
			mEmptyView = null;
		}
	}
}
