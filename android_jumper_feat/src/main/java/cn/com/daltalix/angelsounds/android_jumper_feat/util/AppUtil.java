/*
 * Stores a UserInfo in preferences as text and offers small stateless helpers for the status bar,
 * input checks, pixel sizes and date strings. saveUser and loadUser go through serializeUser and
 * deserializeUser. Those two turn Java serialization bytes into a percent-encoded string under the
 * "user" key and back, doing the same charset steps in reverse order. The date helpers share the
 * "MM-dd-yyyy HH-mm-ss" text made by getCurrentTimeString, and toStandardDateTime's output is the
 * input format of toUsDateTime. Load and reformat failures are printed and become null or the
 * current time instead of being thrown.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtil {

	/**
	 * 序列化用户信息
	 */
	public static String serializeUser(UserInfo user) throws IOException {
		// startTime only feeds the duration log at the end; the returned string does not depend on
		// it.
		long startTime = System.currentTimeMillis();
		// 初始化序列化的方式
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(user);
		// ISO-8859-1 maps each byte 0–255 to exactly one char, so the binary stream becomes a
		// string without loss and deserializeUser can rebuild the same bytes with getBytes in that
		// charset.
		String returnStr = baos.toString("ISO-8859-1");
		// 序列化后并通过URLEncoder.encode转换一下
		returnStr = URLEncoder.encode(returnStr, "UTF-8");
		oos.close();
		baos.close();
		Log.d("serial", "serialize str =" + returnStr);
		long endTime = System.currentTimeMillis();
		Log.d("serial", "序列化耗时为:" + (endTime - startTime));
		return returnStr;
	}

	/**
	 * 反序列化用户信息
	 */
	public static UserInfo deserializeUser(String userStr) throws IOException,
			ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		// 反序列化字符串转换一下
		String redStr = URLDecoder.decode(userStr, "UTF-8");
		ByteArrayInputStream bais = new ByteArrayInputStream(
				redStr.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(bais);
		// The cast assumes the stream holds a UserInfo; another serialized type raises
		// ClassCastException, which loadUser does not catch.
		UserInfo user = (UserInfo) ois.readObject();
		ois.close();
		bais.close();
		long endTime = System.currentTimeMillis();
		Log.d("serial", "反序列化耗时为:" + (endTime - startTime));
		return user;
	}

	public static void saveUser(UserInfo user, Context context) {
		try {
			// The serialized string replaces whatever is under the "user" key; on an IOException
			// nothing is written and the call returns normally.
			PreferenceUtil.putString(context, "user", serializeUser(user));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static UserInfo loadUser(Context context) {
		// Stays null when deserialization throws IOException or ClassNotFoundException, so callers
		// must handle a null user.
		UserInfo user = null;
		String userStr = PreferenceUtil.getString(context, "user");
		try {
			user = deserializeUser(userStr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 全角转半角
	 */
	public static String toHalfWidth(String input) {
		// Works on a copy of the chars, so the input string is unchanged; a null input throws
		// NullPointerException.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 is handled on its own because subtracting the offset used below would not
			// give the ASCII space 0x20.
			if (c[i] == '\u3000') { // 全角空格
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}

	/**
	 * 开启或关闭透明状态栏，并设置状态栏着色
	 */
	@TargetApi(19)
	public static void setTranslucentStatusBar(boolean on, Activity act) {

		Window w = act.getWindow();
		WindowManager.LayoutParams winParams = w.getAttributes();
		// Only the translucent-status bit is toggled; the OR and AND-NOT masks keep every other
		// window flag.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The flag change reaches the window only when the params are written back here.
		w.setAttributes(winParams);
		// The tint with R.color.top_bg is enabled whether on is true or false.
		SystemBarTintManager tintManager = new SystemBarTintManager(act);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg);
	}

	/**
	 * Check if the email is valid literally
	 */
	public static boolean isValidEmail(String email) {
		boolean isValid = false;
		final String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		isValid = email.matches(regex);

		return isValid;
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to nearest for non-negative values: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	public static boolean isResultNull(Result<?> result) {
		return result == null;
	}

	public static boolean isResultDataNull(Result<?> result) {
		// Dereferences result, so a null result throws NullPointerException; check isResultNull
		// first.
		return result.data == null;
	}

	public static boolean isResultDataEmpty(Result<?> result) {
		// Calls isEmpty on data, so data must be non-null; check isResultDataNull first.
		return result.data.isEmpty();
	}

	public static String getCurrentTimeString() {
		Calendar calendar = Calendar.getInstance();
		// The time fields use hyphens, not colons; toShortDateTime and toStandardDateTime parse
		// exactly this pattern, with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss");
		return sdf.format(calendar.getTime());
	}

	public static String toShortDateTime(String oldTime) {
		SimpleDateFormat oldFormat = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss");
		SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd HH:mm");
		String newTime = "";
		try {
			// Input not in the old pattern makes parse throw, and the catch formats the current
			// time instead, so the result is always a "MM/dd HH:mm" string and the empty default
			// is never returned.
			newTime = newFormat.format(oldFormat.parse(oldTime));
		} catch (ParseException e) {
			e.printStackTrace();
			newTime = newFormat.format(new Date());
		}
		return newTime;
	}

	public static String padTwoDigits(int init) {
		if (init >= 10) {
			// Values of 10 and above are returned as is; smaller ones gain one leading zero, so 7
			// gives "07".
			return init + "";
		}
		return "0" + init;
	}

	public static String toStandardDateTime(String oldTime) {
		SimpleDateFormat oldFormat = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss");
		SimpleDateFormat newFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String newTime = "";
		try {
			newTime = newFormat.format(oldFormat.parse(oldTime));
		} catch (ParseException e) {
			e.printStackTrace();
			// Same fallback as toShortDateTime: unparsable input yields the current time in
			// "yyyy-MM-dd HH:mm:ss".
			newTime = newFormat.format(new Date());
		}
		return newTime;
	}

	public static String toUsDateTime(String oldTime) {
		SimpleDateFormat oldFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat newFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		String newTime = "";
		try {
			// Input must have the layout toStandardDateTime produces; anything else falls back to
			// the current time in the US pattern.
			newTime = newFormat.format(oldFormat.parse(oldTime));
		} catch (ParseException e) {
			e.printStackTrace();
			newTime = newFormat.format(new Date());
		}
		return newTime;
	}

	public static String toUsSlashDate(String oldDate) {
		// Reads fixed positions of a "yyyy-MM-dd" prefix: year from chars 0–3, month 5–6, day 8–9.
		// Separators are not checked, and a string shorter than 10 chars throws
		// StringIndexOutOfBoundsException.
		String year = oldDate.substring(0, 4);
		String month = oldDate.substring(5, 7);
		String day = oldDate.substring(8, 10);
		return month + "/" + day + "/" + year;
	}

	public static String toIsoDate(String oldDate) {
		// Reads "MM/dd/yyyy" positions: month 0–1, day 3–4, year 6–9, which is exactly the layout
		// toUsSlashDate builds, so this reverses it.
		String month = oldDate.substring(0, 2);
		String day = oldDate.substring(3, 5);
		String year = oldDate.substring(6, 10);
		return year + "-" + month + "-" + day;
	}
}
