/*
 * Holds one ImageView, created in code as this layout's only child, whose visibility callers
 * switch through one setter.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TabButtonBottom extends LinearLayout {
    private ImageView redPointer;

    public TabButtonBottom(Context context) {
        super(context);
        redPointer = new ImageView(context);
        addView(redPointer);
    }

    /**
     * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setRedPointerVisibility(int visibility) {
        redPointer.setVisibility(visibility);
    }
}
