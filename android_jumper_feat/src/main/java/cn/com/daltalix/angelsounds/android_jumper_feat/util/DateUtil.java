/*
 * Turns server date strings into Calendar or millisecond values and into relative text, and builds
 * times counted from now. Every parse goes through parseCalendar(text, pattern), which never
 * returns null.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

	/**
	 * The server's dates, yyyy-MM-dd.
	 */
	public static Calendar parseCalendar(String text) {
		return parseCalendar(text, "yyyy-MM-dd");
	}

	/**
	 * Text that does not parse gives the current time, never null.
	 */
	public static Calendar parseCalendar(String text, String pattern) {
		// Starts at now, so a failed parse keeps the current time.
		Calendar calendar = Calendar.getInstance();
		try {
			// A new SimpleDateFormat is made on every call, in the default locale and time zone.
			// It is lenient, so a 30th of February rolls into March.
			calendar.setTime(new SimpleDateFormat(pattern).parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * The date as the due date screen shows it, MM/dd/yyyy.
	 */
	public static long parseTimeMillis(String text) {
		return parseCalendar(text, "MM/dd/yyyy").getTimeInMillis();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long dateAfterDays(int days) {
		Calendar calendar = Calendar.getInstance();
		// Negative days go back in time, and the month rolls over as needed: 5 days after the 30th
		// of January is the 4th of February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss as "5 minutes ago", "yesterday" and the like.
	 */
	public static String formatRelativeDate(String text) {
		long time = parseCalendar(text, "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
		// MINUTE_IN_MILLIS is the finest unit shown, so differences under a minute are given in
		// minutes.
		return DateUtils.getRelativeTimeSpanString(time, now(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
