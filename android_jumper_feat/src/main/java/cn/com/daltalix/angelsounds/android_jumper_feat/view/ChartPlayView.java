/*
 * Plots a series of integer samples as a line over a 21-row grid whose rows stand for 240 down to
 * 30. In draw mode it paints only the left value axis, its labels and a guide line at column 6.
 * The screen width is cut into 12 whole-pixel columns at construction; each column holds 40
 * samples, and the curve starts at column 6. setPoints replaces the data and asks for a new
 * layout, so the measured width becomes the screen width plus the curve width. Each draw stores
 * the left edge in scrollOffset, and animateSlideBack reads it to shift the view left by one
 * sample's width.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import java.util.ArrayList;

public class ChartPlayView extends View {

    /** margin from top */
    private int topMargin = 30;
    /** margin from bottom */
    private int bottomMargin = 35;
    /**
     * With 10 sections the grid has at most 3 × 10 + 2 = 32 vertical lines.
     */
    private int sectionCount = 10;
    /**
     * Pixels per grid row, recomputed by drawGrid and drawMarkers. yOf reads it, so drawCurve must
     * run after drawGrid, as onDraw orders them.
     */
    private float valueScale = 0;
    private int columnWidth = 0;
    private int widthRemainder = 0;
    /**
     * 120 samples fill three columns, so one sample is columnWidth / 40 wide.
     */
    private int maxPoints = 120;
    private ArrayList<Integer> points;

    private boolean drawMode = false;
    /**
     * Set by setPoints and cleared only through setDrawed; drawing does not read it.
     */
    private boolean drawed = false;
    Paint paint = new Paint();
    float scrollOffset = 0;

    public ChartPlayView(Context context) {
        super(context);
        initLayout();
    }

    public ChartPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ChartPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public ChartPlayView(Context context, boolean drawMode) {
        this(context);
        this.drawMode = drawMode;
    }

    private void initLayout() {
        // Twelve whole-pixel columns taken from the screen width, not the view width; e.g. 1080 px
        // gives columns of 90 px and a remainder of 0.
        widthRemainder = getScreenWidth() % 12;
        columnWidth = (getScreenWidth() - widthRemainder) / 12;
    }

    /**
     * The list is copied, and the argument must not be null. The view asks for a new layout, so
     * its measured width follows the points.
     */
    public void setPoints(ArrayList<Integer> points) {
        if (this.points == null) {
            this.points = new ArrayList<Integer>();
        }
        this.points.clear();
        this.points.addAll(points);
        drawed=true;
        requestLayout();
        invalidate();
    }

    public boolean isDrawed() {
        return drawed;
    }

    public void setDrawed(boolean drawed) {
        this.drawed = drawed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view's current left edge is recorded each draw; animateSlideBack starts from it.
        scrollOffset = getLeft();
        if (drawMode) {
            drawMarkers(canvas);
        } else {
            drawGrid(canvas);
            drawCurve(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (points != null) {
            // The width is the screen width plus the rounded curve width; e.g. 400 samples at 2.25
            // px each give 1080 + 899 = 1979 px.
            setMeasuredDimension(MeasureSpec.getSize(getScreenWidth() + Math.round(getWaveWidth())), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void drawGrid(Canvas canvas) {
        // Integer division happens before the float store: a 695 px view gives (695 − 65) / 21 =
        // 30 px per row, and any remainder is dropped.
        valueScale = (getHeight() - (topMargin + bottomMargin)) / 21;
        // normal range band
        getArea();
        // The band lies between rows 8 and 12, which yOf maps to the values 160 and 120.
        canvas.drawRect(new Rect(widthRemainder / 2, (int) (valueScale * 8 + topMargin), columnWidth*(getVerticalLineNumber()),(int) (valueScale * 12)+topMargin), paint);

        // vertical lines
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            if(i%3==0&&i>=6){
                getText();
                String columnText = ((i-6) / 3) + "min";
                Rect textRect = new Rect();
                paint.getTextBounds(columnText, 0, columnText.length(), textRect);
                canvas.drawText(columnText, (widthRemainder / 2) + columnWidth * i - textRect.width() / 2, getHeight() - 15, paint);
                getHeightLine();
            }else{
                getLightLine();
            }
            canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, (widthRemainder / 2) + columnWidth * i, topMargin + valueScale * 21, paint);
        }

        // horizontal lines
        for (int i = 0; i <= 21; i++) {
            if (i % 3 == 0) {
               getHeightLine();
            } else {
               getLightLine();
            }
            // Rows run to the screen width plus the curve width, less the remainder, not just to
            // the last vertical line.
            canvas.drawLine(widthRemainder / 2, topMargin + valueScale * i, (getScreenWidth() + getWaveWidth())-widthRemainder, topMargin + valueScale * i, paint);
        }

    }


    private void drawMarkers(Canvas canvas) {

        valueScale = (getHeight() - (topMargin + bottomMargin)) / 21;
        for (int i = 0; i < getVerticalLineNumber(); i++) {
            // Column 1 carries the value axis. The loop stops at column 6, which always exists
            // because getVerticalLineNumber is never below 13.
            if (i == 1) {
                getHeightLine();
                canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin, widthRemainder / 2 + columnWidth * i, getHeight() - bottomMargin, paint);

            } else if (i == 6) {
                // guide line with end points
                getGuidelines();
                // The guide line overhangs the plot by 15 px at each end and is capped by circles
                // of radius 6 above and 5 below.
                canvas.drawCircle(widthRemainder / 2 + columnWidth * i, topMargin - 10, 6, paint);
                canvas.drawCircle(widthRemainder / 2 + columnWidth * i, getHeight() - bottomMargin + 10, 5, paint);
                canvas.drawLine(widthRemainder / 2 + columnWidth * i, topMargin - 15, widthRemainder / 2 + columnWidth * i, getHeight() - bottomMargin + 15, paint);
                break;
            }
        }

        // scale dots and labels
        for (int i = 0; i <= 21; i++) {
            if (i % 3 == 0) {
                getHeightLine();
                canvas.drawCircle(widthRemainder / 2 + columnWidth , topMargin + valueScale * i, 3, paint);
                getText();
                // Row 0 reads 240 and row 21 reads (8 − 7) × 30 = 30, matching yOf.
                String rowText = (8 - i / 3)*30 + "";
                Rect textRect = new Rect();
                paint.getTextBounds(rowText, 0, rowText.length(), textRect);
                if(i==0){
                    // The unit is appended after measuring, so the right alignment uses only the
                    // number's width and the unit extends to the right of it.
                    rowText+="\tFHR/bpm";
                }
                canvas.drawText(rowText, columnWidth - textRect.width() - 5, topMargin+valueScale * i + textRect.height() / 2, paint);
            }
        }
    }

    public void drawCurve(Canvas canvas) {
        paint.setStrokeWidth(AppUtil.dpToPx(getContext(), 1));
        paint.setColor(Color.parseColor("#333333"));
        paint.setAntiAlias(true);
        if (points != null) {
            for (int i = 0; i < points.size() - 1; i++) {
                // A zero marks a gap, and jumps over 30 are not joined: 140 → 175 is skipped,
                // while 140 → 165 is drawn.
                if( points.get(i) != 0 && points.get(i+1) != 0&&(Math.abs(points.get(i) - points.get(i+1))<=30)) {
                    canvas.drawLine(xOf(i ), yOf(points.get(i)), xOf(i +1), yOf(points.get(i + 1)), paint);
                }
            }
        }
    }

    void getHeightLine(){
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#fe296a"));
    }
    void getGuidelines(){
        paint.setStrokeWidth(1.5f);
        paint.setColor(Color.parseColor("#fe296a"));
    }
    void getLightLine(){
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#7afe296a"));
    }
    void getArea(){
        paint.setColor(Color.parseColor("#7aa8fbae"));
    }
    void getText(){
        paint.setColor(Color.parseColor("#6d696a"));
        paint.setTextSize(AppUtil.dpToPx(getContext(), 10));
    }
    /**
     * Equal to getStepWidth, columnWidth / 40; e.g. 2.25 px for 90 px columns.
     */
    public float getPerX() {
        return columnWidth * 3.0f / maxPoints;
    }

    // x position of the idx-th sample, starting at the sixth column
    float xOf(int idx) {
        return getPerX() * idx + widthRemainder / 2.0f + columnWidth * 6;
    }

    /**
     * Row i stands for 240 − 10 × i; e.g. the value 150 with 30 px rows and a margin of 30 gives
     * 30 + 30 × 9 = 300.
     */
    int yOf(int value) {
        return (int) (topMargin + valueScale * (24 - value * 1.0f / 10));
    }

    public int getVerticalLineNumber() {
        // Shrinks to samples / 40 + 13 when that is smaller: 400 samples give 23 lines, an empty
        // list gives 13, and no list gives the full 32.
        int count = 3* sectionCount + 2;
        if (points != null) {
            if (points.size() / 40 + 13 < count) {
                count = points.size() / 40 + 13;
            }
        }
        return count;
    }

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }
    public float getWaveWidth() {
        if (points == null) {
            return 0;
        }
        // The 1 is subtracted after the multiply, e.g. 2.25 × 400 − 1 = 899.
        return getPerX() * points.size()-1;
    }


    /**
     * Recomputes the columns from the screen width as initLayout does, then returns the span of
     * the vertical lines rather than the measured width.
     */
    public int getViewWidth() {
        widthRemainder = getScreenWidth() % 12;
        columnWidth = (getScreenWidth() - widthRemainder) / 12;
        return getVerticalLineNumber() * columnWidth;
    }

    public float getStepWidth() {
        return columnWidth * 1.0f / 40;
    }

    public void slideBack() {
            animateSlideBack();
    }


    /**
     * fillAfter keeps the view at the end position, whose left edge is kept in scrollOffset until
     * the next draw replaces it. The animation takes offsets from the view's own place.
     */
    public void animateSlideBack() {

        // One sample's width to the left, measured from the view's laid-out position.
        final float x = -getStepWidth();
        // fromX is 0 right after a draw, because onDraw sets scrollOffset to getLeft(). If another
        // slide starts before a redraw, fromX is the previous end position, −step.
        TranslateAnimation slideBacks = new TranslateAnimation(scrollOffset - getLeft(), x, 0, 0);
        slideBacks.setFillAfter(true);
        slideBacks.setDuration(200);
        slideBacks.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollOffset = getLeft() + x;
            }
        });
        this.startAnimation(slideBacks);
    }

}
