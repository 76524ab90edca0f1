package com.daltalix.angelsounds.util;

import android.widget.Toast;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(ActivityUtil2.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(ActivityUtil2.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
