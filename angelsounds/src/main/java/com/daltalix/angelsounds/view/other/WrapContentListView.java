/*
 * ListView that is measured with room for all of its rows, so it reports the full height of its
 * content rather than a scrollable window.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 用于让ScrollView 能够正常显示 ListView
 */

public class WrapContentListView extends ListView
{

    public WrapContentListView(Context context)
    {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST with a huge limit lets the list size itself to the total height of its rows; the
        // size is shifted right by two because a MeasureSpec keeps the mode in its top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
