// Stand-in for ACProgressLite's flower dialog (cc.cloudist.acplibrary.ACProgressFlower), written from this
// app's calls: a borderless dialog with a spinning ring of petals (the lit petal in the theme colour, the
// others in the fade colour, turning clockwise for direction 100) and the text under it.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

	private static final int DIRECT_ANTI_CLOCKWISE = 101;
	private static final int PETALS = 12;
	private static final long STEP_MS = 1000 / PETALS;

	private final Builder mBuilder;

	private ACProgressFlower(Builder builder) {
		super(builder.mContext);
		mBuilder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = getContext().getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0x80000000);
		bg.setCornerRadius(8 * density);
		box.setBackground(bg);
		int side = (int) (48 * density);
		box.addView(new FlowerView(getContext()), new LinearLayout.LayoutParams(side, side));
		if (mBuilder.mText != null) {
			TextView text = new TextView(getContext());
			text.setText(mBuilder.mText);
			text.setTextColor(Color.WHITE);
			text.setPadding(0, pad / 2, 0, 0);
			box.addView(text);
		}
		setContentView(box);
	}

	/** The ring of petals; it redraws itself while it is on screen. */
	private class FlowerView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FlowerView(Context context) {
			super(context);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float r = Math.min(getWidth(), getHeight()) / 2f;
			int lit = (int) (SystemClock.uptimeMillis() / STEP_MS % PETALS);
			if (mBuilder.mDirection == DIRECT_ANTI_CLOCKWISE) {
				lit = PETALS - 1 - lit;
			}
			mPaint.setStrokeWidth(r / 5);
			canvas.save();
			canvas.translate(getWidth() / 2f, getHeight() / 2f);
			for (int i = 0; i < PETALS; i++) {
				mPaint.setColor(i == lit ? mBuilder.mThemeColor : mBuilder.mFadeColor);
				canvas.drawLine(0, -r * 0.45f, 0, -r * 0.85f, mPaint);
				canvas.rotate(360f / PETALS);
			}
			canvas.restore();
			postInvalidateDelayed(STEP_MS);
		}
	}

	public static class Builder {

		private final Context mContext;
		private int mDirection;
		private int mThemeColor = Color.WHITE;
		private int mFadeColor = Color.DKGRAY;
		private String mText;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder direction(int direction) {
			mDirection = direction;
			return this;
		}

		public Builder themeColor(int color) {
			mThemeColor = color;
			return this;
		}

		public Builder text(String text) {
			mText = text;
			return this;
		}

		public Builder fadeColor(int color) {
			mFadeColor = color;
			return this;
		}

		public ACProgressFlower build() {
			return new ACProgressFlower(this);
		}
	}
}
