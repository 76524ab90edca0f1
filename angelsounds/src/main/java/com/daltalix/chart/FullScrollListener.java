/*
 * A single call with no arguments; the call itself is the only signal.
 */
package com.daltalix.chart;

/**
 * Told when the monitor chart has filled its width and grown by a page, so its holder can scroll
 * to the newest data.
 */
public interface FullScrollListener {

	void onFullScroll();
}
