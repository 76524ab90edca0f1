/*
 * Builds request URLs for a remote handler: no method here sends anything, and each public method
 * only returns a string for the caller to fetch. Every public method passes alternating key/value
 * arguments to encodeParams. encodeParams packs them into JSON with the current "lang",
 * URL-encodes the text and hands it to JumperConstants.encrypt. The result then goes to buildUrl,
 * which prepends the "server" setting and appends a Md5Util signature. Any exception along that
 * path is printed and the method returns an empty string, so callers must treat "" as failure.
 * Both helpers read preferences on every call, so a changed setting applies to the next URL built.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JumperApi {

	// Builds a JSON object from key/value pairs, adds the language, then URL-encodes and encrypts it
	private static String encodeParams(Object... params)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		// Arguments must alternate key, value; the loop advances i twice per pass, so ("user_id",
		// 5, "week", 3) yields {"user_id":5,"week":3}. Keys pass through toString, and org.json's
		// accumulate turns a repeated key into an array of its values instead of overwriting.
		JSONObject paramJson = new JSONObject();
		for (int i = 0; i < params.length; ++i) {
			paramJson.accumulate(params[i].toString(), params[++i]);
		}
		// "lang" is added after the caller's pairs. It comes from the "language" setting, with
		// "EN" passed as default, and is upper-cased, so "en" is sent as "EN". A caller key named
		// "lang" would be merged into an array with it.
		paramJson
				.accumulate(
						"lang",
						PreferenceUtil.getString("language", "EN")
								.toUpperCase());
		// The JSON text is URL-encoded in UTF-8 first, and only that encoded form is passed to
		// JumperConstants.encrypt with the fixed key string.
		return JumperConstants.encrypt(
				java.net.URLEncoder.encode(paramJson.toString(), "utf-8"),
				"KEY_HERE");
	}

	/**
	 * Sends a fixed "a" pair besides "lang", so the request still takes the params branch of
	 * buildUrl and is signed over params.
	 */
	public static String getCountry() {
		String url = "";
		try {
			url = buildUrl("jumper.helper.country.get",
					encodeParams("a", "a"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Like every builder here, only the method string and key names vary, and both are sent
	 * verbatim.
	 */
	public static String getPushMessageDetail(String msgId) {
		String url = "";
		try {
			url = buildUrl("jumper.user.pushmessage.getdetail",
					encodeParams("msg_id", msgId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Uses the same fixed "a" pair as getCountry; the method name lacks the "jumper." prefix and
	 * is sent as written.
	 */
	public static String searchFetalHeart() {
		String url = "";
		try {
			url = buildUrl("get_search_fetal_heart",
					encodeParams("a", "a"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * type is an int, so the JSON holds a number for it, not a string.
	 */
	public static String getSmsCode(String email, int type) {
		String url = "";
		try {
			url = buildUrl("jumper.helper.sms.get",
					encodeParams("email", email, "type", type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * userId is an int here but a String in most other builders, so the JSON type of "user_id"
	 * differs between requests.
	 */
	public static String getPushMessageList(int userId) {
		String url = "";
		try {
			url = buildUrl("jumper.user.pushmessage.getlist",
					encodeParams("user_id", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The weeks argument goes out under the singular key "week".
	 */
	public static String getPregnantChange(int weeks, int userId) {
		String url = "";
		try {
			url = buildUrl("get_pregnant_change",
					encodeParams("week", weeks, "user_id", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * userId is sent under "open_id" and mobType under "mobile_type"; each argument becomes its
	 * own pair in the encrypted JSON.
	 */
	public static String thirdLogin(String userId, String nickName,
			String userImg, int userType, int mobType, String deviceIds) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.thirdlogin",
					encodeParams("open_id", userId, "nick_name", nickName,
							"user_img", userImg, "user_type", userType,
							"mobile_type", mobType, "device_ids", deviceIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * page_size and page_index are sent as given, with no range check.
	 */
	public static String getHeartRateList(String userId, int pageSize,
			int pageIndex) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.record.heartrate.getlist",
					encodeParams("user_id", userId, "page_size", pageSize,
							"page_index", pageIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * status is sent as an int with no check on its value.
	 */
	public static String updatePushStatus(String userId, int status) {
		String url = "";
		try {
			url = buildUrl("jumper.user.pushstatus.update",
					encodeParams("user_id", userId, "status", status));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * phone_type is the constant 2 on every call, so only "lang" varies between these URLs.
	 */
	public static String getAppVersion() {
		String url = "";
		try {
			url = buildUrl("get_app_version",
					encodeParams("phone_type", 2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public static String getDeviceList(String userId) {
		String url = "";
		try {
			url = buildUrl("jumper.device.getlist",
					encodeParams("user_id", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Argument order is deviceNo then userId; both are Strings, so swapped arguments at a call
	 * site would not be caught by the compiler.
	 */
	public static String activateDevice(String deviceNo, String userId) {
		String url = "";
		try {
			url = buildUrl("active_device",
					encodeParams("device_no", deviceNo, "user_id", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * country and province are ints, the same types registerUser sends.
	 */
	public static String updateUserInfo(String userId, String nickName,
			int country, int province) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.information.update",
					encodeParams("user_id", userId, "nick_name", nickName,
							"country", country, "province", province));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The whole userImg string is encoded, encrypted and placed in the query string, so the URL
	 * grows with it.
	 */
	public static String updateUserImage(String userId, String userImg,
			String fileName) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.image.update",
					encodeParams("user_id", userId, "user_img", userImg,
							"file_name", fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Both passwords go into the JSON exactly as passed.
	 */
	public static String updatePassword(String userId, String oldPwd,
			String newPwd) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.password.update",
					encodeParams("user_id", userId, "old_pwd", oldPwd,
							"new_pwd", newPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Only "content" and "lang" are sent; no user id is included.
	 */
	public static String submitFeedback(String content) {
		String url = "";
		try {
			url = buildUrl("user_feedback",
					encodeParams("content", content));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The code is sent under the key "verfied_code", spelled that way, while authSms uses
	 * "verified_code"; keys reach the server verbatim.
	 */
	public static String registerUser(String email, String password,
			int country, int province, String deviceIds, String verifiedCode) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.information.add",
					encodeParams("email", email, "password", password,
							"country", country, "province", province,
							"device_ids", deviceIds, "verfied_code",
							verifiedCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * mobile_type is always 0 here, whereas thirdLogin takes it as an argument.
	 */
	public static String login(String email, String password, String deviceIds) {
		String url = "";
		try {
			url = buildUrl(
					"jumper.user.login",
					encodeParams("email", email, "password", password,
							"device_ids", deviceIds, "mobile_type", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * date is sent as the caller's string without any format check.
	 */
	public static String updatePregnancyDate(String userId, String date) {
		String url = "";
		try {
			url = buildUrl("update_user_fetation",
					encodeParams("user_id", userId, "date", date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	// Builds the request URL with an MD5 signature over the method and params; the server address is the "server" setting
	private static String buildUrl(String method, String params) {
		// The base address is read from the "server" setting, with a built-in address as default.
		String server = PreferenceUtil.getString("server", "http://international.vendor.example");
		// With null params the signature covers only the method. Otherwise it covers the method
		// and the exact encrypted params string placed in the URL, both wrapped in the same fixed
		// salt text. params is inserted without further URL encoding, and changing it after
		// signing would make sign disagree.
		if (params == null) {
			return server + "/inmobile/api/handler.do?method=" + method + "&sign="
					+ Md5Util.md5("API_SIGN_SALTmethod" + method + "API_SIGN_SALT");
		} else {
			return server + "/inmobile/api/handler.do?method=" + method + "&params="
					+ params + "&sign="
					+ Md5Util.md5("API_SIGN_SALTmethod" + method + "params" + params + "API_SIGN_SALT");
		}
	}

	/**
	 * add_time is the caller's string; average, type and move_times go out as ints.
	 */
	public static String uploadHeartRate(String userId, String title,
			String addTime, int average, int type, int moveTimes) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.upload",
					encodeParams("user_id", userId, "title", title, "add_time",
							addTime, "average", average, "type", type,
							"move_times", moveTimes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * addTime is sent under "add_time", the same key uploadHeartRate uses.
	 */
	public static String getHeartRateDayList(String userId, String addTime) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.getdaylist",
					encodeParams("user_id", userId, "add_time", addTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * startWeek and endWeek are sent as ints under "start_week_time" and "end_week_time".
	 */
	public static String getHeartRateWeekIntervalList(String userId,
			int startWeek, int endWeek) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.getweekintervallist",
					encodeParams("user_id", userId, "start_week_time",
							startWeek, "end_week_time", endWeek));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The day bounds are strings here, unlike the int week bounds of getHeartRateWeekIntervalList.
	 */
	public static String getHeartRateDayIntervalList(String userId,
			String startDay, String endDay) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.getdayintervallist",
					encodeParams("user_id", userId, "start_day", startDay,
							"end_day", endDay));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Keyed by "email", like getSmsCode, with the code under "verified_code".
	 */
	public static String authSms(String email, String verifiedCode) {
		String url = "";
		try {
			url = buildUrl("jumper.helper.sms.auth",
					encodeParams("email", email, "verified_code", verifiedCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Sends only email and the new password; unlike updatePassword there is no old password or
	 * user id.
	 */
	public static String resetPassword(String email, String password) {
		String url = "";
		try {
			url = buildUrl("jumper.user.password.reset",
					encodeParams("email", email, "password", password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The record id is an int and is sent together with "user_id".
	 */
	public static String deleteHeartRate(int id, String userId) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.delete",
					encodeParams("id", id, "user_id", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Sends a single week number, where getHeartRateWeekIntervalList sends a start and an end.
	 */
	public static String getHeartRateSingleWeekList(String userId, int week) {
		String url = "";
		try {
			url = buildUrl("jumper.record.heartrate.getsingleweeklist",
					encodeParams("user_id", userId, "week", week));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
