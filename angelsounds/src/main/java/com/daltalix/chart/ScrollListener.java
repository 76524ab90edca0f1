/*
 * Offsets come from the play chart as whole pixels, passed as float; dividing by getPerX() gives
 * the sample.
 */
package com.daltalix.chart;

/**
 * Told of scrolls the user makes on the play chart: onScrollStart on each move while dragging or
 * flinging, onScrollEnd once the chart has come to rest. x is the scroll offset in pixels.
 */
public interface ScrollListener {

	void onScrollStart(float x);

	void onScrollEnd(float x);
}
