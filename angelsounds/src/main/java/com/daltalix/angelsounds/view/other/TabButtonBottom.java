package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TabButtonBottom extends LinearLayout {
    private ImageView redPointer;

    public TabButtonBottom(Context context) {
        super(context);
    }

    public void setRedPointerVisibility(int visibility) {
        // redPointer is never assigned in this class; it must be set before this call.
        redPointer.setVisibility(visibility);
    }
}
