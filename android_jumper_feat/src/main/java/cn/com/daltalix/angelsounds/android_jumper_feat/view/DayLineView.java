/*
 * Draws a one-day line chart of average_day_rate readings against time of day, overriding the
 * grid, label and curve drawing of BaseLineView. setDayInfos copies the readings and redraws.
 * drawGrid and drawLabels set the row height in unitHeight from the view height. drawCurve then
 * places each reading with getXForTime and getYForValue, which use that row height and the column
 * sizes set by getViewWidth. Column 0 has no label, so hour h sits on column h+1.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DayLineView extends BaseLineView {
	public DayLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DayLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayLineView(Context context) {
		super(context);
	}
	public DayLineView(Context context, boolean isAbsolute) {
		super(context, isAbsolute);
    }

	private ArrayList<HateRateDayInfo> dayInfos;
	/**
	 * Copies the entries into the view's own list, so later changes to the caller's list are not
	 * seen; datas must not be null because addAll reads it.
	 */
	public void setDayInfos(ArrayList<HateRateDayInfo> datas) {
		if (dayInfos == null) {
			dayInfos = new ArrayList<HateRateDayInfo>();
		}
		dayInfos.clear();
		dayInfos.addAll(datas);
		invalidate();
	}

	@Override
	void drawGrid(Canvas canvas) {
		// Integer division into 24 rows drops the remainder, e.g. 500 px gives 20 px rows and
		// leaves 20 px unused below the last row.
		int height = (getHeight() - (topMargin + bottomMargin)) / 24;
		unitHeight = height;
		getArea();

		// Shades rows 8 to 12, which by getYForValue is the span from value 160 down to 120.
		canvas.drawRect(new Rect(widthRemainder / 2, 8 *  height + topMargin, getVerticalLineNumber() * columnWidth, 12 *  height + topMargin), paint);
		
		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i >= 1) { // 前面有一个隐藏的label
				getText();
				String text = "";
				// Column i shows hour i-1 padded to two digits, so column 1 reads 00:00 and column
				// 24 reads 23:00.
				int timeHour = i-1;
				if (timeHour< 10) {
					text = "0" + timeHour + ":00";
				} else {
					text = timeHour + ":00";
				}
				Rect bounds = new Rect();
				paint.getTextBounds(text, 0, text.length(), bounds);
				canvas.drawText(text, widthRemainder / 2 + i * columnWidth - bounds.width() / 2, getHeight() - 15, paint);
				getHeightLine();
			} else {
				getLightLine();
			}
			
			canvas.drawLine(widthRemainder / 2 + i * columnWidth, topMargin, widthRemainder / 2 + i * columnWidth, topMargin + 24 * height, paint);
		}

		/**
		 * 横向的
		 */
		int yCount = 24;
		// 25 lines bound the 24 rows; every third one is heavy, matching the rows labelled in
		// drawLabels.
		for (int i = 0; i <= yCount; i++) {
			if (i % 3 == 0) {
				getHeightLine();
			} else {
				getLightLine();
			}
			canvas.drawLine(widthRemainder / 2, topMargin + i * height, getScreenWidth()+getWaveWidth()-widthRemainder, topMargin + i * height, paint);
		}
	}
	
	@Override
	void drawLabels(Canvas canvas) {
		int yCount = 24;
		unitHeight = (getHeight() - (topMargin + bottomMargin)) / 24;

		/**
		 * 画垂直的
		 */
		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i == 1) {
				getHeightLine();
				canvas.drawLine(widthRemainder / 2 + i * columnWidth, topMargin, widthRemainder / 2 + i * columnWidth, getHeight() - bottomMargin, paint);
			} 
		}

		/**
		 * 横向的
		 */
		for (int i = 0; i <= yCount; i++) {
			if (i % 3 == 0) {
				getHeightLine();
				canvas.drawCircle(widthRemainder / 2 + columnWidth, topMargin + i * unitHeight, 3, paint);
				
				getText();
				// Each row is 10 units and labels fall every 3 rows, so i = 0 gives 240, i = 3
				// gives 210 and i = 24 gives 0.
				String label = "" + ((8-(i / 3))*30);
				Rect bounds = new Rect();
				paint.getTextBounds(label, 0, label.length(), bounds);
				if (i == 0) {
					// The bounds were measured before the unit text is added, so the number stays
					// right-aligned with the other labels.
					label += "\tFHR/bpm";
				}
				canvas.drawText(label, columnWidth - bounds.width() - 15, topMargin + i * unitHeight + bounds.height() / 2, paint);
			}
		}
	}
	
	@Override
	public void drawCurve(Canvas canvas) {
		paint.setStrokeWidth(AppUtil.dpToPx(getContext(), 1));
		paint.setColor(Color.parseColor("#333333"));
		paint.setAntiAlias(true);
		if (dayInfos != null) {
			for (int i = 0; i < dayInfos.size(); i++) {
				System.out.println("==time="+dayInfos.get(i).add_time);
				// add_time must match yyyy-MM-dd HH:mm:ss; only hour and minute are used, so
				// readings from different dates share one day axis.
				Calendar calendar = DateUtil.parseCalendar(dayInfos.get(i).add_time, "yyyy-MM-dd HH:mm:ss");
				canvas.drawCircle(getXForTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)), getYForValue(dayInfos.get(i).average_day_rate), 4, paint);

				if (i < dayInfos.size() - 1) {
					Calendar calendarNext = DateUtil.parseCalendar(dayInfos.get(i+1).add_time, "yyyy-MM-dd HH:mm:ss");
			    	getXForTime(calendarNext.get(Calendar.HOUR_OF_DAY), calendarNext.get(Calendar.MINUTE));
			    	getYForValue(dayInfos.get(i+1).average_day_rate);
					
					// Points are joined in list order, so an unsorted list draws segments that
					// double back.
					canvas.drawLine(getXForTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)), getYForValue(dayInfos.get(i).average_day_rate),
							getXForTime(calendarNext.get(Calendar.HOUR_OF_DAY), calendarNext.get(Calendar.MINUTE)), getYForValue(dayInfos.get(i+1).average_day_rate),
							paint);
				}
			}
		}
	}
	
	/**
	 * 每分钟X轴平均的宽
	 */
	public float getPerX() {
		return 1.0f*columnWidth / 60;
	}
	
	public float getXForTime(int hour, int minutes) {
		// With columnWidth 90 and widthRemainder 0, 13:30 gives 13 × 90 + 30 × 1.5 + 90 = 1305.
		return hour*columnWidth + getPerX()*minutes + widthRemainder / 2f + columnWidth;
	}
	
	float getYForValue(int value) {
		// Value 120 gives topMargin + (24 - 12) rows; values above 240 land above the grid.
		return topMargin + ((24f - ((1f*value)/10))*unitHeight);
	}

	@Override
	public int getVerticalLineNumber() {
		return 25;
	}
	
	public int getViewWidth() {
		// 1085 px gives widthRemainder 5, columns of 135 px and a width of 25 × 135 = 3375.
		widthRemainder = getScreenWidth() % 8;
		columnWidth = (getScreenWidth() - widthRemainder) / 8;

		return getVerticalLineNumber() * columnWidth;
	}
	
}
