// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase),
// written from this app's calls: the refreshable view in a frame, the ptrMode attribute, a pull past
// the edge raising OnRefreshListener2, and onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.sydavo.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when a pull from the start (top) or from the end (bottom) is released past the edge. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// ptrMode flags: disabled=0, pullFromStart=1, pullFromEnd=2, both=3, manualOnly=4
	static final int MODE_PULL_FROM_START = 0x1;
	static final int MODE_PULL_FROM_END = 0x2;
	// the finger travels FRICTION times the pull distance; a pull of PULL_DISTANCE_DP starts a refresh
	private static final float FRICTION = 2f;
	private static final int PULL_DISTANCE_DP = 48;

	final int mMode;
	final T mRefreshableView;
	final FrameLayout mRefreshableViewWrapper;
	final TextView mStartLabel, mEndLabel;
	private final int mTouchSlop, mPullDistance;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing, mDispatching;
	private float mInitialY;
	private int mPullFrom; // 0, MODE_PULL_FROM_START or MODE_PULL_FROM_END

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = a.getInteger(R.styleable.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mStartLabel = newLabel(context);
		mEndLabel = newLabel(context);
		// the labels go around the refreshable view unless the subclass puts them inside it
		if (!addLabelsInside(a)) {
			addView(mStartLabel, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(mEndLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		a.recycle();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Returns true when the subclass placed mStartLabel and mEndLabel itself. */
	protected abstract boolean addLabelsInside(TypedArray a);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(View.GONE);
		return label;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the refresh started by a pull and hides its label. */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			hideLabels();
		}
	}

	private void hideLabels() {
		mStartLabel.setVisibility(View.GONE);
		mEndLabel.setVisibility(View.GONE);
	}

	/** Shows the pull label of the given end, e.g. "松开刷新" once past the pull distance. */
	void showLabel(int from, int textId) {
		TextView label = from == MODE_PULL_FROM_START ? mStartLabel : mEndLabel;
		label.setText(textId);
		label.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onPullTouch(ev);
		mDispatching = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			mDispatching = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// keeps the gesture when no child takes it (e.g. an empty list hidden behind its empty view)
		return (mMode & (MODE_PULL_FROM_START | MODE_PULL_FROM_END)) != 0 || super.onTouchEvent(ev);
	}

	/** Follows a drag; events given straight to the refreshable view come here too. */
	void onPullTouch(MotionEvent ev) {
		if (mDispatching) {
			return;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullFrom = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mRefreshing) {
				break;
			}
			float dy = ev.getY() - mInitialY;
			if (mPullFrom == 0) {
				if (dy > mTouchSlop && (mMode & MODE_PULL_FROM_START) != 0 && isReadyForPullStart()) {
					mPullFrom = MODE_PULL_FROM_START;
				} else if (dy < -mTouchSlop && (mMode & MODE_PULL_FROM_END) != 0 && isReadyForPullEnd()) {
					mPullFrom = MODE_PULL_FROM_END;
				} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
					// the view scrolls on its own until it reaches the edge; the pull counts from there
					if (dy > 0 ? !isReadyForPullStart() : !isReadyForPullEnd()) {
						mInitialY = ev.getY();
					}
					break;
				}
			}
			if (mPullFrom == 0) {
				break;
			}
			boolean past = Math.abs(dy) / FRICTION >= mPullDistance;
			boolean start = mPullFrom == MODE_PULL_FROM_START;
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				showLabel(mPullFrom, start ? (past ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
						: (past ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label));
			} else if (past) {
				mRefreshing = true;
				showLabel(mPullFrom, start ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
				mPullFrom = 0;
				if (mOnRefreshListener2 != null) {
					if (start) {
						mOnRefreshListener2.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(this);
					}
				}
			} else {
				mPullFrom = 0;
				hideLabels();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPullFrom != 0 && !mRefreshing) {
				hideLabels();
			}
			mPullFrom = 0;
			break;
		}
	}
}
