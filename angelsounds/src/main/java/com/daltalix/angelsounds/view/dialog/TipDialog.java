/*
 * Builds a small untitled dialog from the dialog_tip layout and lets callers set its picture, hint
 * and confirm listener by chained calls before showing it. The confirm button always closes the
 * dialog first and only then calls the listener, if one is set.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

/**
 * A picture with a hint under it and one button, which closes the tip and calls the listener.
 */
public class TipDialog extends Dialog {

    private final ImageView imageView;
    private final TextView messageView;
    private TipDialogListener listener;

    public TipDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        imageView = (ImageView) findViewById(R.id.ivImage);
        messageView = (TextView) findViewById(R.id.tvMessage);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first lets the listener open another dialog or screen without this
                // one staying on top.
                dismiss();
                if (listener != null)
                    listener.onClick();
            }
        });
    }

    public TipDialog setImageRes(int imageRes) {
        imageView.setImageResource(imageRes);
        return this;
    }

    public TipDialog setMessageRes(int messageRes) {
        messageView.setText(messageRes);
        return this;
    }

    public TipDialog setListener(TipDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }

    public interface TipDialogListener {
        void onClick();
    }
}
