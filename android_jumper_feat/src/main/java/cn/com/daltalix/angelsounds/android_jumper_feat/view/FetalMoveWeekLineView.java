/*
 * Plots fetal_move_times per week entry against its position in the list on a 0 to 24 scale,
 * extending BaseFetalMoveLineView. setOneWeek and the presence of week data decide the x-axis
 * labels. getVerticalLineNumber sizes the column count from the entry count. drawCurve puts entry
 * i on column i+1 with getXForIndex and scales counts with getYForMoves. Screen width comes from
 * the display metrics rather than the base class.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateWeekInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import java.util.ArrayList;

public class FetalMoveWeekLineView extends BaseFetalMoveLineView {
	public FetalMoveWeekLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FetalMoveWeekLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FetalMoveWeekLineView(Context context) {
		super(context);
	}
	public FetalMoveWeekLineView(Context context, boolean isAbsoluteFlag) {
		super(context, isAbsoluteFlag);
    }

	private boolean oneWeek = false;
	/**
	 * Only read in drawGrid, so a change shows on the next redraw.
	 */
	public void setOneWeek(boolean oneWeek) {
		this.oneWeek = oneWeek;
	}
	
	private ArrayList<HateRateWeekInfo> weekInfos;
	/**
	 * datas must not be null; the view only invalidates, so a new column count reaches the layout
	 * only through a later layout pass.
	 */
	public void setWeekInfos(ArrayList<HateRateWeekInfo> datas) {
		if (weekInfos == null) {
			weekInfos = new ArrayList<HateRateWeekInfo>();
		}
		weekInfos.clear();
		weekInfos.addAll(datas);
		invalidate();
	}
	
	@Override
	void drawGrid(Canvas canvas) {
		unitHeight = (getHeight() - (topMargin + bottomMargin)) * 1.0f / 24;

		for (int i = 0; i < getVerticalLineNumber(); i++) {
			if (i >= 1) { // 前面有一个隐藏的label
				getText();
				String text ="";
				int timeHour = i-1;
				// In one-week mode column i is labelled with day number i; otherwise the entry's
				// week field is used, and with no data the column number is used.
				if (oneWeek) {
					text = i+getContext().getString(R.string.chart_day);
				} else if (weekInfos != null) {
					if (timeHour < weekInfos.size()) {
						// Column i shows entry i-1, the entry drawCurve places on that column.
						text = weekInfos.get(timeHour).week+getContext().getString(R.string.chart_week);
					} else {
						text = "";
					}
				} else {
					if (i < getVerticalLineNumber()) {
						text = i+getContext().getString(R.string.chart_week);
					} else {
						text = "";
					}
				}
				
				Rect bounds = new Rect();
				paint.getTextBounds(text, 0, text.length(), bounds);
				canvas.drawText(text, widthRemainder / 2 + i * columnWidth - bounds.width() / 2, getHeight() - 15, paint);
				getHeightLine();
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
				// i = 24 at the bottom is labelled 0 and i = 0 at the top is labelled 24.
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
		if (weekInfos != null) {
			for (int i = 0; i < weekInfos.size(); i++) {
				// Entries are spaced one column apart by list position, not by their week value.
				float x = getXForIndex(i);
				float y = getYForMoves(weekInfos.get(i).fetal_move_times);
				canvas.drawCircle(x, y, 5, paint);
				if (i < weekInfos.size() - 1) {
					canvas.drawLine(x, y, getXForIndex(i+1), getYForMoves(weekInfos.get(i+1).fetal_move_times), paint);
				}
			}
		}
	}
	
	float getYForMoves(int value) {
		// One count per row from the bottom; 24 reaches the top line, e.g. 9 gives topMargin + 15
		// rows.
		return topMargin + ((24 - value)*unitHeight);
	}
	
	public float getPerX() {
		return 1.0f*columnWidth / 60;
	}
	
	@Override
	public int getVerticalLineNumber() {
		// Fewer than 8 entries keep 8 columns; 8 or more give size + 2, e.g. 10 entries give 12.
		if (weekInfos == null || weekInfos.size() == 0) {
			return 8;
		} else if (weekInfos.size() >= 8) {
			return weekInfos.size() + 2;
		} else {
			return 8;
		}
	}
	
	@Override
	public int getScreenWidth() {
		// Uses the full display width in pixels, independent of the view's own measured width.
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	public float getStepWidth() {
		return 1.0f*columnWidth / 60;
	}
	
	float getXForIndex(int index) {
		// Index 0 lands on column 1, e.g. columnWidth 135 and widthRemainder 0 put index 2 at 405.
		return index*columnWidth + widthRemainder / 2f + columnWidth;
	}

	
}
