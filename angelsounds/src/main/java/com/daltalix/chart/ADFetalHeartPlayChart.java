/*
 * Reports only the scrolls a person makes on the play chart, not offsets set from code. The
 * wrapped HorizontalScrollView sets touching on each finger down and clears it on release.
 * onScrollChanged counts a change only while touching, or while a user scroll is still running, so
 * fling frames after release still count. Releasing after a user scroll starts scrollEndCheck. It
 * polls the offset until it stops moving, reports the end and clears userScrolled. The container
 * then draws the cursor line over the chart.
 */
package com.daltalix.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * The playback chart: an FHRAndTocoPlayChartView in a horizontal scroll view padded by half its
 * width on each side, so the sample under the cursor drawn down the middle is scroll offset /
 * getPerX(). Scrolls the user makes go to the ScrollListener; scrollTo from code does not.
 */
public class ADFetalHeartPlayChart extends FrameLayout {

	private HorizontalScrollView horizontalView;

	private FHRAndTocoPlayChartView playChartView;

	private ScrollListener scrollListener;

	private Paint cursorPaint = new Paint();

	private boolean touching;

	/**
	 * Set by the first offset change during a touch and kept through the fling after release. Only
	 * scrollEndCheck clears it, so scrollTo calls made later go unreported again.
	 */
	private boolean userScrolled;

	private Runnable scrollEndCheck = new Runnable() {
		// -1 means no offset has been read yet, so the first run always posts another. Released at
		// rest at 300: the first run stores 300 and posts again, and the run 100 ms later sees 300
		// again and reports the end.
		private int lastX = -1;

		@Override
		public void run() {
			// Done once a fling has left the offset unchanged for 100 ms.
			int x = horizontalView.getScrollX();
			// A new touch stops the polling; the next ACTION_UP starts it again.
			if (touching) {
				lastX = -1;
			} else if (x != lastX) {
				lastX = x;
				postDelayed(this, 100);
			} else {
				lastX = -1;
				userScrolled = false;
				if (scrollListener != null) {
					scrollListener.onScrollEnd(x);
				}
			}
		}
	};

	public ADFetalHeartPlayChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		cursorPaint.setColor(Color.parseColor("#fe296a"));
		cursorPaint.setStrokeWidth(2);
		horizontalView = new HorizontalScrollView(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				int action = ev.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					touching = true;
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					touching = false;
					if (userScrolled) {
						// Removing first keeps a single chain of checks. Two chains would share
						// lastX and could report the end twice.
						removeCallbacks(scrollEndCheck);
						post(scrollEndCheck);
					}
				}
				return super.dispatchTouchEvent(ev);
			}

			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// With no touch and no user scroll running, a scrollTo from code leaves
				// userScrolled false and the listener is not called.
				if (touching || userScrolled) {
					userScrolled = true;
					if (scrollListener != null) {
						scrollListener.onScrollStart(l);
					}
				}
			}
		};
		// Lets the chart draw under the half-width padding, so that both sample 0 and the last
		// sample can scroll under the centre cursor.
		horizontalView.setClipToPadding(false);
		playChartView = new FHRAndTocoPlayChartView(context);
		horizontalView.addView(playChartView);
		addView(horizontalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Padding is set only when the width changes, not on every measure pass. Width 1081 gives
		// 540 left and 541 right, so the two add up to the width.
		if (horizontalView.getPaddingLeft() != width / 2) {
			horizontalView.setPadding(width / 2, 0, width - width / 2, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the cursor stays on top of the chart at every offset.
		canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), cursorPaint);
	}

	public HorizontalScrollView getHorizontalView() {
		return horizontalView;
	}

	public FHRAndTocoPlayChartView getPlayChartView() {
		return playChartView;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}

