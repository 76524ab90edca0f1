/*
 * Short toasts on ActivityUtil's application context: no activity is needed, but ActivityUtil.init
 * must have run.
 */
package com.daltalix.angelsounds.util;

import android.widget.Toast;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(ActivityUtil.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(ActivityUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
