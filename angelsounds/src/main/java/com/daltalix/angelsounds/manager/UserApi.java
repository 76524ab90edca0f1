/*
 * Client for the server's JSON API. Each public method builds name/value pairs and passes call a
 * Reader that turns a successful answer into the result. call runs send on a cached thread pool,
 * checks msg, applies the reader and catches reader exceptions. It then posts the result to the
 * main thread, along with an optional toast showing msgbox or a generic network error. Side
 * effects such as storing the logged-in user happen inside readers, so they occur on the worker
 * thread and only on success.
 */
package com.daltalix.angelsounds.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.constant.Constants;
import com.daltalix.angelsounds.modle.FhrHelpInfo;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.PdfPathInfo;
import com.daltalix.angelsounds.modle.PregnancyWeekInfo;
import com.daltalix.angelsounds.modle.UpdateInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.PrefUtil;
import com.daltalix.angelsounds.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The server's user, baby-info and record calls. Each posts a form to a path under
 * "/anglesound/" of the server and reads the JSON answer {"msg": 1 for success, "msgbox": text,
 * "data": [...]}. The callback gets the result on the UI thread, null when the call failed; the
 * server's text (or the network error) is shown where the caller asks for messages.
 */
public class UserApi {
    /**
     * Server address (scheme, host, port) when the setting "server_url" is empty.
     */
    private static final String SERVER = "http://api.example";
    /**
     * Each call gets a worker thread; concurrent calls are not ordered relative to one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks and toasts are posted here so that callers always get results on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /**
     * Static flag, set only from outside through setHasNewVersion, that stops a background check
     * from reporting the same update twice.
     */
    private static boolean hasNewVersion;

    /**
     * Converts a successful answer into a result; returning null or throwing makes the call count
     * as failed.
     */
    private interface Reader<T> {
        T read(JsonObject answer);
    }

    /**
     * @param checkUpdate true to look for a new version now; only a newer one is reported
     */
    public static void init(boolean checkUpdate) {
        if (checkUpdate) {
            checkUpdate(false, true);
        }
    }

    public static String getServer() {
        // An empty or missing setting falls back to SERVER, so the server can be changed without a
        // rebuild.
        String server = PrefUtil.getString(ActivityUtil.getContext(), "server_url");
        return TextUtils.isEmpty(server) ? SERVER : server;
    }

    /**
     * @param manual true when the user typed e-mail and password; false to log in again by the
     *               saved user's id. Messages are shown only for a manual login.
     */
    public static void login(boolean manual, long userId, final String email, String pwd, final ResultCallback<UserInfo> callback) {
        call(manual, callback, answer -> {
            UserInfo user = readUser(answer);
            // A login by id passes no e-mail, so the last typed address is kept for the login
            // form.
            if (!TextUtils.isEmpty(email)) {
                PrefUtil.putString(ActivityUtil.getContext(), "login_emial", email);
            }
            return user;
        }, "user/login", "userId", userId, "email", email, "password", pwd);
    }

    /**
     * @return to the callback Constants.NEW_USER for an open id the server does not know, else
     * Constants.REGISTERED_USER with the user logged in
     */
    public static void thirdPartyLogin(boolean showMessage, String openId, ResultCallback<String> callback) {
        call(showMessage, callback, answer -> {
            // An empty data array means the open id is unknown; getAsJsonArray throws if data is
            // missing or not an array, which call turns into a null result.
            if (answer.getAsJsonArray("data").size() == 0) {
                return Constants.NEW_USER;
            }
            // The returned user is ignored, but readUser still stores it as logged in.
            readUser(answer);
            return Constants.REGISTERED_USER;
        }, "user/thirdPartyLogin", "openId", openId);
    }

    /**
     * @param type 0 to register, 1 to reset the password
     */
    public static void sendEmailCode(String email, int type, ResultCallback<String> callback) {
        // The result is the server's msgbox text, which is "" when absent, so a success with no
        // text still gives the callback a non-null value.
        call(true, callback, UserApi::message, "user/sendEmailCode", "email", email, "type", type);
    }

    public static void verifyEmailCode(String email, String code, int type, ResultCallback<String> callback) {
        call(true, callback, UserApi::message, "user/verifyEmailCode", "email", email, "code", code, "type", type);
    }

    /**
     * The e-mail of a reset is kept as the one the login form shows.
     */
    public static void resetPassword(final String email, String pwdConfirm, String pwd, ResultCallback<String> callback) {
        call(true, callback, answer -> {
            PrefUtil.putString(ActivityUtil.getContext(), "login_emial", email);
            return message(answer);
        }, "user/resetPassword", "email", email, "password", pwd,
                "confirmPassword", pwdConfirm);
    }

    /**
     * Registers the user; the registered user is logged in.
     */
    public static void register(UserInfo user, ResultCallback<UserInfo> callback) {
        call(true, callback, UserApi::readUser, "user/register", userParams(user));
    }

    public static void updateUserInfo(UserInfo user, ResultCallback<UserInfo> callback) {
        // Unlike register, the returned user is not stored as the current user; the caller has to
        // call setUserInfo itself.
        call(true, callback, first(UserInfo.class), "user/updateUserInfo", userParams(user));
    }

    public static void submitFeedback(String content, ResultCallback<String> callback) {
        call(true, callback, UserApi::message, "user/feedback", "userId", userId(), "content", content);
    }

    public static void getPregnancyWeekInfo(boolean showMessage, int week, ResultCallback<PregnancyWeekInfo> callback) {
        call(showMessage, callback, first(PregnancyWeekInfo.class), "baby/weekInfo", "week", week);
    }

    public static void getFhrHelpInfo(ResultCallback<FhrHelpInfo> callback) {
        call(true, callback, first(FhrHelpInfo.class), "baby/fhrHelp");
    }

    /**
     * Posts the UpdateInfo of the latest version on the EventBus.
     *
     * @param onlyNewer true to post it only for a version newer than this one and not reported
     *                  before
     */
    public static void checkUpdate(boolean showMessage, final boolean onlyNewer) {
        // No callback is passed, so the result only reaches listeners through the EventBus post.
        call(showMessage, null, answer -> {
            UpdateInfo info = first(UpdateInfo.class).read(answer);
            // Example: a server androidNum of 12 against a local version code of 11 gives newer =
            // true.
            boolean newer = info.androidNum > ActivityUtil.getVersionCode(ActivityUtil.getContext());
            // With onlyNewer false the info is always posted, even for the same version. With
            // onlyNewer true it is posted only when newer is true and hasNewVersion is still
            // false.
            if (!onlyNewer || (newer && !hasNewVersion)) {
                EventBus.getDefault().post(info);
            }
            return info;
        }, "app/version");
    }

    public static void setHasNewVersion(boolean hasNewVersion) {
        UserApi.hasNewVersion = hasNewVersion;
    }

    /**
     * @return to the callback one page (numbered from 1) of 10 of the user's records on the server
     */
    public static void getRecords(boolean showMessage, int page, ResultCallback<List<FhrMonitorInfo>> callback) {
        // The "data" array is read as a whole list; an empty page gives an empty list rather than
        // null.
        call(showMessage, callback, answer -> gson.<List<FhrMonitorInfo>>fromJson(answer.get("data"),
                new TypeToken<List<FhrMonitorInfo>>() {}.getType()),
                "record/list", "userId", userId(), "page", page, "pageSize", 10);
    }

    public static void fetchRecord(long id, ResultCallback<FhrMonitorInfo> callback) {
        call(true, callback, first(FhrMonitorInfo.class), "record/detail", "id", id);
    }

    public static void getPdfPath(long id, ResultCallback<PdfPathInfo> callback) {
        call(true, callback, first(PdfPathInfo.class), "record/pdf", "id", id);
    }

    public static void deleteRecord(long id, ResultCallback<String> callback) {
        // Messages are never shown for the asynchronous delete, even on failure.
        call(false, callback, UserApi::message, "record/delete", "userId", userId(), "id", id);
    }

    /**
     * Deletes a record on the server and waits for the answer.
     *
     * @return true when the server deleted it
     */
    public static boolean deleteRecord(long id) {
        // This overload blocks on network I/O, so it must not run on the UI thread.
        return isSuccess(send("record/delete", "userId", userId(), "id", id));
    }

    public static long userId() {
        UserInfo user = ActivityCollector.getInstance().getUserInfo();
        // 0 stands for no user and is sent to the server as-is.
        return user == null ? 0 : user.getId();
    }

    private static Object[] userParams(UserInfo user) {
        // The values alternate with their names, matching send's even/odd pairing; null values
        // become empty strings there.
        return new Object[]{"id", user.getId(), "email", user.getEmail(), "password", user.getPassWord(),
                "nickName", user.getNickName(), "age", user.getAge(), "country", user.getCountry(),
                "expectedDate", user.getExpectedDate(), "userImg", user.getUserImg(),
                "openId", user.getOpenId(), "userType", user.getUserType()};
    }

    /**
     * Takes the user of the answer as the logged-in user.
     */
    private static UserInfo readUser(JsonObject answer) {
        UserInfo user = first(UserInfo.class).read(answer);
        // The login flag is set locally because the server answer does not decide it, and
        // setUserInfo then persists it.
        user.setLogin(true);
        ActivityCollector.getInstance().setUserInfo(user);
        return user;
    }

    private static <T> Reader<T> first(final Class<T> type) {
        // An empty or missing data array throws here, and call turns that into a null result
        // instead of a crash.
        return answer -> gson.fromJson(answer.getAsJsonArray("data").get(0), type);
    }

    private static String message(JsonObject answer) {
        JsonElement message = answer.get("msgbox");
        // Missing or JSON-null msgbox gives "", which call treats as no server text.
        return message == null || message.isJsonNull() ? "" : message.getAsString();
    }

    private static boolean isSuccess(JsonObject answer) {
        // A msg that is not a number throws in getAsInt; this runs inside call's worker, where
        // such an exception is not caught.
        return answer != null && answer.has("msg") && answer.get("msg").getAsInt() == 1;
    }

    private static <T> void call(final boolean showMessage, final ResultCallback<T> callback, final Reader<T> reader,
                                 final String path, final Object... params) {
        executor.execute(() -> {
            JsonObject answer = send(path, params);
            T result = null;
            // The reader runs only on msg == 1, so failure answers never trigger side effects such
            // as storing a user.
            if (isSuccess(answer)) {
                try {
                    result = reader.read(answer);
                } catch (RuntimeException e) {
                    KLog.e(path + ": " + e);
                }
            }
            final T value = result;
            // Server text is kept only when an answer arrived and the result is null; with no
            // answer at all, text stays "" and the generic network error is shown.
            final String text = answer == null || value != null ? "" : message(answer);
            handler.post(() -> {
                // Toasts appear only on failure; a successful call never shows a message here.
                if (value == null && showMessage) {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.show(R.string.network_error_string);
                    } else {
                        ToastUtil.show(text);
                    }
                }
                if (callback != null) {
                    callback.onResult(value);
                }
            });
        });
    }

    /**
     * Posts the form of name/value pairs to the path and waits for the answer.
     *
     * @return the answer, null when none came
     */
    static JsonObject send(String path, Object... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read as name, value; a trailing odd element is ignored. Example:
            // ("userId", 5, "page", 1) gives "userId=5&page=1". Names are not URL-encoded, only
            // values.
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
            }
            // Example: path "record/list" posts to the server followed by
            // "/anglesound/record/list".
            HttpURLConnection connection = (HttpURLConnection) new URL(getServer() + "/anglesound/" + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // The body must be fully written and closed before getInputStream, which sends the
            // request and reads the status.
            out.close();
            // An HTTP error status throws IOException here and yields null.
            InputStream in = connection.getInputStream();
            try {
                // A body that is not a JSON object throws a RuntimeException from getAsJsonObject,
                // which the catch below also maps to null.
                return JsonParser.parseString(new String(FileStore.readAll(in), "UTF-8")).getAsJsonObject();
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            KLog.e(path + ": " + e);
            return null;
        }
    }
}
