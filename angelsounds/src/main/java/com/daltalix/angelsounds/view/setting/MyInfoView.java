/*
 * One settings row: a title plus either a read-only data text, an avatar image or an editable
 * field. Each setter fills the title from a string resource and shows one of these; the avatar and
 * input setters also hide tvData. Callers read values back through getData or directly from the
 * public etInput and ivAvatar.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltalix.angelsounds.R;

public class MyInfoView extends RelativeLayout {

    TextView tvTitle;

    TextView tvData;

    public ImageView ivAvatar;

    public EditText etInput;

    ImageView ivIcon;

    public MyInfoView(Context context) {
        super(context);
    }



    /**
     * Makes the icon visible as the listener is attached.
     */
    public void setIconListener(OnClickListener lsner) {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setOnClickListener(lsner);
    }

    public String getData() {
        return tvData.getText().toString();
    }

    public void setData(String data) {

        tvData.setText(data);
    }

    public void setDataDark(String data) {

        tvData.setText(data);
        // text_bg_4 is the same colour setViews uses when dark is true.
        tvData.setTextColor(getResources().getColor(R.color.text_bg_4));
    }

    public void setImg(int srtId, String path) {


        tvTitle.setText(srtId);
        // Glide loads path into ivAvatar, with pic_defaulthead_b as the placeholder; the avatar
        // then replaces the data text.
        Glide.with(getContext()).load(path).placeholder(R.mipmap.pic_defaulthead_b).into(ivAvatar);
        ivAvatar.setVisibility(View.VISIBLE);
        tvData.setVisibility(View.GONE);
    }

    public void setInputViews(int strId, String val) {

        tvTitle.setText(strId);
        etInput.setText(val);
        etInput.setVisibility(View.VISIBLE);
        tvData.setVisibility(View.GONE);

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    public void setInputViews(int strId, int val) {

        tvTitle.setText(strId);
        // A 0 is shown as an empty field; the field accepts only numeric input.
        etInput.setText(val + "");
        if (val == 0) {
            etInput.setText("");
        }
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInput.setVisibility(View.VISIBLE);
        tvData.setVisibility(View.GONE);

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


            }
        });
    }

    public void setInputViewsHint(int strId, String hint, String val) {

        tvTitle.setText(strId);
        etInput.setHint(hint);
        // An empty or null val leaves any text already in the field, so a fresh field shows only
        // the hint.
        if (!TextUtils.isEmpty(val)) {
            etInput.setText(val);
        }
        etInput.setVisibility(View.VISIBLE);
        tvData.setVisibility(View.GONE);

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    public void setViews(int strId, String val, boolean dark) {
        tvTitle.setText(strId);
        // null shows as empty text; dark picks text_bg_4, otherwise text_bg_3.
        if (val == null) {

            tvData.setText("");
        } else {

            tvData.setText(val);
        }
        tvData.setTextColor(dark ? getResources().getColor(R.color.text_bg_4) : getResources().getColor(R.color.text_bg_3));

    }


    public void setViews(int strId, int val, boolean dark) {
        tvTitle.setText(strId);
        // TextView.setText(int) treats val as a string resource id, so the text shown is that
        // resource, not the number.
        tvData.setText(val);
        tvData.setTextColor(dark ? getResources().getColor(R.color.text_bg_4) : getResources().getColor(R.color.text_bg_3));


    }
}
