/*
 * Abstract base for chart views whose width is a whole number of fixed columns derived from the
 * screen width. Subclasses supply the column count through getVerticalLineNumber and do the
 * drawing in drawGrid, drawLabels and drawWave, and onDraw runs the wave alone when areaMode is
 * set, else the grid and then the labels. The get... methods set colour, stroke width or text size
 * on the one shared paint, so a subclass calls one before the drawing it styles.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.daltalix.angelsounds.util.DensityUtil;

import java.util.List;

/**
 * 线图view基类
 */
public abstract class BaseLineView extends View {


    protected Paint paint = new Paint();


    protected int verticalLineCount = 3;

    protected int horizontalCount = 8;

    protected float offset = 0.0f;

    protected int columnWidth = 0;

    /**
     * Pixels left over after the screen width is divided into columns.
     */
    protected int remainder = 0;

    protected int topMargin = 30;

    protected int bottomMargin = 35;

    /**
     * When true, onDraw draws only the wave; otherwise it draws only the grid and labels.
     */
    protected boolean areaMode = false;


    public BaseLineView(Context context) {
        super(context);
        computeColumnWidth();
    }

    public BaseLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeColumnWidth();
    }

    public BaseLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        computeColumnWidth();
    }

    // 按屏幕宽度和横向格数计算每格宽度
    protected void computeColumnWidth() {
        // Splits the screen width into horizontalCount equal whole-pixel columns and drops the
        // leftover pixels; with a 1085 px screen and 8 columns, remainder is 5 and columnWidth is
        // 135. horizontalCount must not be zero.
        remainder = getScreenWidth() % horizontalCount;
        columnWidth = (getScreenWidth() - remainder) / horizontalCount;

    }

    protected abstract void drawWave(Canvas canvas);

    protected abstract void drawGrid(Canvas canvas);

    protected abstract void drawLabels(Canvas canvas);

    public void getArea() {
        // parseColor reads an 8-digit value as alpha then RGB, so this fill is partly transparent.
        paint.setColor(Color.parseColor("#7aa8fbae"));
    }

    protected int getDarkColor() {
        return Color.parseColor("#dcdcdc");
    }

    /**
     * 警告线
     */
    public void getGuidelines() {
        paint.setStrokeWidth(1.5f);
        paint.setColor(Color.parseColor("#fe296a"));
    }

    /**
     * 大一的横线
     */
    public void getHeightLine() {
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#fe296a"));
    }

    protected int getLightColor() {
        return Color.parseColor("#ededed");
    }

    /**
     * 小横线
     */
    public void getLightLine() {
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#7afe296a"));
    }

    public abstract List<?> getList();

    protected int getPointColor() {
        return Color.parseColor("#ff6e7f");
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 文字内容
     */
    public void getText() {
        paint.setColor(Color.parseColor("#6d696a"));
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.spToPx(getContext(), 10.0f));
    }

    public abstract int getVerticalLineNumber();

    public float getWaveWidth() {
        // Width of the whole chart in pixels; with columnWidth 135 and 24 columns it is 3240 px,
        // so the view can be wider than the screen.
        return columnWidth * getVerticalLineNumber();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (areaMode) {
            drawWave(canvas);
        } else {
            drawGrid(canvas);
            drawLabels(canvas);
        }
    }

    /**
     * 宽度由波形宽度决定，高度取父级给定大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored, and the height spec's size is taken whatever its mode.
        int width = Math.round(getWaveWidth());
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    protected void setHorzontalCount(int number) {

        horizontalCount = number;
        // Recomputes the column width so that later measures use the new count.
        computeColumnWidth();
    }

    protected void setVerticalCount(int number) {
        verticalLineCount = number;
        computeColumnWidth();
    }

}
