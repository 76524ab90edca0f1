/*
 * Plays back a whole recording, with the chart's width taken from the number of FHR samples.
 * setValues stores the lists and asks for a new layout, because onMeasure takes the width from the
 * data and the height from the screen width. onDraw does nothing without data, not even the grid.
 * Otherwise it draws the base grid, then minute numbers, FHR, toco and marks, all with one line
 * paint at offset 0.
 */
package com.daltalix.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.daltalix.chart.model.ChartPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole of a saved record on one chart, as wide as its data: sample i stands at
 * i * getPerX(), so a scroll offset divided by getPerX() is the sample index.
 */
public class FHRAndTocoPlayChartView extends FHRAndTocoChartView {

	private Paint linePaint;

	private ArrayList<Integer> fhrValues;

	private ArrayList<Integer> tocoValues;

	private ArrayList<ChartPoint> fetalMoves;

	/**
	 * Drawing switch. When false, onDraw and hasData both act as if the chart had no data.
	 */
	private boolean draw;

	public FHRAndTocoPlayChartView(Context context) {
		super(context);
	}

	@Override
	protected void initPaint() {
		super.initPaint();
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#6d696a"));
		linePaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getDisplayMetrics()));
	}

	/** Shows the values (toco may be null) and turns drawing on. */
	public void setValues(ArrayList<Integer> fhr, ArrayList<Integer> toco) {
		fhrValues = fhr;
		tocoValues = toco;
		draw = true;
		// The width follows the sample count, so new values need a new measure, not just a redraw.
		requestLayout();
		invalidate();
	}

	public void setFetalMoves(ArrayList<ChartPoint> fetalMoves) {
		this.fetalMoves = fetalMoves;
		invalidate();
	}

	/** Off clears the chart; hasData is false until the values are set again. */
	public void setDraw(boolean draw) {
		this.draw = draw;
		invalidate();
	}

	public boolean hasData() {
		return draw && fhrValues != null && !fhrValues.isEmpty();
	}

	@Override
	public List<Integer> getTocoData() {
		return tocoValues;
	}

	@Override
	public int getViewWidth() {
		// +1 so the last sample's x fits inside the view. 360 samples at 3 px give 1081 px; with
		// no values the width is 1.
		return (int) Math.ceil((fhrValues == null ? 0 : fhrValues.size()) * getPerX()) + 1;
	}

	@Override
	protected int getBaseViewWidth() {
		// Gives the base class the screen width for gridWidth. Without this, the data width would
		// be used and the grid would scale with the recording's length.
		return super.getViewWidth();
	}

	@Override
	public int getVerticalLineNumber() {
		// Enough columns to cover the data: 1081 / 120 rounds up to 10, so the grid runs one
		// column past the data.
		return (int) Math.ceil(getViewWidth() / gridWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs. The height equals a screen-width chart's, whatever
		// the data width.
		setMeasuredDimension(getViewWidth(), measureHeight(getBaseViewWidth()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returns before super.onDraw, so a cleared chart shows no grid either.
		if (!hasData()) {
			return;
		}
		super.onDraw(canvas);
		drawMinuteText(canvas, getTextPaint(), 0);
		drawDataLine(canvas, linePaint, fhrValues, true);
		drawDataLine(canvas, linePaint, tocoValues, false);
		drawPoints(canvas, linePaint, fetalMoves, 0);
	}
}
