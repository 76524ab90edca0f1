/*
 * Plots fetal_move_times for each entry against its position in the list, on a 0 to 24 scale,
 * extending BaseFetalMoveLineView. The chart grows with the data. getVerticalLineNumber keeps at
 * least 8 columns and grows with the entry count. getViewWidth turns that count into a width, and
 * setDayInfos requests a layout as well as a redraw so the width can follow. Each x-axis label is
 * the last two characters of the entry's add_time.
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

import java.util.ArrayList;

public class FetalMoveCustomLineView extends BaseFetalMoveLineView {
	public FetalMoveCustomLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FetalMoveCustomLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FetalMoveCustomLineView(Context context) {
		super(context);
	}

	public FetalMoveCustomLineView(Context context, boolean isAbsoluteFlag) {
		super(context, isAbsoluteFlag);
	}

	private ArrayList<HateRateDayInfo> dayInfos;
	/**
	 * datas must not be null; requestLayout is needed because a new entry count can change
	 * getVerticalLineNumber and so the width from getViewWidth.
	 */
	public void setDayInfos(ArrayList<HateRateDayInfo> datas) {
		if (dayInfos == null) {
			dayInfos = new ArrayList<HateRateDayInfo>();
		}
		dayInfos.clear();
		dayInfos.addAll(datas);
		requestLayout();
		invalidate();
	}
	
	@Override
	void drawGrid(Canvas canvas) {
		// Float division keeps rows exact, e.g. 500 px gives rows of about 20.83 px with nothing
		// left over.
		unitHeight = (getHeight() - (topMargin + bottomMargin)) * 1.0f / 24;

		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i >= 1) { // 前面有一个隐藏的label
				getText();
				String text = "";
				
				int timeHour = i-1;
				// Columns past the last entry, or all columns when there is no data, get an empty
				// label.
				if (dayInfos == null || dayInfos.size() == 0) {
					text = "";
				} else if (timeHour >= dayInfos.size()) {
					text = "";
				} else {
					String add_time = dayInfos.get(timeHour).add_time;
					// Takes the last two characters, so add_time must be at least two characters
					// long.
					text = add_time.substring(add_time.length() - 2, add_time.length());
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
				// Only i == 1 draws anything, so the loop can stop early.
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
				// Rows count down from the top, so i = 24 is labelled 0 and i = 0 is labelled 24.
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
				// Entry i sits on column i+1, the same column that shows its add_time label.
				float x = getXForIndex(i);
				float y = getYForMoves(dayInfos.get(i).fetal_move_times);
				canvas.drawCircle(x, y, 5, paint);
				if (i < dayInfos.size() - 1) {
					canvas.drawLine(x, y, getXForIndex(i+1), getYForMoves(dayInfos.get(i+1).fetal_move_times), paint);
				}
			}
		}
	}
	
	float getYForMoves(int value) {
		// One move per row, e.g. 6 moves gives topMargin + 18 rows; more than 24 lands above the
		// grid.
		return topMargin + ((24 - value)*unitHeight);
	}
	
	/**
	 * 每分钟X轴平均的宽
	 */
	public float getPerX() {
		return 1.0f*columnWidth / 60;
	}
	
	float getXForIndex(int index) {
		return index*columnWidth + widthRemainder / 2f + columnWidth;
	}

	@Override
	public int getVerticalLineNumber() {
		// Fewer than 8 entries give 8 columns; 8 or more give size + 2, e.g. 12 entries give 14
		// columns.
		if (dayInfos == null || dayInfos.size() == 0) {
			return 8;
		} else if (dayInfos.size() >= 8) {
			return dayInfos.size() + 2;
		} else {
			return 8;
		}
	}
	
	public int getViewWidth() {
		// Splits the screen into 8 columns, keeping the leftover pixels in widthRemainder, and
		// multiplies by the column count, e.g. 1080 px with 14 columns gives 135 × 14 = 1890.
		widthRemainder = getScreenWidth() % 8;
		columnWidth = (getScreenWidth() - widthRemainder) / 8;

		return getVerticalLineNumber() * columnWidth;
	}
	
}
