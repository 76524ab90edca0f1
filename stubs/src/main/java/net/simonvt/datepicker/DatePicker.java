// Replacement for SimonVT's android-datepicker DatePicker: a frame holding the platform
// DatePicker, which also gets the XML attributes (e.g. android:datePickerMode="spinner"), with
// this library's own listener type.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context, attrs);
        // Id, background and padding stay with this frame.
        picker.setId(NO_ID);
        picker.setBackground(null);
        picker.setPadding(0, 0, 0, 0);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, listener == null ? null
                : (view, y, m, d) -> listener.onDateChanged(this, y, m, d));
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
