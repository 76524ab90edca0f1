/*
 * Lays out monitor-style grids for heart rate and toco, and maps samples to pixels for the
 * subclasses. The constructor computes gridWidth once from getBaseViewWidth(). All other geometry
 * follows from gridWidth plus fixed dp offsets: pixels per sample, FHR and toco heights, and
 * value-to-y mapping. onDraw paints only the grid and its scale. Subclasses call drawMinuteText,
 * drawDataLine and drawPoints after it, with the same mapping, so lines and marks sit on the grid.
 */
package com.daltalix.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.daltalix.chart.model.ChartPoint;

import java.util.List;

/**
 * Base of the FHR and toco charts, drawn like monitor paper: one grid column is 20 s, so a minute
 * is three columns and the screen width (baseVerticalLineNumber columns) holds three minutes of
 * data at two samples a second. From the top: a band for fetal move marks, the FHR grid (50 to
 * 210 bpm, a line every 10, labels every 30, the normal range 110 to 160 shaded), a band for the
 * minute numbers, and the toco grid (0 to 100) when toco is enabled.
 */
public abstract class FHRAndTocoChartView extends View {

	private static final int FHR_MIN = 50;
	private static final int FHR_MAX = 210;
	private static final int TOCO_MAX = 100;
	private static final int SAMPLES_PER_MINUTE = 120;

	/**
	 * A 1080 px wide screen gives 120 px per column.
	 */
	protected int baseVerticalLineNumber = 9;

	/** Width of one column (20 s) in pixels, from the base view width. */
	protected float gridWidth;

	private boolean tocoEnabled;

	private Bitmap fetalMoveBitmap;

	private Paint gridPaint;

	private Paint labelPaint;

	public FHRAndTocoChartView(Context context) {
		super(context);
		init();
	}

	public FHRAndTocoChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		initPaint();
		// Calls overridable methods during construction. Subclasses must not rely on their own
		// fields in initPaint or getBaseViewWidth.
		gridWidth = (float) getBaseViewWidth() / baseVerticalLineNumber;
	}

	protected void initPaint() {
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(1);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.parseColor("#6d696a"));
		labelPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, getDisplayMetrics()));
	}

	protected DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/** The visible width the grid is scaled to: the screen width. */
	public int getViewWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/**
	 * Kept apart from getViewWidth so a subclass can draw wider than the screen while the grid
	 * keeps its scale.
	 */
	protected int getBaseViewWidth() {
		return getViewWidth();
	}

	public int getVerticalLineNumber() {
		return baseVerticalLineNumber;
	}

	protected Paint getTextPaint() {
		return labelPaint;
	}

	public void setHaveToco(boolean haveToco) {
		tocoEnabled = haveToco;
		// Relayout is needed because measureHeight adds the toco grid only when it is enabled.
		requestLayout();
		invalidate();
	}

	public boolean isTocoEnabled() {
		return tocoEnabled;
	}

	/**
	 * The base returns null, so hasTocoData is false unless a subclass supplies data.
	 */
	public List<Integer> getTocoData() {
		return null;
	}

	public boolean hasTocoData() {
		List<Integer> tocoData = getTocoData();
		return tocoData != null && !tocoData.isEmpty();
	}

	public void setFetalMoveBitmap(int resId) {
		fetalMoveBitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	/** Pixels per sample: a minute (120 samples) spans three columns. */
	public float getPerX() {
		// With gridWidth 120: 360 / 120 = 3 px per sample. A 1080 px screen then holds 360
		// samples, which is three minutes.
		return gridWidth * 3 / SAMPLES_PER_MINUTE;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics());
	}

	private float getFhrTop() {
		return dp(18);
	}

	private float getFhrHeight() {
		// Four columns for the 160 bpm span, so each column is 40 bpm and the 10 bpm lines fall
		// every quarter column.
		return gridWidth * 4;
	}

	private float getMinuteBandHeight() {
		return getTextPaint().getTextSize() * 1.8f;
	}

	private float getTocoTop() {
		return getFhrTop() + getFhrHeight() + getMinuteBandHeight();
	}

	private float getFhrY(int value) {
		// With gridWidth 120 the height is 480. A value of 160 lands 50 × 480 / 160 = 150 px below
		// the top. A value of 50 lands 480 px down, on the grid's bottom line.
		return getFhrTop() + (FHR_MAX - value) * getFhrHeight() / (FHR_MAX - FHR_MIN);
	}

	private float getTocoY(int value) {
		// The toco grid is two columns tall: 100 at its top and 0 at getTocoTop() + 2 × gridWidth.
		return getTocoTop() + (TOCO_MAX - value) * gridWidth * 2 / TOCO_MAX;
	}

	/** The height for a base width: the mark band, FHR grid, minute band and toco grid (4 + 2 columns high). */
	protected int measureHeight(int width) {
		// The column is taken from the given width, not from gridWidth. That way a caller can
		// measure for any base width.
		float column = (float) width / baseVerticalLineNumber;
		float height = getFhrTop() + column * 4 + getMinuteBandHeight();
		if (isTocoEnabled()) {
			height += column * 2 + getTextPaint().getTextSize();
		}
		return (int) Math.ceil(height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float right = getVerticalLineNumber() * gridWidth;
		gridPaint.setColor(Color.parseColor("#7aa8fbae"));
		// The normal band is filled before the lines, so the lines stay visible over it.
		canvas.drawRect(0, getFhrY(160), right, getFhrY(110), gridPaint);
		for (int value = FHR_MIN; value <= FHR_MAX; value += 10) {
			// Every third line (60, 90 … 210) is darker, the same values drawScale labels.
			gridPaint.setColor(Color.parseColor(value % 30 == 0 ? "#dcdcdc" : "#ededed"));
			canvas.drawLine(0, getFhrY(value), right, getFhrY(value), gridPaint);
		}
		if (isTocoEnabled()) {
			for (int value = 0; value <= TOCO_MAX; value += 20) {
				gridPaint.setColor(Color.parseColor("#dcdcdc"));
				canvas.drawLine(0, getTocoY(value), right, getTocoY(value), gridPaint);
			}
		}
		// Vertical lines run through the toco grid when it is shown, otherwise only to the FHR
		// bottom.
		float bottom = isTocoEnabled() ? getTocoY(0) : getFhrY(FHR_MIN);
		for (int i = 0; i <= getVerticalLineNumber(); i++) {
			// Every third column (one minute) is darker.
			gridPaint.setColor(Color.parseColor(i % 3 == 0 ? "#dcdcdc" : "#ededed"));
			canvas.drawLine(i * gridWidth, getFhrTop(), i * gridWidth, bottom, gridPaint);
			// Each screen's worth of columns starts with the scale.
			if (i % baseVerticalLineNumber == 0) {
				drawScale(canvas, i * gridWidth + dp(2));
			}
		}
	}

	private void drawScale(Canvas canvas, float x) {
		Paint paint = getTextPaint();
		// Starts at 60: the 50 bottom line has no label. Each label sits 1 dp above its line.
		for (int value = 60; value <= FHR_MAX; value += 30) {
			canvas.drawText(String.valueOf(value), x, getFhrY(value) - dp(1), paint);
		}
		if (isTocoEnabled()) {
			// Under their lines, clear of the minute numbers above the toco grid.
			for (int value = 20; value <= TOCO_MAX; value += 20) {
				canvas.drawText(String.valueOf(value), x, getTocoY(value) + paint.getTextSize(), paint);
			}
		}
	}

	/** The minute numbers under the FHR grid, at every third column; offset shifts them in pixels. */
	protected void drawMinuteText(Canvas canvas, Paint paint, int offset) {
		float y = getFhrY(FHR_MIN) + getMinuteBandHeight() * 0.7f;
		// The condition is strict, so on nine columns only 1' and 2' appear. Minute 3 would fall
		// on the right edge.
		for (int minute = 1; minute * 3 < getVerticalLineNumber(); minute++) {
			String text = minute + "'";
			// Half the text width is subtracted to centre the label on its minute column.
			canvas.drawText(text, offset + minute * 3 * gridWidth - paint.measureText(text) / 2, y, paint);
		}
	}

	/**
	 * FHR on the FHR grid, toco (only when enabled) on the toco grid. 0 means no reading, so an FHR
	 * of 0 or off the scale breaks the line there.
	 */
	protected void drawDataLine(Canvas canvas, Paint paint, List<Integer> data, boolean isFhr) {
		// Means data == null, or toco while toco is off. Either way nothing is drawn.
		if (data == null || !isFhr && !isTocoEnabled()) {
			return;
		}
		float perX = getPerX();
		float lastX = 0;
		float lastY = 0;
		boolean hasLast = false;
		for (int i = 0; i < data.size(); i++) {
			int value = data.get(i);
			// An FHR outside 50–210 (including 0) resets hasLast. The next valid sample then
			// starts a fresh segment instead of bridging the gap.
			if (isFhr && (value < FHR_MIN || value > FHR_MAX)) {
				hasLast = false;
				continue;
			}
			// x comes from the index, not from a count of drawn points, so samples after a gap
			// keep their time position.
			float x = i * perX;
			// Toco is clamped to 0–100 rather than skipped, so it never breaks. -5 draws at 0 and
			// 130 at 100.
			float y = isFhr ? getFhrY(value) : getTocoY(Math.max(0, Math.min(value, TOCO_MAX)));
			if (hasLast) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			} else {
				// A first or isolated sample is drawn as a point, so a single valid reading still
				// shows.
				canvas.drawPoint(x, y, paint);
			}
			lastX = x;
			lastY = y;
			hasLast = true;
		}
	}

	/** The marks (the fetal move bitmap, or a dot without one) in the band above the FHR grid. */
	protected void drawPoints(Canvas canvas, Paint paint, List<ChartPoint> points, int offset) {
		if (points == null) {
			return;
		}
		float size = dp(14);
		for (ChartPoint point : points) {
			// Uses the same per-sample scale as the data line. With perX 3, a point at sample 4
			// lands 12 px past the offset.
			float x = offset + point.getX() * getPerX();
			if (fetalMoveBitmap != null) {
				// A 14 dp square centred on x, starting 2 dp from the top, so it ends at 16 dp,
				// inside the 18 dp band above the FHR grid.
				canvas.drawBitmap(fetalMoveBitmap, null,
						new RectF(x - size / 2, dp(2), x + size / 2, dp(2) + size), paint);
			} else {
				canvas.drawCircle(x, dp(2) + size / 2, size / 3, paint);
			}
		}
	}
}
