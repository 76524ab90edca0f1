/*
 * Offers up to three numeric wheels, each enabled by its setWheel method with a WheelRange. Only
 * the wheels set that way become visible and appear in getDate. Each wheel lists range.minValue to
 * maxValue, so an index plus minValue is the value. After setDigitalMax, a selection on wheel 1 or
 * 2 caps wheel 2 while wheel 1 sits at its maximum. The wheels must be bound, which
 * DigitalSelectView_ does on inflation, before any setter runs.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.daltalix.angelsounds.modle.WheelRange;
import com.daltalix.angelsounds.view.wheel.OnItemSelectedListener;
import com.daltalix.angelsounds.view.wheel.WheelAdapter;
import com.daltalix.angelsounds.view.wheel.WheelView;

public class DigitalSelectView extends LinearLayout {

    WheelView mWheelView1;

    WheelView mWheelView2;

    WheelView mWheelView3;


    private boolean hasFirst;
    private boolean hasSecond;
    private boolean hasThird;

    private WheelRange firstRange;
    private WheelRange secondRange;
    private WheelRange thirdRange;

    private String firstLabel;
    private String secondLabel;
    private String thirdLabel;

    /**
     * Caps for the first and second values; the default -1 turns the check in the listeners off.
     */
    private int maxFirstValue = -1;
    private int maxSecondValue = -1;

    private int firstOffset = 0;
    private int secondOffset = 0;
    private int thirdOffset = 0;

    public DigitalSelectView(Context context) {
        super(context);
    }

    // Called once the wheel views are bound; keeps the second wheel within its maximum.
    void setupListeners() {


        mWheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int p1 = mWheelView1.getCurrentItem();
                int p2 = mWheelView2.getCurrentItem();

                // Example: first range 0–24, second range 0–59 and setDigitalMax(24, 0): with the
                // first wheel on 24 and the second on 30, the second moves to index 0. Both
                // listeners run this same check, so the cap holds whichever wheel changes.
                if (maxFirstValue >= 0 && maxSecondValue >= 0 && firstRange != null && secondRange != null) {
                    if (p1 + firstRange.minValue == maxFirstValue && p2 + secondRange.minValue > maxSecondValue) {
                        mWheelView2.setCurrentItemPostDelayed(maxSecondValue - secondRange.minValue);
                    }
                }
            }
        });


        mWheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int p1 = mWheelView1.getCurrentItem();
                int p2 = mWheelView2.getCurrentItem();

                if (maxFirstValue >= 0 && maxSecondValue >= 0 && firstRange != null && secondRange != null) {
                    if (p1 + firstRange.minValue == maxFirstValue && p2 + secondRange.minValue > maxSecondValue) {
                        mWheelView2.setCurrentItemPostDelayed(maxSecondValue - secondRange.minValue);
                    }
                }
            }
        });
    }


    public String getDate() {
        // Each part is the wheel index plus the range's minValue. The first and third parts get
        // their labels appended and the second does not. Example: min 1, label "h", index 5 gives
        // "6h". Parts of wheels never set are left out, so with none set the result is "".
        String one = (mWheelView1.getCurrentItem() + firstOffset) + (TextUtils.isEmpty(firstLabel) ? "" : firstLabel);
        String two = (mWheelView2.getCurrentItem() + secondOffset) + "";
        String three = (mWheelView3.getCurrentItem() + thirdOffset) + (TextUtils.isEmpty(thirdLabel) ? "" : thirdLabel);

        String value = "";

        if (hasFirst) {
            value = one;
        }

        if (hasSecond) {
            value += two;
        }

        if (hasThird) {
            value += three;
        }

        return value;
    }

    /**
     * The second argument becomes maxSecondValue, the cap on the second wheel's value, not an
     * offset.
     */
    public void setDigitalMax(int max, int offset) {
        maxFirstValue = max;
        maxSecondValue = offset;
    }

    public void setWheel1(int value, WheelRange range) {
        firstRange = range;
        hasFirst = true;

        firstLabel = range.label;
        firstOffset = range.minValue;

        mWheelView1.setVisibility(VISIBLE);
        mWheelView1.setTextSize(28, 20);
        mWheelView1.setCyclic(false);
        // A positive value is used directly as a wheel index. Zero or less falls back to the
        // default turned into an index: minValue 30 and defaultValue 60 give index 30.
        mWheelView1.setCurrentItem(value > 0 ? value : range.defaultValue - range.minValue);
        mWheelView1.setLabel(range.label);
        mWheelView1.setAdapter(new WheelAdapter(range.minValue, range.maxValue));
    }

    /**
     * Same as setWheel1 for the second wheel. Its label shows on the wheel but is not added in
     * getDate.
     */
    public void setWheel2(int value, WheelRange range) {

        secondRange = range;
        hasSecond = true;
        secondLabel = range.label;
        secondOffset = range.minValue;

        mWheelView2.setVisibility(VISIBLE);
        mWheelView2.setTextSize(28, 20);
        mWheelView2.setCyclic(false);
        mWheelView2.setCurrentItem(value > 0 ? value : range.defaultValue - range.minValue);
        mWheelView2.setLabel(range.label);
        mWheelView2.setAdapter(new WheelAdapter(range.minValue, range.maxValue));
    }

    /**
     * Same as setWheel1 for the third wheel.
     */
    public void setWheel3(int value, WheelRange range) {

        thirdRange = range;
        hasThird = true;
        thirdLabel = range.label;
        thirdOffset = range.minValue;

        mWheelView3.setVisibility(VISIBLE);
        mWheelView3.setTextSize(28, 20);
        mWheelView3.setCyclic(false);
        mWheelView3.setCurrentItem(value > 0 ? value : range.defaultValue - range.minValue);
        mWheelView3.setLabel(range.label);
        mWheelView3.setAdapter(new WheelAdapter(range.minValue, range.maxValue));
    }
}
