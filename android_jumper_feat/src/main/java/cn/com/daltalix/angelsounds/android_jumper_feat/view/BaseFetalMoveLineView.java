/*
 * Abstract chart view that keeps BaseLineView's column setup and drawing contract, but each of its
 * constructors narrows the plot margins to 20 px above and 45 px below.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseFetalMoveLineView extends BaseLineView {


    public BaseFetalMoveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public BaseFetalMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseFetalMoveLineView(Context context) {
        super(context);
        initLayout();
    }

    public BaseFetalMoveLineView(Context context, boolean drawMode) {
        super(context,drawMode);
        initLayout();
    }
    /**
     * Runs after the superclass constructor, so these values replace the inherited defaults of 30
     * and 35.
     */
    private void initLayout(){
        topMargin = 20;
        bottomMargin = 45;
    }
}
