/*
 * Small unrelated helpers: pixel sizes from dp and sp, pregnancy days as weeks, Bluetooth LE
 * support, e-mail checks, Gson-to-JSONObject conversion and two-digit padding. None keeps state;
 * the size helpers read the display metrics of the context passed.
 */
package com.daltalix.angelsounds.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5 is
        // 17.0, cast to 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * @return the days of pregnancy as weeks and days, e.g. 157 gives "22w+3d"
     */
    public static String formatPregnancyDays(int days) {
        return days / 7 + "w+" + days % 7 + "d";
    }

    public static boolean isBleSupported(Context context) {
        // The && stops before the package manager is asked on SDK levels below 18.
        return Build.VERSION.SDK_INT >= 18
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static JSONObject toJson(Object value) {
        try {
            // A value whose JSON is not an object, such as a list or null, makes JSONObject throw;
            // the error comes back unchecked.
            return new JSONObject(new Gson().toJson(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the number with at least two digits, e.g. 5 gives "05"
     */
    public static String pad(int number) {
        return String.format(Locale.US, "%02d", number);
    }
}
