/*
 * Draws one day of fetal_move_times readings against time of day on a 0 to 24 scale, extending
 * BaseFetalMoveLineView. setDayInfos copies the readings and redraws. drawGrid and drawLabels set
 * unitHeight from the view height. drawCurve places each reading by its hour and minute with
 * getXForTime and by its count with getYForMoves. Column 0 has no label, so hour h sits on column
 * h+1.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FetalMoveDayLineView extends BaseFetalMoveLineView {
	public FetalMoveDayLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FetalMoveDayLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FetalMoveDayLineView(Context context) {
		super(context);
	}
	public FetalMoveDayLineView(Context context, boolean isAbsoluteFlag) {
		super(context, isAbsoluteFlag);
    }

	private ArrayList<HateRateDayInfo> dayInfos;
	/**
	 * Copies the entries, so later changes to the caller's list are not seen; datas must not be
	 * null because addAll reads it.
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
		// Float division into 24 rows, so the grid fills the height between the margins exactly.
		unitHeight = (getHeight() - (topMargin + bottomMargin)) * 1.0f / 24;
		
		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i >= 1) { // 前面有一个隐藏的label
				getText();
				String text = "";
				// With 26 columns the labels run from 00:00 on column 1 to 24:00 on column 25.
				int timeHour = i-1;
				if (timeHour < 10) {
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
			
			canvas.drawLine(widthRemainder / 2 + i * columnWidth, topMargin, widthRemainder / 2 + i * columnWidth, topMargin + 24 * unitHeight, paint);
		}

		/**
		 * 横向的
		 */
		for (int i = 24; i >= 0; i-=2) {
			if (i % 4 == 0) {
				getHeightLine();
			} else if (i % 2 == 0) {
				getLightLine();
			}
			canvas.drawLine(widthRemainder / 2, topMargin + i * unitHeight, getScreenWidth()+getWaveWidth()-widthRemainder, topMargin + i * unitHeight, paint);
		}
	}
	
	@Override
	void drawLabels(Canvas canvas) {
		unitHeight = (getHeight() - (topMargin + bottomMargin)) * 1.0f / 24;

		/**
		 * 画垂直的
		 */
		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i == 1) {
				getHeightLine();
				canvas.drawLine(widthRemainder / 2 + i * columnWidth, topMargin, widthRemainder / 2 + i * columnWidth, getHeight() - bottomMargin, paint);
			} else if (i == 6) {
				// Only i == 1 draws a line, so the loop stops once past it.
				break;
			}
		}

		/**
		 * 横向的
		 */
		for (int i = 24; i >= 0; i-=2) {
			if (i % 4 == 0) {
				getHeightLine();
				canvas.drawCircle(widthRemainder / 2 + columnWidth, topMargin + i * unitHeight, 3, paint);
				
				getText();
				// Labels count up from the bottom: i = 24 gives 0, i = 0 gives 24.
				String label = "" + (24-i);
				Rect bounds = new Rect();
				paint.getTextBounds(label, 0, label.length(), bounds);
				if (i == 0) {
					label += "\t "+getContext().getString(R.string.chart_frequency);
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
				// add_time must match yyyy-MM-dd HH:mm:ss; the date part is ignored, so only the
				// time of day sets x.
				Calendar calendar = DateUtil.parseCalendar(dayInfos.get(i).add_time, "yyyy-MM-dd HH:mm:ss");
				float x = getXForTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				float y = getYForMoves(dayInfos.get(i).fetal_move_times);
				canvas.drawCircle(x, y, 4, paint);

				if (i < dayInfos.size() - 1) {
					Calendar calendarNext = DateUtil.parseCalendar(dayInfos.get(i+1).add_time, "yyyy-MM-dd HH:mm:ss");
					// Joins consecutive entries in list order; the next entry's time is parsed
					// again here and again as entry i on the next pass.
					canvas.drawLine(x, y, 
							getXForTime(calendarNext.get(Calendar.HOUR_OF_DAY), calendarNext.get(Calendar.MINUTE)), getYForMoves(dayInfos.get(i+1).fetal_move_times),
							paint);
				}
			}
		}
	}
	
	public float getXForTime(int hour, int minutes) {
		// Hour h starts on column h+1 plus columnWidth/60 per minute, e.g. columnWidth 120 and
		// widthRemainder 0 put 08:15 at 960 + 30 + 120 = 1110.
		return hour*columnWidth + getPerX()*minutes + widthRemainder / 2f + columnWidth;
	}
	
	float getYForMoves(int value) {
		// Value 10 gives topMargin + 14 rows; negative counts fall below the grid.
		return topMargin + ((24 - value)*unitHeight);
	}
	
	/**
	 * 每分钟X轴平均的宽
	 */
	public float getPerX() {
		return columnWidth*1.0f / 60;
	}

	@Override
	public int getVerticalLineNumber() {
		// One unlabelled column plus columns for 00:00 through 24:00.
		return 26;
	}
	
	public int getViewWidth() {
		// 1080 px gives widthRemainder 0, columns of 135 px and a width of 26 × 135 = 3510.
		widthRemainder = getScreenWidth() % 8;
		columnWidth = (getScreenWidth() - widthRemainder) / 8;

		return getVerticalLineNumber() * columnWidth;
	}
	
}
