/*
 * Wraps layout dialog_confirm in a Dialog whose setters return the dialog, so a caller chains
 * icon, title, message, style and listeners and ends with showDialog. The two listeners are fields
 * read at click time, so they may be set before or after showing; without a listener a click just
 * closes the dialog.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

/**
 * A question with an optional icon and title, answered by cancel or confirm. Either button closes
 * the dialog and then calls its listener. Style 2 offers only the confirm button.
 */
public class ConfirmDialog extends Dialog {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private ConfirmDialogListener negativeListener;
    private ConfirmDialogListener positiveListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; the layout supplies its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        // Hidden until setTitleText gets a non-empty title.
        titleView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing before the listener runs lets the listener open another dialog or finish
                // the screen. Back or an outside touch close the dialog without calling either
                // listener.
                dismiss();
                if (negativeListener != null)
                    negativeListener.onClick();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (positiveListener != null)
                    positiveListener.onClick();
            }
        });
    }

    public ConfirmDialog setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
        // The icon shows only once an image is set.
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleRes(int titleRes) {
        // Goes through setTitleText so the same empty check hides the title.
        return setTitleText(getContext().getString(titleRes));
    }

    /**
     * A null or empty title shows none.
     */
    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessageRes(int messageRes) {
        messageView.setText(messageRes);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setConfirmText(int textRes) {
        confirmView.setText(textRes);
        return this;
    }

    public ConfirmDialog setStyle(int style) {
        // Any style other than 2 shows cancel again, so a reused dialog can switch back.
        cancelView.setVisibility(style == 2 ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * false keeps the dialog open on back and outside touches; only a button closes it.
     */
    public ConfirmDialog setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        return this;
    }

    public ConfirmDialog setNegativeListener(ConfirmDialogListener listener) {
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveListener(ConfirmDialogListener listener) {
        positiveListener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }

    public interface ConfirmDialogListener {
        void onClick();
    }
}
