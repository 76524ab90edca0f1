/*
 * Draws a live chart: addPoint appends one sample at a time and repaints, and the curve grows
 * rightward from column 1 across a fixed 32-line grid. Column width and row height come from the
 * view's current size on each draw, giving 12 columns across and 21 rows between the margins.
 * drawCurve relies on the values drawGrid has just set. The constructor flag picks markers mode,
 * which paints only the left axis, its dots and its labels. scrollForward moves the content by one
 * sample's width per call, and getData returns the samples as JSON.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ChartView extends View {

    private int leftInset = 10;
    private int rightInset = 10;
    /** margin from top */
    private int topMargin = 30;
    /** margin from bottom */
    private int bottomMargin = 35;
    private int sectionCount = 10;
    private int valueScale = 0;
    private int columnWidth = 0;
    private int widthRemainder = 0;
    private int maxPoints = 120;
    private ArrayList<Integer> points;
    private float scrollPosition;

    private boolean drawed = false;
    Paint paint = new Paint();

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public ChartView(Context context, boolean drawMode) {
        super(context);
        // The flag is stored in drawed, which onDraw reads to choose markers mode; nothing else in
        // the class changes it.
        this.drawed = drawMode;
    }

    public void addPoint(int point) {
        if (points == null) {
            points = new ArrayList<Integer>();
        }
        // This only repaints; the width set by layout does not follow the sample count.
        points.add(point);
        Log.d("", "有多少个点------------------>" + points.size());
        invalidate();
    }

    public String getData() {
        Gson gson = new Gson();
        // A null list, before any addPoint, serializes as the string null.
        return gson.toJson(points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawed) {
            drawMarkers(canvas);
        } else {
            drawGrid(canvas);
            drawCurve(canvas);
        }

    }


    private void drawGrid(Canvas canvas) {
        // Columns follow the view's own width at draw time; e.g. 1086 px gives a remainder of 6
        // and columns of 90 px.
        widthRemainder = getWidth() % 12;
        valueScale = (getHeight() - (topMargin + bottomMargin)) / 21;
        columnWidth = (getWidth() - widthRemainder) / 12;
        // normal range band
        getArea();
        canvas.drawRect(new Rect(widthRemainder / 2, valueScale * 8 + topMargin, columnWidth * (getVerticalLineNumber()), valueScale * 12 + topMargin), paint);
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            if (i % 3 == 1) {
                getText();
                String columnText = (i / 3) + "min";
                Rect textRect = new Rect();
                paint.getTextBounds(columnText, 0, columnText.length(), textRect);
                canvas.drawText(columnText, (widthRemainder / 2) + columnWidth * i - textRect.width() / 2, getHeight() - 15, paint);
                getHeightLine();
            } else {
                getLightLine();
            }
            canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, (widthRemainder / 2) + columnWidth * i, getHeight() - bottomMargin, paint);
        }

        for (int i = 0; i <= 21; i++) {
            if (i % 3 == 0) {
                getHeightLine();
            } else {
                getLightLine();
            }
            canvas.drawLine(widthRemainder / 2, topMargin + valueScale * i, (getVerticalLineNumber()) * columnWidth - widthRemainder / 2, topMargin + valueScale * i, paint);

        }

    }

    /**
     * 描绘中的中线与刻度绘制
     *
     * @param canvas
     */
    private void drawMarkers(Canvas canvas) {
        widthRemainder = getWidth() % 12;
        valueScale = (getHeight() - (topMargin + bottomMargin)) / 21;
        columnWidth = (getWidth() - widthRemainder) / 12;
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            if (i % 3 == 1) {
                getHeightLine();
                canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, widthRemainder / 2 + columnWidth * i, getHeight() - bottomMargin, paint);
                break;
            }
        }



        for (int i = 0; i <= 21; i++) {
            if (i % 3 != 0) {
                continue;
            }
            getHeightLine();
            canvas.drawCircle(widthRemainder / 2 + columnWidth , topMargin + valueScale * i, 3, paint);


            getText();
            // Rows 0, 3, … 21 read 240 down to 30.
            String rowText = (8 - i / 3)*30 + "";
            Rect textRect = new Rect();
            paint.getTextBounds(rowText, 0, rowText.length(), textRect);
            if(i==0){
                // Added after measuring, so the alignment uses only the number's width.
                rowText+="\tFHR/bpm";
            }

            canvas.drawText(rowText, columnWidth - textRect.width() - 5, topMargin+valueScale * i + textRect.height() / 2, paint);
        }
    }

    public void drawCurve(Canvas canvas) {
        paint.setStrokeWidth(AppUtil.dpToPx(getContext(), 1));
        paint.setColor(Color.parseColor("#333333"));
        paint.setAntiAlias(true);
        if (points != null) {
            for (int i = 0; i < points.size() - 1; i++) {
                if( points.get(i) != 0 && points.get(i+1) != 0&&(Math.abs(points.get(i) - points.get(i+1))<=30)) {
                    // Sample i is drawn at xOf(i + 1), one sample's width right of column 1; zero
                    // values and jumps over 30 are left unjoined.
                    canvas.drawLine(xOf(i + 1), yOf(points.get(i)), xOf(i + 2), yOf(points.get(i + 1)), paint);
                }
            }

        }
    }

    //高线的颜色
    void getHeightLine(){
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#fe296a"));
    }
    //浅色象线
    void getLightLine(){
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#7afe296a"));
    }
    void getArea(){
        paint.setColor(Color.parseColor("#7aa8fbae"));
    }
    //文字颜色
    void getText(){
        paint.setColor(Color.parseColor("#6d696a"));
        paint.setTextSize(AppUtil.dpToPx(getContext(), 10));
    }
    float getPerX() {
        return columnWidth * 3.0f / maxPoints;
    }

    float xOf(int idx) {
        return getPerX() * idx + widthRemainder / 2.0f + columnWidth;
    }

    int yOf(int value) {
        // Example: 30 px rows, a margin of 30 and the value 150 give 30 + 30 × 9 = 300.
        return (int) (topMargin + valueScale * (24- value * 1.0f / 10));
    }

    public int getVerticalLineNumber() {
        // Fixed at 32 lines whatever the number of samples.
        return sectionCount * 3 + 2;
    }

    public int getViewWidth() {
        // Combines the display width with the remainder last taken from the view width, which is 0
        // before the first draw, and overwrites columnWidth until the next draw.
        columnWidth = (getContext().getResources().getDisplayMetrics().widthPixels - widthRemainder) / 12;
        return getVerticalLineNumber() * columnWidth;
    }

    public float getStepWidth() {
        // Same as getPerX, one sample's width. It is 0 until a draw has set columnWidth, so
        // scrollForward does not move the view before then.
        return columnWidth * 1.0f / 40;
    }

    public void scrollForward() {
        // The fraction is kept in scrollPosition, so a step of 2.25 advances 9 px in four calls.
        scrollPosition += getStepWidth();
        scrollTo((int) scrollPosition, getScrollY());
    }
}
