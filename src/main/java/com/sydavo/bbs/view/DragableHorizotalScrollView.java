/*
 * A horizontal strip of square bitmap tiles, each a third of the display wide, that the user
 * reorders by long-pressing a tile and dragging a translucent copy of it. A long press vibrates,
 * places the copy beside the tile and arms dragging. Move events then slide the copy with the
 * finger and, near either screen edge, raise a left or right flag. A background thread polls those
 * flags every 10 ms and posts messages to a handler, which scrolls 2 px per message and shifts the
 * copy to match. On release the tile is reinserted at the slot under the copy, and tags are
 * renumbered to match positions.
 */
package com.sydavo.bbs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DragableHorizotalScrollView extends HorizontalScrollView implements
		OnTouchListener, OnLongClickListener {

	/**
	 * Message codes posted by the polling thread and matched in MyHandlder.handleMessage.
	 */
	private final int DIRECTION_LEFT = 0;
	private final int DIRECTION_RIGHT = 1;


	private Context mContext;
	private ImageView mDragImageView;
	private Thread mThread;
	private MyRunnable mRunnable;
	private LinearLayout mContentView;
	private MyHandlder mHandler;
	private FrameLayout.LayoutParams imageViewParams;
	private float lastScrollX;
	private float lastX;
	private float lastY;
	/**
	 * Where the floating copy should sit in strip coordinates; seeded from the tile index on the
	 * first move after a long press.
	 */
	private float dragViewLastX;
	private float dragViewLastY;
	private int offset;
	private int buondOffset;
	private boolean isLongClicked;
	private boolean isFirstTimeLongClick = true;
	private int width;
	private int height;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private int currID = 0;
	private Vibrator vibrator;
	/**
	 * Written on the UI thread and read by the polling thread, hence volatile, so the loop sees
	 * the stop.
	 */
	private volatile boolean flag = true;
	/**
	 * isEnable gates edge detection in onTouch: a long press sets it, and onScrollChanged can
	 * clear it. isBegin stays true from a long press until the handler first scrolls.
	 */
	private boolean isEnable = true;
	private boolean isBegin;
	private boolean isToLeft = false;
	private boolean isToRight = false;
	/**
	 * Guards isToLeft and isToRight, which the UI thread writes and the polling thread reads.
	 */
	private Object lock;
	/**
	 * With repeat index 1, the vibration loops from this entry until vibrator.cancel() runs on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private long[] pattern = { 100, 100 };

	public DragableHorizotalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		width = getScreenWidth() / 3;
		height = getScreenWidth() / 3;
		offset = dip2px(context, 15);
		buondOffset = dip2px(context, 20);
		vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		lock = new Object();
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mContentView = new LinearLayout(context, attrs);
		mContentView.setOrientation(LinearLayout.HORIZONTAL);
		mContentView.setLayoutParams(mLayoutParams);


		mDragImageView = new ImageView(context, attrs);
		imageViewParams = new FrameLayout.LayoutParams(width, height);
		// Built with no looper argument, so it handles messages on the thread that creates this
		// view; every scroll and copy move happens there.
		mHandler = new MyHandlder();
		mRunnable = new MyRunnable();
		mThread = new Thread(mRunnable);
		// Runs while flag is true (until the view leaves its window). It only posts messages; all
		// view changes happen in MyHandlder.
		mThread.start();
		this.addView(mContentView);
	}

	/**
	 * Builds one tile per bitmap, all sharing imageViewParams. The tag holds the tile's index and
	 * must stay an Integer, because onTouch and onLongClick cast it.
	 */
	private void setContent() {
		if (bitmaps != null && bitmaps.size() > 0)
			for (int i = 0; i < bitmaps.size(); i++) {
				ImageView im = new ImageView(mContext);
				im.setLayoutParams(imageViewParams);
				im.setImageBitmap(bitmaps.get(i));
				im.setTag(i);
				im.setOnTouchListener(this);
				im.setOnLongClickListener(this);
				mContentView.addView(im);
			}
	}

	/**
	 * Dragging reorders the tile views and their tags only; this list keeps the order it was given
	 * in.
	 */
	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		mContentView.removeAllViews();
		this.setContent();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = (Integer) v.getTag();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			if (isLongClicked == true) {
				if (isFirstTimeLongClick) {
					// Seeds the copy from the tile index, taking tiles to sit edge to edge: tile 2
					// with 360 px tiles and a 45 px offset starts at x 765, y -45.
					dragViewLastX = id * width + offset;
					dragViewLastY = -offset;

					isFirstTimeLongClick = false;
				}
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (isToLeft == false && isToRight == false) {
					mDragImageView.setX(dragViewLastX + event.getX() - lastX);
					mDragImageView.setY(dragViewLastY + event.getY() - lastY);
					System.out.println("id=" + id + "getX()="
							+ mDragImageView.getX() + " event.getX()="
							+ event.getX() + " lastX=" + lastX);
				}

				dragViewLastX += (event.getX() - lastX);
				dragViewLastY += (event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();

				// Start auto-scrolling when the finger nears a screen edge
				if (isEnable) {
					if (getScreenWidth() - event.getRawX() <= buondOffset) {
						setToRight(true);
					} else {
						setToRight(false);
						if (event.getRawX() <= buondOffset) {
							setToLeft(true);
						} else {
							setToLeft(false);
						}
					}
				}
				requestLayout();

			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isLongClicked) {
				isFirstTimeLongClick = true;
				setToRight(false);
				setToLeft(false);
				mContentView.removeView(v);
				// Because v was removed first, this index counts only the remaining tiles. E.g. a
				// copy at x 750 with 360 px tiles drops into slot 2; past the last tile it goes last.
				int index = (int) mDragImageView.getX() / width;
				mContentView.removeView(mDragImageView);
				mContentView.addView(v, Math.min(index, mContentView.getChildCount()));
				isLongClicked = false;
				// Renumbers tags to the new child order, so the next long press and drag use each
				// tile's current slot.
				for (int i = 0; i < mContentView.getChildCount(); i++) {
					mContentView.getChildAt(i).setTag(i);
				}
			}
			vibrator.cancel();
			break;
		default:
			break;
		}
		// Returning false lets the tile's own touch handling run, and that handling is what
		// detects the long press that arms dragging.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		vibrator.vibrate(pattern, 1);
		isLongClicked = true;
		isEnable = true;
		isBegin = true;
		currID = (Integer) v.getTag();
		ImageView iv = (ImageView) v;
		// The cast holds because setContent fills tiles with setImageBitmap, which gives each one
		// a BitmapDrawable.
		mDragImageView.setImageBitmap(((BitmapDrawable) iv.getDrawable())
				.getBitmap());

		mDragImageView.setLayoutParams(imageViewParams);

		mDragImageView.setAlpha(200);
		// Removing first keeps a single copy in the strip; removing a view that is not a child
		// does nothing.
		mContentView.removeView(mDragImageView);

		mContentView.addView(mDragImageView);

		mDragImageView.setX(v.getX() + offset);
		mDragImageView.setY(v.getY() - offset);
		requestLayout();
		System.out.println("onLongClick>>view.getX()=" + v.getX());
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A scroll that did not move, or one resting at the far left, ends the matching edge
		// scroll. Once the handler has scrolled (isBegin false), this also turns off edge
		// detection until the next long press.
		if (l > 0 && l == oldl) {
			if (!isBegin) {
				isEnable = false;
			}

			setToRight(false);

		} else if (l == 0) {
			if (!isBegin) {
				isEnable = false;
			}
			setToLeft(false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新放回窗口时再开滚动线程
		if (!flag) {
			flag = true;
			// A finished Thread cannot be restarted, so a new one is built around the same
			// runnable.
			mThread = new Thread(mRunnable);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口时停下滚动线程，不再占着本视图和图片
		flag = false;
		// Interrupting cuts the 10 ms sleep short; the InterruptedException then ends the loop
		// through the catch.
		mThread.interrupt();
	}

	// Posts a scroll message every 10 ms while an edge scroll is requested
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			try {
				while (flag) {

					if (isToLeft()) {
						mHandler.sendEmptyMessage(DIRECTION_LEFT);
					}
					if (isToRight()) {
						mHandler.sendEmptyMessage(DIRECTION_RIGHT);
					}
					Thread.sleep(10);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class MyHandlder extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DIRECTION_LEFT:
				// Stops at the left end. Moving the copy 2 px left in strip coordinates while the
				// content scrolls 2 px keeps it still on screen under the finger.
				if (DragableHorizotalScrollView.this.getScrollX() > 0) {
					isBegin = false;
					DragableHorizotalScrollView.this.scrollTo(
							DragableHorizotalScrollView.this.getScrollX() - 2,
							DragableHorizotalScrollView.this.getScrollY());
					mDragImageView
							.setX(mDragImageView.getX() - 2);
					mDragImageView.setY(mDragImageView.getY());
				}

				break;
			case DIRECTION_RIGHT:
				// mContentView's width includes the floating copy, one tile wide, at its end, so
				// subtracting width stops at the tiles' own end: 8 tiles of 360 px plus the copy
				// give 3240, and on a 1080 px display scrolling stops at 3240 - 1080 - 360 = 1800.
				if (DragableHorizotalScrollView.this.getScrollX() < mContentView
						.getWidth() - getScreenWidth() - width) {
					isBegin = false;
					DragableHorizotalScrollView.this.scrollTo(
							DragableHorizotalScrollView.this.getScrollX() + 2,
							DragableHorizotalScrollView.this.getScrollY());

					mDragImageView
							.setX(mDragImageView.getX() + 2);
					mDragImageView.setY(mDragImageView.getY());
				}
				break;
			}
		}

	}

	public boolean isToLeft() {
		synchronized (lock) {
			return isToLeft;
		}
	}

	public void setToLeft(boolean isToLeft) {
		synchronized (lock) {
			this.isToLeft = isToLeft;
		}
	}

	public boolean isToRight() {
		synchronized (lock) {
			return isToRight;
		}
	}

	public void setToRight(boolean isToRight) {
		synchronized (lock) {
			this.isToRight = isToRight;
		}
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics m = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(m);
		return m.widthPixels;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 15 dp at density 1.5 gives
	 * 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
