/*
 * Abstract chart view that sizes itself and leaves the drawing to subclasses. At construction the
 * screen width is split into 8 whole-pixel columns, and the leftover pixels are kept in
 * widthRemainder. onMeasure makes the view columnWidth × getVerticalLineNumber() wide. onDraw
 * paints only the labels in flat mode, and otherwise the grid and then the curve. The get* helpers
 * only restyle the shared paint, so each must be called before the draw call it styles.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public abstract class BaseLineView extends View {

    protected Paint paint = new Paint();
    protected float unitHeight = 0.0f;
    protected int columnWidth = 0;
    protected int widthRemainder = 0;
    protected int topMargin = 30;
    protected int bottomMargin = 35;
    /**
     * Set only through the boolean constructor, and it picks the onDraw branch.
     */
    private boolean flatMode = false;


    public BaseLineView(Context context) {
        super(context);
        initLayout();
    }



    public BaseLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * this(context) runs initLayout first, so the columns are ready before the flag is set.
     */
    public BaseLineView(Context context ,boolean drawMode){
          this(context);
          this.flatMode=drawMode;
    }


    /**
     * Example: a 1085 px wide screen gives a remainder of 5 and columns of 135 px; CustomLineView
     * offsets its lines by half the remainder.
     */
    private void initLayout() {
        widthRemainder = getScreenWidth() % 8;
        columnWidth = (getScreenWidth() - widthRemainder) / 8;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width ignores the parent's spec; the height takes the spec's size whatever its mode.
        setMeasuredDimension(Math.round(getWaveWidth()), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(flatMode){
            drawLabels(canvas);
        }else{
            drawGrid(canvas);
            drawCurve(canvas);
        }
    }


    abstract void drawLabels(Canvas canvas);

    abstract void drawGrid(Canvas canvas);


    abstract void drawCurve(Canvas canvas);

    public abstract int getVerticalLineNumber();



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

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * An integer product, e.g. 135 px × 8 lines = 1080.
     */
    public float getWaveWidth() {
        return columnWidth * getVerticalLineNumber();
    }



}
