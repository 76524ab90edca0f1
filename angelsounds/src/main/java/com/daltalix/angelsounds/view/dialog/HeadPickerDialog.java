/*
 * Inflates dialog_head_picker as a full-width popup at the bottom with three rows. Each row first
 * closes the popup, and the two source rows then call PhotoActicity.start with the activity and a
 * mode text.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.photo.PhotoActicity;

/**
 * Asks where the new avatar comes from: the camera or the gallery, both through PhotoActicity,
 * whose clipped picture returns to the activity with request code 666.
 */
public class HeadPickerDialog extends PopupWindow {

    public HeadPickerDialog(final Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_head_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        view.findViewById(R.id.tvCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before starting, so the popup is gone when the picture comes back.
                dismiss();
                // The mode texts "tackPic" and "photo" are passed as they stand and must match
                // what PhotoActicity.start expects.
                PhotoActicity.start(activity, "tackPic");
            }
        });
        view.findViewById(R.id.tvGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PhotoActicity.start(activity, "photo");
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
