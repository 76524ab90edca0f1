/*
 * Plots one point per day, the day's average rate, over a 24-row grid whose rows stand for 240
 * down to 0. Its columns are one eighth of the screen wide. Day i sits on vertical line i + 1, and
 * that line's bottom label is the last two characters of the day's add_time. In flat mode only the
 * left axis line, its dots and its value labels are drawn.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import java.util.ArrayList;

public class CustomLineView extends BaseLineView {

    private ArrayList<HateRateDayInfo> dayInfos;

    public CustomLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineView(Context context) {
        super(context);
    }

    public CustomLineView(Context context, boolean drawMode) {
        super(context, drawMode);
    }

    public void setDayInfos(ArrayList<HateRateDayInfo> dayInfos) {
        if (this.dayInfos == null) {
            this.dayInfos = new ArrayList<HateRateDayInfo>();
        }
        this.dayInfos.clear();
        this.dayInfos.addAll(dayInfos);
        // A new layout is needed because the inherited onMeasure takes its width from
        // getVerticalLineNumber, which grows with the day count.
        requestLayout();
        invalidate();
    }
    @Override
    void drawGrid(Canvas canvas) {
        // Integer division by 24 rows: a 689 px view gives (689 − 65) / 24 = 26 px.
        unitHeight = (getHeight() - (topMargin + bottomMargin)) / 24;
        // normal range band
        getArea();
        // The band lies between rows 8 and 12, which yOf maps to the values 160 and 120.
        canvas.drawRect(new Rect(widthRemainder / 2, (int) (unitHeight * 8 + topMargin), columnWidth*(getVerticalLineNumber()),(int) (unitHeight * 12)+topMargin), paint);

        // vertical lines with day labels
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            if(i>=1){
                getText();
                String columnText = "";
                if(dayInfos==null||dayInfos.size()==0){

                }else{
                    int columnPosition=i-1;
                    // Lines past the last day keep an empty label but are still drawn heavy.
                    if(columnPosition>=dayInfos.size()){

                    }else{
                        String column= dayInfos.get(i - 1).add_time;
                        // Takes the last two characters of add_time, so the string must be at
                        // least two characters long or substring throws.
                        columnText = column.substring(column.length() - 2, column.length());
                    }
                }
                Rect textRect = new Rect();
                paint.getTextBounds(columnText, 0, columnText.length(), textRect);
                canvas.drawText(columnText, (widthRemainder / 2) + columnWidth * i - textRect.width() / 2, getHeight() - 15, paint);
                getHeightLine();
            }else{
                getLightLine();
            }
            canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, (widthRemainder / 2) + columnWidth * i, topMargin + unitHeight * 24, paint);
        }
        // horizontal lines
        for (int i = 0; i <= 24; i++) {
            if (i % 3 == 0) {
              getHeightLine();
            } else {
              getLightLine();
            }
            canvas.drawLine(widthRemainder / 2, topMargin + unitHeight * i, (getScreenWidth() + getWaveWidth())-widthRemainder, topMargin + unitHeight * i, paint);

        }
    }
    @Override
    void drawLabels(Canvas canvas) {

        unitHeight = (getHeight() - (topMargin + bottomMargin)) / 24;
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            // Only column 1's axis line is drawn; the loop ends at 6 without drawing there.
            if (i == 1) {
                getHeightLine();
                canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, widthRemainder / 2 + columnWidth * i, getHeight() - bottomMargin, paint);
            } else if (i == 6) {
                break;
            }
        }
        for (int i = 0; i <= 24; i++) {
            if (i % 3 == 0) {
                getHeightLine();
                canvas.drawCircle(widthRemainder / 2 + columnWidth , topMargin + unitHeight * i, 3, paint);
                getText();
                // Rows 0 to 24 in steps of 3 read 240 down to 0, so the bottom line stands for 0.
                String rowText = (8 - i / 3)*30 + "";
                Rect textRect = new Rect();
                paint.getTextBounds(rowText, 0, rowText.length(), textRect);
                if(i==0){
                    // Added after measuring, so the number alone sets the right alignment.
                    rowText+="\tFHR/bpm";
                }
                canvas.drawText(rowText, columnWidth - textRect.width() - 15, topMargin+unitHeight * i + textRect.height() / 2, paint);
            }
        }
    }
    @Override
    public void drawCurve(Canvas canvas) {

        this.paint.setStrokeWidth(AppUtil.dpToPx(getContext(), 1));
        this.paint.setColor(Color.parseColor("#333333"));
        this.paint.setAntiAlias(true);
        if (dayInfos != null) {
            // Each day is joined to the next with no gap rule, so an average of 0 is plotted on
            // the bottom row.
            for (int i = 0; i < dayInfos.size(); i++) {
                float xOf = xOf(i);
                float yOf = yOf(dayInfos.get(i).average_day_rate);
                canvas.drawCircle(xOf, yOf, 5, this.paint);
                if (i < dayInfos.size() - 1) {
                    canvas.drawLine(xOf, yOf, xOf(i + 1), yOf(dayInfos.get(i + 1).average_day_rate), this.paint);
                }

            }
        }

    }

    public float getPerX() {
        return columnWidth * 1.0f / 60;
    }

    float xOf(int idx) {
        // Day i lands on vertical line i + 1, under its own label; e.g. with 135 px columns and
        // remainder 0, day 0 is at 135 and day 1 at 270.
        return columnWidth * idx + widthRemainder / 2.0f + columnWidth;
    }

    float yOf(int value) {
        return (24.0f - value * 1.0f / 10)* unitHeight + topMargin;
    }

    @Override
    public int getVerticalLineNumber() {
        // Eight lines until there are 8 days; after that, one line per day plus two, e.g. 10 days
        // give 12.
        if (dayInfos != null && dayInfos.size() >= 8){
            return dayInfos.size() + 2;
        }

        return 8;
    }


    public int getViewWidth() {
        // Same split as BaseLineView's initLayout, and it returns the same width onMeasure uses.
        widthRemainder = getScreenWidth() % 8;
        columnWidth = (getScreenWidth() - widthRemainder) / 8;
        return getVerticalLineNumber() * columnWidth;
    }

}
