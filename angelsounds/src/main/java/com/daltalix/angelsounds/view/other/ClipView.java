/*
 * Darkens everything around a clear square that sits centered horizontally in the middle third of
 * the view, as a crop frame.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪用View
 */
public class ClipView extends View {

    /**
     * Side of the clear square, recomputed on every draw and readable by other code afterwards.
     */
    public int rowHeight;

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 绘制裁剪框以外的颜色
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        // 0xaa000000 is black with partial alpha, so the content stays visible under the mask.
        paint.setColor(0xaa000000);
        /**分块绘制*/
        //画布分三块，这是第一块
        rowHeight = height / 3;
        // With width 900 and height 1200, rowHeight is 400 and the hole spans x 250 to 650 and y
        // 400 to 800.
        canvas.drawRect(0, 0, width, rowHeight, paint);
        //第二块
        canvas.drawRect(0, rowHeight, (width - rowHeight) / 2, rowHeight * 2, paint);
        canvas.drawRect((rowHeight + width) / 2, rowHeight, width, rowHeight * 2, paint);
        //第三块
        canvas.drawRect(0, rowHeight * 2, width, height, paint);
    }
}
