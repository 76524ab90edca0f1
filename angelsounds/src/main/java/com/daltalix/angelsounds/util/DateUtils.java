/*
 * Converts between millis and text in two fixed patterns, date and date-time, in the device's time
 * zone, and reads today's year, month and day as unpadded numbers. Every call makes its own
 * SimpleDateFormat, so no formatter is shared between threads. Both parsers go through parse,
 * which turns empty or unreadable text into 0.
 */
package com.daltalix.angelsounds.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatMillis(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(millis));
    }

    /**
     * @return the millis of a "yyyy-MM-dd HH:mm:ss" text, 0 when it does not parse
     */
    public static long parseDateTime(String dateTime) {
        return parse(dateTime, DATE_TIME);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date(millis));
    }

    /**
     * @return the millis of a "yyyy-MM-dd" date, 0 when it is empty or does not parse
     */
    public static long parseDate(String date) {
        return parse(date, DATE);
    }

    /**
     * Works through millis in the local zone; Calendar carries over month and year ends, and a
     * negative count goes back. An empty or unreadable date starts from millis 0.
     */
    public static String addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDate(date));
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return formatDate(calendar.getTimeInMillis());
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January gives "1"; DensityUtil.pad gives two digits.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    private static long parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Locale.US keeps the digits ASCII whatever the app's language; the default lenient
            // parser rolls out-of-range fields over instead of failing.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
