package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateWeekInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import java.util.ArrayList;

/**
 * Weekly chart of average_week_rate on CustomLineView's bpm scale, one entry per column. Columns
 * are labelled like FetalMoveWeekLineView's: days in one-week mode, else the entries' weeks.
 */
public class WeekLineView extends CustomLineView {

    private boolean oneWeek = false;
    private ArrayList<HateRateWeekInfo> weekInfos;

    public WeekLineView(Context context) {
        super(context);
    }

    public WeekLineView(Context context, boolean drawMode) {
        super(context, drawMode);
    }

    public void setOneWeek(boolean oneWeek) {
        this.oneWeek = oneWeek;
    }

    public void setWeekInfos(ArrayList<HateRateWeekInfo> weekInfos) {
        this.weekInfos = new ArrayList<HateRateWeekInfo>(weekInfos);
        requestLayout();
        invalidate();
    }

    @Override
    void drawGrid(Canvas canvas) {
        super.drawGrid(canvas);
        getText();
        for (int i = 1; i < getVerticalLineNumber(); i++) {
            String text = columnText(i);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, widthRemainder / 2 + columnWidth * i - bounds.width() / 2, getHeight() - 15, paint);
        }
    }

    private String columnText(int column) {
        if (oneWeek) {
            return column + getContext().getString(R.string.chart_day);
        } else if (weekInfos == null) {
            return column + getContext().getString(R.string.chart_week);
        }
        return column - 1 < weekInfos.size() ? weekInfos.get(column - 1).week + getContext().getString(R.string.chart_week) : "";
    }

    @Override
    public void drawCurve(Canvas canvas) {
        paint.setStrokeWidth(AppUtil.dpToPx(getContext(), 1));
        paint.setColor(Color.parseColor("#333333"));
        paint.setAntiAlias(true);
        if (weekInfos != null) {
            for (int i = 0; i < weekInfos.size(); i++) {
                canvas.drawCircle(xOf(i), yOf(weekInfos.get(i).average_week_rate), 5, paint);
                if (i < weekInfos.size() - 1) {
                    canvas.drawLine(xOf(i), yOf(weekInfos.get(i).average_week_rate), xOf(i + 1),
                            yOf(weekInfos.get(i + 1).average_week_rate), paint);
                }
            }
        }
    }

    @Override
    public int getVerticalLineNumber() {
        // As the other charts: at least 8 columns, entries + 2 from 8 entries on.
        return weekInfos != null && weekInfos.size() >= 8 ? weekInfos.size() + 2 : 8;
    }
}
