/*
 * Keeps exactly one FHRAndTocoScrollLineView inside a horizontal scroll view that fills this
 * layout, replacing it whenever the toco mode changes.
 */
package com.daltalix.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * The live monitor chart: an FHRAndTocoScrollLineView in a horizontal scroll view that follows
 * the newest data each time the chart grows by a page.
 */
public class ADFetalHeartChart extends FrameLayout {

	private HorizontalScrollView horizontalView;

	private FHRAndTocoScrollLineView lineView;

	public ADFetalHeartChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalView = new HorizontalScrollView(context);
		addView(horizontalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// So a line view exists from construction on.
		setHaveToco(false);
	}

	/**
	 * Puts in a new, empty line view with or without toco, so no toco list is carried over from
	 * the previous mode; read getLineView after this.
	 */
	public void setHaveToco(boolean haveToco) {
		// A fresh view on each call; a reference got from getLineView earlier is left detached and
		// no longer shown.
		lineView = new FHRAndTocoScrollLineView(getContext(), null);
		lineView.setHaveToco(haveToco);
		// Each call from the line view scrolls the horizontal view to its right end, where the
		// newest data is drawn.
		lineView.setFullScrollListener(new FullScrollListener() {
			@Override
			public void onFullScroll() {
				// After the layout that widens the chart.
				horizontalView.post(new Runnable() {
					@Override
					public void run() {
						horizontalView.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		});
		// The old line view is removed first, since a HorizontalScrollView holds only one child.
		horizontalView.removeAllViews();
		horizontalView.addView(lineView);
	}

	public FHRAndTocoScrollLineView getLineView() {
		return lineView;
	}
}
