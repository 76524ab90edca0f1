/*
 * Holds both picker views, built once, and puts one of them into flPicker on each showAt, chosen
 * by style. Settings and items go straight to the two views, so the caller sets style, type and
 * values before showAt; confirm reads the shown view's value at click time.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.setting.CharSelectView;
import com.daltalix.angelsounds.view.setting.CharSelectView_;
import com.daltalix.angelsounds.view.setting.DateSelectView;
import com.daltalix.angelsounds.view.setting.DateSelectView_;

import java.util.List;

/**
 * A picker at the bottom of the screen: the date wheels of DateSelectView, or with style 18 the one
 * list wheel of CharSelectView. Confirm hands the picked text and the type set by the caller to
 * the listener, which closes the picker; cancel closes it.
 */
public class DatePickerDialog extends PopupWindow {

    public static final int STYLE_LIST = 18;

    private final FrameLayout pickerLayout;
    private final DateSelectView dateView;
    private final CharSelectView listView;
    private int type;
    private int style;

    public DatePickerDialog(Activity activity, final OnDateSetListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        pickerLayout = (FrameLayout) view.findViewById(R.id.flPicker);
        // The same two instances are reused on every showing, so values set on them stay until
        // changed.
        dateView = DateSelectView_.build(activity);
        listView = CharSelectView_.build(activity);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker stays open here; the listener must dismiss it. Style 18 reads the
                // list wheel, any other style the date wheels.
                listener.onDateSet(style == STYLE_LIST ? listView.getDate() : dateView.getDate(), type);
            }
        });
    }

    /**
     * The number handed back with the picked value, telling the caller what was picked.
     */
    public void setDateType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setItems(List<String> items, String value) {
        listView.setValue(items, value);
    }

    /**
     * @param date the date shown first, yyyy-MM-dd
     * @param mode DateSelectView's display mode, 105 for year, month and day
     */
    public void setDateRange(String date, int mode, long minDate, long maxDate) {
        dateView.configure(date, mode, minDate, maxDate);
    }

    public void showAt(View parent) {
        // A view can have only one parent, so the one shown last is removed before either is added
        // again.
        pickerLayout.removeAllViews();
        pickerLayout.addView(style == STYLE_LIST ? listView : dateView);
        // Full width at the bottom of the window the parent is in.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnDateSetListener {
        void onDateSet(String value, int type);
    }
}
