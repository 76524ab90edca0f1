/*
 * Single-column text picker: mWheelView1 shows a list of strings given to setValue, and getDate
 * returns the entry under the wheel. setupWheels runs once the wheels are bound and makes the
 * first wheel visible, non-cyclic and unlabeled; the second and third wheels are bound but left as
 * laid out.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.daltalix.angelsounds.view.wheel.WheelAdapter;
import com.daltalix.angelsounds.view.wheel.WheelView;

import java.util.List;

public class CharSelectView extends LinearLayout {

    WheelView mWheelView1;

    WheelView mWheelView2;

    WheelView mWheelView3;


    private List<String> items;

    public CharSelectView(Context context) {
        super(context);
    }

    // Called once the wheel views are bound.
    void setupWheels() {
        mWheelView1.setVisibility(View.VISIBLE);
        mWheelView1.setTextSize(28, 20);
        mWheelView1.setLabel("");
        mWheelView1.setCyclic(false);


    }


    /**
     * items is null until setValue has run.
     */
    public String getDate() {
        return items.get(mWheelView1.getCurrentItem());
    }


    public void setTextSize(int t) {
        mWheelView1.setTextSize(t, 20);
    }

    /**
     * The index is set before the adapter. An empty val selects item 0, and a val absent from
     * items gives -1 from indexOf, which is passed to the wheel unchanged.
     */
    public void setValue(List<String> items, String val) {
        this.items = items;
        mWheelView1.setCurrentItem(TextUtils.isEmpty(val) ? 0 : items.indexOf(val));
        mWheelView1.setAdapter(new WheelAdapter(items));
    }
}
