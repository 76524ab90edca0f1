/*
 * Holds the row's four views, which SettingTabView_ binds after inflating view_setting_tab, and
 * fills them in one setViews call; the fields are null until then.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of the settings list: an optional icon, a title, an optional value and an arrow.
 */
public class SettingTabView extends RelativeLayout {

    ImageView ivIcon;

    TextView tvTitle;

    TextView tvData;

    TextView tvArrow;

    public SettingTabView(Context context) {
        super(context);
    }

    /**
     * An icon of 0 shows none, and a null value shows no text.
     */
    public void setViews(int iconRes, int titleRes, String value, boolean showArrow) {
        // With 0 the icon keeps whatever visibility the layout gives it.
        if (iconRes != 0) {
            ivIcon.setImageResource(iconRes);
            ivIcon.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(titleRes);
        // Null becomes empty text, so a reused row drops its old value.
        tvData.setText(value == null ? "" : value);
        tvArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }
}
