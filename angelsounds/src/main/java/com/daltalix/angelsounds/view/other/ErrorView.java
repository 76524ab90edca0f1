/*
 * Shows an error message from a string resource; ErrorView_ binds messageView after inflating, so
 * setError needs that to happen first.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {

    TextView messageView;

    public ErrorView(Context context) {
        super(context);
    }

    public void setError(int resId) {
        messageView.setText(resId);
    }

}
