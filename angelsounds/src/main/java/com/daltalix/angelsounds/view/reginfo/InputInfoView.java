/*
 * Wraps a registration form with a nickname field, birth and height text views and a next button.
 * Callers read the birth and height text back, set them, and attach their own click handlers. The
 * view fields are assigned by InputInfoView_ once the layout is inflated, so every method here
 * needs that to have happened first.
 */
package com.daltalix.angelsounds.view.reginfo;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputInfoView extends LinearLayout {

    public EditText nickInput;

    TextView birthView;

    TextView heightView;

    TextView tvNext;


    public InputInfoView(Context context) {
        super(context);
    }


    public String getBirth() {

        return birthView.getText().toString();
    }

    public String getHeightStr() {

        return heightView.getText().toString();
    }

    public void setBirth(String bir) {
        birthView.setText(bir);
    }

    public void setBirthListener(View.OnClickListener listener) {
        birthView.setOnClickListener(listener);
    }

    public void setHeight(String hei) {

        heightView.setText(hei);
    }

    public void setHeightListener(View.OnClickListener listener) {
        heightView.setOnClickListener(listener);
    }

    /**
     * Attaches the listener to tvNext.
     */
    public void setOvertListener(View.OnClickListener listener) {
        tvNext.setOnClickListener(listener);

    }
}
