/*
 * Shows update details in a centred popup and opens the download address in another app when the
 * user confirms. The forced flag, read once in the constructor, decides whether "later" shows,
 * whether confirming closes the popup and whether it can be closed from outside.
 */
package com.daltalix.angelsounds.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.modle.UpdateInfo;

/**
 * Offers a newer version: its name and notes, "later" and "update", which opens the download
 * address. A forced update has no "later" and stays until the user updates.
 */
public class UpdateDialog extends PopupWindow {

    private final Context context;
    private final UpdateInfo info;

    public UpdateDialog(Context context, UpdateInfo info) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_update, null),
                context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.info = info;
        // Only 1 counts as forced.
        final boolean forced = info.forcedUpdate == 1;
        View view = getContentView();
        // English notes win when not empty; with both empty only the name shows.
        String notes = TextUtils.isEmpty(info.enAndroidRemarks) ? info.androidRemarks : info.enAndroidRemarks;
        ((TextView) view.findViewById(R.id.tvMessage)).setText(info.androidName + (TextUtils.isEmpty(notes) ? "" : "\n" + notes));
        View laterView = view.findViewById(R.id.tvCancel);
        laterView.setVisibility(forced ? View.GONE : View.VISIBLE);
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload();
                if (!forced)
                    dismiss();
            }
        });
        if (!forced) {
            setFocusable(true);
            setOutsideTouchable(true);
            // Background, focus and outside touch together let a tap outside or the back key close
            // the popup; a forced popup has none of them and stays open.
            setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private void openDownload() {
        // A null or empty address does nothing.
        if (!TextUtils.isEmpty(info.downUrl)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downUrl)));
        }
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
