/*
 * Stores two integer series, FHR and toco, as samples are appended, draws them over the base
 * chart, and widens the view as samples pile up. Each addData call appends to the lists and keeps
 * a running sum of the non-zero FHR values. Each time the FHR count reaches pageCount times 120,
 * the page count grows; that enlarges getWaveWidth, the measured width and the vertical line
 * count, and requestLayout makes the parent measure again. onDraw then draws the minute labels,
 * both series and the optional dataPoints markers. clearData puts all of this back to its starting
 * state.
 */
package com.daltalix.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.daltalix.chart.model.ChartPoint;

import java.util.ArrayList;
import java.util.List;

public class FHRAndTocoScrollLineView extends FHRAndTocoChartView {

	private static final int defaultLineColor = Color.parseColor("#6d696a");

	private static final int defaultMinuteTextColor = Color.parseColor("#333333");

	private Paint linePaint;

	private Paint textPaint;

	private ArrayList<Integer> fhrData;

	private ArrayList<Integer> tocoData;

	private ArrayList<ChartPoint> dataPoints;

	private FullScrollListener fullScrollListener;

	private int average = 0;//平均值
	private double sum = 0;//总和
	private int validCount = 0;//有效值个数

	private int startScrollTime = 3;// 正式滚屏的开始时间

	private int intervalTime = 1;

	private int pageCount = 3;

	private boolean scrollEnabled = true;

	private int scrollOffset = 0;

	public FHRAndTocoScrollLineView(Context context) {
		super(context);
	}

	public FHRAndTocoScrollLineView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.adChartViewStyle);
	}

	/**
	 * linePaint and textPaint must already exist here, made by initPaint, because the styled
	 * colour and width are written onto them; the one-argument constructor skips this and keeps
	 * initPaint's defaults.
	 */
	public FHRAndTocoScrollLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FHRAndTocoChartLineView, defStyleAttr, 0);
		int lineColor = typedArray.getColor(
				R.styleable.FHRAndTocoChartLineView_adDataLineColor, defaultLineColor);
		float lineWidth = typedArray.getDimension(
				R.styleable.FHRAndTocoChartLineView_adDataLineWidth,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
						getDisplayMetrics()));
		int minuteColor = typedArray.getColor(
				R.styleable.FHRAndTocoChartLineView_adMinuteTextColor,
				defaultMinuteTextColor);

		typedArray.recycle();

		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
		textPaint.setColor(minuteColor);

	}

	private int getCurrentTime() {
		return fhrData.size() / 120;
	}

	@Override
	protected void initPaint() {
		super.initPaint();

		DisplayMetrics displayMetrics = getDisplayMetrics();

		linePaint = new Paint();
		linePaint.setAntiAlias(true);

		// textPaint copies only the anti-alias flag at this point; the stroke width and line
		// colour set below apply to linePaint alone.
		textPaint = new Paint(linePaint);
		textPaint.setColor(defaultMinuteTextColor);
		textPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics));

		linePaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		linePaint.setColor(defaultLineColor);
	}

	public void setDataPoints(ArrayList<ChartPoint> dataPoints) {
		this.dataPoints = dataPoints;
		invalidate();
	}

	public void clearData() {
		if (fhrData != null) {
			fhrData.clear();
		}

		if (tocoData != null) {
			tocoData.clear();
		}

		if (dataPoints != null) {
			dataPoints.clear();
		}

		// Going back to 3 pages, with the default startScrollTime of 3, makes getWaveWidth zero
		// again, so requestLayout shrinks the view to its base width.
		pageCount = 3;
		sum = 0;
		average = 0;
		validCount = 0;
		requestLayout();
		invalidate();
	}

	public void addData(int fhrValue, int tocoValue) {
		if (fhrData == null)
			fhrData = new ArrayList<Integer>();

		// The toco list is created the first time a value arrives while toco is enabled; after
		// that every call appends to it, whatever isTocoEnabled returns.
		if (isTocoEnabled() && tocoData == null) {
			tocoData = new ArrayList<Integer>();
		}
		fhrData.add(fhrValue);
		if (tocoData != null) {
			tocoData.add(tocoValue);
		}
		// Zero FHR readings stay in the series but are left out of sum and validCount, so
		// getAverage averages only the non-zero readings.
		if(fhrValue != 0){
			sum += fhrValue;
			validCount ++;
		}
		// 数据填满当前页后增加一页并重新布局
		if (fhrData.size() == pageCount * 120) {
			pageCount++;
			requestLayout();
			if (fullScrollListener != null) {
				fullScrollListener.onFullScroll();
			}
		}
		invalidate();
	}
	public void drawLines(Canvas canvas) {
		drawDataLine(canvas, linePaint, fhrData, true);
		drawDataLine(canvas, linePaint, tocoData, false);
	}
	// 将末尾与前一个值相同的连续数据置为0
	public void zeroRepeatedValues(int index,int currentCount){
        int repeatedCount = 0;
		for(int i=currentCount-1;i>index;i--){
            int curValue = fhrData.get(i);
            int preValue = fhrData.get(i-1);
            if(curValue == preValue){
                fhrData.set(i, 0);
                repeatedCount ++;
            }else{
                break;
            }
        }
        if(repeatedCount > 0){
	   	    invalidate();
        }
	}
	public int getAverage(){
		// sum is a double, so with validCount 0 the division gives NaN and the int cast turns that
		// into 0; a sum of 290 over 2 values gives 145.
		average = (int) (sum/validCount);
		return average;
	}
	@Override
	protected int getBaseViewWidth() {
		// Width of the base chart without the added wave width, because getViewWidth below is
		// overridden to include it.
		return super.getViewWidth();
	}

	/**
	 * 判断数据条数是否超过60条
	 */
	public boolean getDataList(){
		// True from the 61st FHR sample on; false while the list is absent.
		if(this.fhrData != null && this.fhrData.size() > 60f){
			return true;
		}
		return false;
	}

	public List<Integer> getFhrData() {
		return fhrData;
	}

	@Override
	protected Paint getTextPaint() {
		return textPaint;
	}

	public List<Integer> getTocoData() {
		return tocoData;
	}

	@Override
	public int getVerticalLineNumber() {
		// Adds three vertical lines per page beyond startScrollTime, matching the three grid
		// widths per page in getWaveWidth.
		return baseVerticalLineNumber + (pageCount - this.startScrollTime)*3;
	}

	@Override
	public int getViewWidth() {
		return (int) (getWaveWidth() + super.getViewWidth());
	}

	public float getWaveWidth() {
		// Example: pageCount 5, startScrollTime 3, gridWidth 20 gives 2*20*3 = 120 extra pixels.
		return (pageCount - startScrollTime) * gridWidth * 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The base chart is drawn first and each later call paints over it, so the lines and
		// markers sit on top of the labels.
		super.onDraw(canvas);

		drawMinuteText(canvas, textPaint, 0);
		drawLines(canvas);
		drawPoints(canvas, linePaint, dataPoints, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the view always asks for the base width plus the
		// wave width.
		int width = super.getViewWidth();
		int height = measureHeight(width);
		setMeasuredDimension((int) getWaveWidth() + width, height);
		Log.w("Terry.SLV", String.format("--onMeasure ---- width = %d,height = %d",width,height));
	}
	
	public void setFullScrollListener(FullScrollListener fullScrollListener) {
		this.fullScrollListener = fullScrollListener;
	}
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setStartScrollTime(int time) {
		this.startScrollTime = time;
	}
}
