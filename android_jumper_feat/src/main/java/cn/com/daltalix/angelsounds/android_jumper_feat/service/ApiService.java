/*
 * Each method sends one server call through Volley and reports the outcome on the application's
 * event bus. Most calls first post a MutablePayload, then build a GsonListRequest from a JumperApi
 * URL, a Gson TypeToken for Result<T>, a success listener and a VolleyErrorHandler, and add it to
 * the shared requestQueue. When the success listener is a ResponseHandler, it checks the parsed
 * Result, and handleResult tags it with a method string and posts it. Calls that take a caller's
 * listener give success straight to that listener, but still post error events.
 * VolleyErrorHandler, ResponseHandler and handleResult are tied together through the enclosing
 * ApiService instance.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.service;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.NetworkErrorEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TimeoutEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.BabyChangeInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CloudRecorderInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CountryInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.DeviceInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.EquipmentInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.FindFHRinfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateWeekInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.PushMsgInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.VerificationInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.VersionInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import cn.com.daltalix.angelsounds.utils.volley.GsonListRequest;
import cn.com.daltalix.angelsounds.utils.volley.MultipartRequest;

import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 * api请求服务<p/>
 * 默认设置了网络错误:若网络异常会自动发送通知
 */
public class ApiService {

	/**
	 * Success goes to the caller's listener. Errors still go through VolleyErrorHandler and the
	 * event bus.
	 */
	public void deleteCloudRecorder(int id, String userId,Response.Listener<Result<CloudRecorderInfo>> listener) {
		// The URL comes from JumperApi.deleteHeartRate(id, userId). Unlike the calls that use
		// ResponseHandler, this one posts no MutablePayload first.
		GsonListRequest<Result<CloudRecorderInfo>> request = new GsonListRequest<>(
				JumperApi.deleteHeartRate(id, userId),
				new TypeToken<Result<CloudRecorderInfo>>() {
				}.getType(), listener, new VolleyErrorHandler(), true);
		// Building the request sends nothing. It goes out only once it is added to the queue.
		MyApplication_.getInstance().requestQueue.add(request);
	}

    /**
     * The handler's method tag ends with the status, so status 1 gives
     * "jumper.user.pushstatus.update1". This lets subscribers tell the calls apart. No text is
     * posted on success or on empty data.
     */
    public void updatePushStatus(String userId, int status) {
		// The payload is posted before the request is built, so subscribers get it ahead of any
		// result or error event from this call.
		MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // Even with both flags false, a Result with null data still posts its msgbox, because
        // ResponseHandler's null-data branch ignores both flags.
        GsonListRequest<Result<VersionInfo>> request = new GsonListRequest<>(
                JumperApi.updatePushStatus(userId, status),
                new TypeToken<Result<VersionInfo>>() {
                }.getType(), new ResponseHandler<Result<VersionInfo>>("jumper.user.pushstatus.update" + status,false,false),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 获取推送消息
     */
    public void getPushMsg(String msgId) {
        // Every request goes through the application's shared requestQueue. Like most calls here,
        // this posts a MutablePayload on the event bus before queuing.
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The default ResponseHandler has a null method, so the posted Result keeps the method it
        // was parsed with. Success posts no text, and empty data posts msgbox.
        GsonListRequest<Result<PushMsgInfo>> request = new GsonListRequest<>(
                JumperApi.getPushMessageDetail(msgId),
                new TypeToken<Result<PushMsgInfo>>() {
		}.getType(), new ResponseHandler<Result<PushMsgInfo>>(),
				new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * This posts the MutablePayload as the ResponseHandler calls do, but success goes to the
     * caller's listener, so no Result is posted on the bus. Errors still post events through
     * VolleyErrorHandler. The int userId is passed unchanged to JumperApi.getPushMessageList.
     */
    public void getPushMsgById(int userId, Response.Listener<Result<PushMsgInfo>> listener) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        GsonListRequest<Result<PushMsgInfo>> request = new GsonListRequest<>(
                JumperApi.getPushMessageList(userId),
                new TypeToken<Result<PushMsgInfo>>() {
                }.getType(), listener,
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 验证短信认证码
     */
    public void sendSmsAuth(String email, String verifiedCode) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // Subscribers pick out this result by the method "jumper.helper.sms.auth". With the
        // defaults, empty data posts msgbox before the Result, and success posts only the Result.
        GsonListRequest<Result<VerificationInfo>> request = new GsonListRequest<>(
                JumperApi.authSms(email, verifiedCode),
                new TypeToken<Result<VerificationInfo>>() {
                }.getType(), new ResponseHandler<Result<VerificationInfo>>("jumper.helper.sms.auth"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 重置密码
     */
    public void resetPassword(String email, String password) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The Result is tagged "jumper.user.password.reset". It reuses the VerificationInfo type
        // of the SMS calls, so subscribers tell them apart by method, not by type.
        GsonListRequest<Result<VerificationInfo>> request = new GsonListRequest<>(
                JumperApi.resetPassword(email, password),
                new TypeToken<Result<VerificationInfo>>() {
                }.getType(), new ResponseHandler<Result<VerificationInfo>>("jumper.user.password.reset"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 获取短信认证码
     */
    public void sendSmsCode(String email, int type) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // type goes unchanged to JumperApi.getSmsCode. The Result is tagged
        // "jumper.helper.sms.get", which sets it apart from the auth call's
        // "jumper.helper.sms.auth".
        GsonListRequest<Result<VerificationInfo>> request = new GsonListRequest<>(
                JumperApi.getSmsCode(email, type),
                new TypeToken<Result<VerificationInfo>>() {
                }.getType(), new ResponseHandler<Result<VerificationInfo>>("jumper.helper.sms.get"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 时间段获取胎心率数据
     */
    public void getHeartRateDay(String userId,String start,String end, Response.Listener<Result<HateRateDayInfo>> listener) {
        // The heart-rate queries post no MutablePayload. start and end go unchanged to
        // JumperApi.getHeartRateDayIntervalList, and success goes only to the caller's listener.
        GsonListRequest<Result<HateRateDayInfo>> request = new GsonListRequest<>(
                JumperApi.getHeartRateDayIntervalList(userId,start, end),
                new TypeToken<Result<HateRateDayInfo>>() {
                }.getType(), listener,
				new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 获取一周内的数据
     */
    public void getHeartRateWeek(String userId, int week, Response.Listener<Result<HateRateWeekInfo>> listener) {
        // week is passed as given to JumperApi.getHeartRateSingleWeekList. The caller's listener
        // receives the parsed Result<HateRateWeekInfo>.
        GsonListRequest<Result<HateRateWeekInfo>> request = new GsonListRequest<>(
                JumperApi.getHeartRateSingleWeekList(userId, week),
                new TypeToken<Result<HateRateWeekInfo>>() {
                }.getType(), listener,
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 时间段获取一周内的数据
     */
    public void getHeartRateWeekRange(String userId, int startWeek, int endWeek, Response.Listener<Result<HateRateWeekInfo>> listener) {
        // startWeek and endWeek go unchanged to JumperApi.getHeartRateWeekIntervalList. This
        // shares the week result type with getHeartRateWeek.
        GsonListRequest<Result<HateRateWeekInfo>> request = new GsonListRequest<>(
                JumperApi.getHeartRateWeekIntervalList(userId, startWeek, endWeek),
                new TypeToken<Result<HateRateWeekInfo>>() {
                }.getType(), listener,
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }
    /**
     * 获取当天数据
     */
    public void getHeartRateDayByDate(String userId, String date, Response.Listener<Result<HateRateDayInfo>> listener) {
        // date is passed as given to JumperApi.getHeartRateDayList. It gives the same
        // Result<HateRateDayInfo> type as the interval query.
        GsonListRequest<Result<HateRateDayInfo>> request = new GsonListRequest<>(
                JumperApi.getHeartRateDayList(userId, date),
                new TypeToken<Result<HateRateDayInfo>>() {
                }.getType(), listener,
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * This is the only call that takes its own error listener. VolleyErrorHandler is not used, so
     * no error events are posted for it.
     */
    public void getCloudRecorderPage(String userId, int pageSize, int pageIndex, Response.Listener<Result<CloudRecorderInfo>> listener, Response.ErrorListener errorListener) {
        // pageSize and pageIndex go unchanged to JumperApi.getHeartRateList. Both success and
        // failure go to the caller, and no MutablePayload is posted.
        GsonListRequest<Result<CloudRecorderInfo>> request = new GsonListRequest<>(
                JumperApi.getHeartRateList(userId, pageSize, pageIndex),
                new TypeToken<Result<CloudRecorderInfo>>() {
                }.getType(), listener, errorListener, true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 查找胎心
     */
    public void getFindFhr() {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The null method keeps the parsed method. showMessage is false, and showMessageOnError
        // keeps its default of true, so empty data still posts msgbox.
        GsonListRequest<Result<FindFHRinfo>> request = new GsonListRequest<>(
                JumperApi.searchFetalHeart(),
                new TypeToken<Result<FindFHRinfo>>() {
                }.getType(),
                new ResponseHandler<Result<FindFHRinfo>>(null, false),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 获取孕期变化
     */
    public void getBabyChanges(int week, int userId, Response.Listener<Result<BabyChangeInfo>> listener,boolean isNeedProgress) {
		// The progress payload is posted only when asked for. The request is queued either way.
		if(isNeedProgress) {
			MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
		}
        // Success goes to the caller's listener, so no Result is posted on the bus. Errors still
        // post events through VolleyErrorHandler.
        GsonListRequest<Result<BabyChangeInfo>> request = new GsonListRequest<>(
                JumperApi.getPregnantChange(week, userId),
                new TypeToken<Result<BabyChangeInfo>>() {
                }.getType(),
				listener,
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 获取app版本号
     */
    public void getAppVersion() {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The Result is tagged "get_app_version". It uses the same VersionInfo type as
        // updatePushStatus, so subscribers tell them apart by method.
        GsonListRequest<Result<VersionInfo>> request = new GsonListRequest<>(
                JumperApi.getAppVersion(),
                new TypeToken<Result<VersionInfo>>() {
        }.getType(), new ResponseHandler<Result<VersionInfo>>("get_app_version"),
				new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 获得设备
     */
    public void getDeviceList(String userId) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // Both flags are false, so neither success nor empty data posts text. Only null data posts
        // msgbox.
        GsonListRequest<Result<DeviceInfo>> request = new GsonListRequest<>(
                JumperApi.getDeviceList(userId),
                new TypeToken<Result<DeviceInfo>>() {
		}.getType(),
				new ResponseHandler<Result<DeviceInfo>>("jumper.device.getlist",false,false),
				new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }



    /**
     * 注册
     */
    public void register(String email, String password, int country,int province, String deviceIds,
						 String verifiedCode) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The arguments go unchanged to JumperApi.registerUser, and the Result is tagged
        // "register_user". The retry policy below is set before the request is added to the queue.
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.registerUser(email, password, country, province, deviceIds, verifiedCode),
                new TypeToken<Result<UserInfo>>() {
        }.getType(), new ResponseHandler<Result<UserInfo>>("register_user"),
				new VolleyErrorHandler(), true);
        // Timeout is 10000 ms with 0 retries and backoff 1.0. A timed-out registration is reported
        // once, not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * The default ResponseHandler sets no method, so subscribers match on the CountryInfo result
     * type and on whatever method the parsed Result carries.
     */
    public void getCountries() {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        GsonListRequest<Result<CountryInfo>> request = new GsonListRequest<>(
                JumperApi.getCountry(),
                new TypeToken<Result<CountryInfo>>() {
        }.getType(), new ResponseHandler<Result<CountryInfo>>(),
				new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 登录
     */
    public void login(String email, String password, String deviceIds) {
		// This call posts a different payload text from the other calls, so subscribers that
		// compare the text see the difference.
		MyApplication_.getInstance().eventBus.post(new MutablePayload("111"));
        // The Result is tagged "jumper.user.login". It has the same UserInfo type as register,
        // thirdPartyLogin and the user-update calls.
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.login(email, password, deviceIds),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("jumper.user.login"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * Unlike login, this posts an empty payload text. The Result is tagged
     * "jumper.user.thirdlogin".
     */
    public void thirdPartyLogin(String openId, String nickName,String userImg,int userType,int mobileType,String deviceIds) {
		MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.thirdLogin(openId, nickName, userImg, userType, mobileType, deviceIds),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("jumper.user.thirdlogin"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 更新用户状态
     */
    public void updateUserFeature(String userId, String date) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // date goes unchanged to JumperApi.updatePregnancyDate, and the Result is tagged
        // "update_user_fetation".
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.updatePregnancyDate(userId, date),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("update_user_fetation"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 反馈
     */
    public void sendFeedback(String content) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // content is passed unchanged to JumperApi.submitFeedback. The tag "user_feedback" sets
        // this Result apart from the other UserInfo results.
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.submitFeedback(content),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("user_feedback"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 更新密码
     */
    public void updatePassword(String userId, String oldPassword, String newPassword) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // Both passwords go to JumperApi.updatePassword, and the Result is tagged
        // "jumper.user.password.update".
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.updatePassword(userId, oldPassword, newPassword),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("jumper.user.password.update"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(String userId, String nickName, int country, int province) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // The Result is tagged "jumper.user.information.update". With the defaults, success posts
        // no text.
        GsonListRequest<Result<UserInfo>> request = new GsonListRequest<>(
                JumperApi.updateUserInfo(userId, nickName, country, province),
                new TypeToken<Result<UserInfo>>() {
                }.getType(), new ResponseHandler<Result<UserInfo>>("jumper.user.information.update"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * 激活设备
     */
    public void activateDevice(String deviceNo, String userId) {
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // deviceNo and userId go to JumperApi.activateDevice, and the EquipmentInfo Result is
        // tagged "active_device".
        GsonListRequest<Result<EquipmentInfo>> request = new GsonListRequest<>(
                JumperApi.activateDevice(deviceNo, userId),
                new TypeToken<Result<EquipmentInfo>>() {
                }.getType(), new ResponseHandler<Result<EquipmentInfo>>("active_device"),
                new VolleyErrorHandler(), true);
        MyApplication_.getInstance().requestQueue.add(request);
    }


    /**
     * 个人头像
     */
    public void uploadUserImage(File avatar, String userId, String userImg, String fileName) {
        // The avatar File is handed to MultipartRequest, while userImg and fileName go into the
        // URL built by JumperApi.updateUserImage.
        MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
        // MultipartRequest takes the error listener before the response listener, the reverse of
        // GsonListRequest.
        MultipartRequest<Result<UserInfo>> request = new MultipartRequest<>(
                JumperApi.updateUserImage(userId, userImg, fileName),
                new VolleyErrorHandler(),
				new ResponseHandler<Result<UserInfo>>("jumper.user.image.update"), avatar,
				"", true,
				new TypeToken<Result<UserInfo>>() {
                }.getType());
        // It uses the same shared queue as the GsonListRequest calls. The response still goes
        // through ResponseHandler and is tagged "jumper.user.image.update".
        MyApplication_.getInstance().requestQueue.add(request);
    }

    /**
     * AuthFailureError counts as a server error, so its message also goes through getErrorMessage.
     */
    public boolean isServerError(Object error) {
        // The parameter is an Object, so any value can be tested, and a value of another type
        // returns false.
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    /**
     * VolleyErrorHandler calls this only after the timeout and server-error checks have failed.
     */
    public boolean isNetworkError(Object error) {
		return error instanceof NetworkError || error instanceof NoConnectionError;
    }

    /**
     * Branches are tried in order and the first match wins, so each error posts exactly one event.
     * Put a subtype before its supertype if both are listed.
     */
    public class VolleyErrorHandler implements Response.ErrorListener {
        /**
         * Volley calls this for each failed request built with this handler. Each branch posts one
         * event and returns nothing to the caller.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
		    // A timeout posts TimeoutEvent with no text, before any other check is tried.
		    if (error instanceof TimeoutError) {
				MyApplication_.getInstance().eventBus.post(new TimeoutEvent());
			}else if (isServerError(error)) {
                // getErrorMessage returns text only for statuses 401, 404 and 422. For example, a
                // 403 AuthFailureError posts a TextPayload with null text.
                MyApplication_.getInstance().eventBus.post(new TextPayload(getErrorMessage(error)));
            } else if (isNetworkError(error)) {
                MyApplication_.getInstance().eventBus.post(new NetworkErrorEvent());
            } else if (error instanceof ParseError) {
                // A ParseError posts the bus_parse string resource.
                MyApplication_.getInstance().eventBus.post(new TextPayload(MyApplication_.getInstance().getResources().getString(R.string.bus_parse)));
            } else {
                // Any other VolleyError type falls through to here and posts the bus_no_response
                // string.
                MyApplication_.getInstance().eventBus.post(new TextPayload(MyApplication_.getInstance().getResources().getString(R.string.bus_no_response)));
            }
        }

    }

    // 获取错误
    public String getErrorMessage(VolleyError error) {
        // msg stays null unless a listed status below assigns it.
        String msg = null;
        // When there is no networkResponse, the status is not read and null is returned.
        if (null != error.networkResponse) {
            // 401, 404 and 422 fall through to one branch that returns error.getMessage(). Any
            // other status, such as 500, leaves msg null.
            switch (error.networkResponse.statusCode) {
                case 401://未登录
                case 404://地址未找到
                case 422:
                    msg = error.getMessage();
                    break;
            }
        }
        return msg;
    }


    /**
     * The msgbox text is posted before the result. A null method keeps the result's existing
     * method. The Result object itself is posted, so subscribers match on its type and method.
     */
    public void handleResult(Result<?> result, String method, boolean showMsg) {
        // Posting the msgbox text first means subscribers see it before the Result event.
        if (showMsg) {
            MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
        }
        if (method != null) {
            // The method is set on the Result object itself, before it is posted.
            result.method = method;
        }
        // The Result is posted as it is, not wrapped, so subscribers receive it by its type.
        MyApplication_.getInstance().eventBus.post(result);
    }

    /**
     * With the defaults, success posts no text and empty data posts msgbox. Each constructor
     * overrides only the fields it is given.
     */
    class ResponseHandler<T> implements Response.Listener<T> {
        /**
         * The method tag passed on to handleResult. It is null unless a constructor sets it.
         */
        String method;
        boolean showMessage = false;//true:成功提示
        boolean showMessageOnError = true;//true:失败提示

        /**
         * method stays null, showMessage stays false and showMessageOnError stays true.
         */
        public ResponseHandler() {
        }


        /**
         * Sets only the method. Both message flags keep their defaults.
         */
        public ResponseHandler(String method) {
            this.method = method;
        }

        /**
         * Sets method and showMessage. showMessageOnError stays true.
         */
        public ResponseHandler(String method, boolean showMessage) {
            this.method = method;
            this.showMessage = showMessage;
        }

		/**
		 * Sets all three fields, as updatePushStatus and getDeviceList do with both flags false.
		 */
		public ResponseHandler(String method, boolean showMessage, boolean showMessageOnError) {
			this.method = method;
			this.showMessage = showMessage;
			this.showMessageOnError = showMessageOnError;
		}

		@Override
        public void onResponse(T rlt) {
            // The raw cast means T must be a Result type; any other T throws ClassCastException
            // here.
            Result tmp_rlt = (Result) rlt;
            // Checks run in order. A null result posts a fixed string. Null data posts only
            // msgbox, and the result itself is not posted. Empty data uses showMessageOnError and
            // other data uses showMessage; both cases post the result.
            if (AppUtil.isResultNull(tmp_rlt)) {
                // Which results count as null is decided by AppUtil.isResultNull. Nothing but this
                // fixed bus_no_server text is posted.
                MyApplication_.getInstance().eventBus.post(new TextPayload(MyApplication_.getInstance().getResources().getString(R.string.bus_no_server)));
            } else if (AppUtil.isResultDataNull(tmp_rlt)) {
				// No method tag is applied, because handleResult is never reached on this branch.
				MyApplication_.getInstance().eventBus.post(new TextPayload(tmp_rlt.msgbox));
			} else if (AppUtil.isResultDataEmpty(tmp_rlt)
					) {
                // For example, with the defaults, empty data posts msgbox and then the Result
                // tagged with method.
                handleResult((Result) rlt, method, showMessageOnError);
            } else {
                // When showMessage is false, as with the defaults and getFindFhr, only the tagged
                // Result is posted.
                handleResult((Result) rlt, method, showMessage);
            }
        }
    }


}
