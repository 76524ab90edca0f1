/*
 * Holds process-wide state for the app. On creation it sets up the preference helper, an event
 * bus, a Volley request queue, the image loader and the push service, and on termination it stops
 * the sharing SDK. Login state is kept both in fields and in the "isLogin" preference: login and
 * logout write the preference, and isLoggedIn and getUserInfo read it again, so the stored
 * preference decides over the in-memory flag. One Toast is reused, so a new message replaces the
 * text on screen. It also reports package version data, keeps a province list, and exposes a ready
 * flag and a counter.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.ProvinceInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {

    /**
     * Starts at 0. incrementCounter pre-increments it, so the first call returns 1, the second 2,
     * and so on.
     */
    private int counter = 0;
    public EventBus eventBus;

    private ArrayList<ProvinceInfo> provinces;

    private boolean loggedIn;

    private UserInfo userInfo;

    /**
     * 是否就绪
     */
    private boolean ready;

    /**
     * Created on the first message and reused after that, so a later message replaces the text of
     * the visible toast instead of queuing a second one.
     */
    private Toast toast;

    public RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
        eventBus = new EventBus();

        // 请求队列
        requestQueue = Volley.newRequestQueue(this);

        // 配置ImageLoader
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(configuration);

        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ShareSDK.stopSDK(this);
    }

    public int incrementCounter() {
        return ++counter;
    }


    public void showToast(String msg) {
        displayToast(msg);
    }

    public void showToast(int msg) {
        displayToast(getString(msg));
    }

    private void displayToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public int getVersionCode() {
        int versionCode = 0;
        try {
            // Left at 0 when the package lookup throws for any reason.
            versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        // Returned unchanged only if the lookup fails with NameNotFoundException.
        String version = "v1.0";
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            System.out.println("====info===" + info.versionName);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Copies the elements into one list owned here, which is created on the first call. Later
     * calls replace the contents but keep the same list object, so a list obtained earlier from
     * getProvinces sees the update. A null argument makes addAll throw.
     */
    public void setProvinces(ArrayList<ProvinceInfo> provinces) {
        if (this.provinces == null) {
            this.provinces = new ArrayList<>();
        }
        this.provinces.clear();
        this.provinces.addAll(provinces);
    }

    /**
     * Null until setProvinces has been called once.
     */
    public ArrayList<ProvinceInfo> getProvinces() {
        return provinces;
    }

    /**
     * Returns the value it just stored.
     */
    public boolean setReady(boolean ready) {
        this.ready = ready;
        return this.ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * 登录
     */
    public void login(UserInfo userInfo) {

        // The user is saved through AppUtil before the flag is set, so getUserInfo can reload the
        // user whenever "isLogin" is true.
        AppUtil.saveUser(userInfo, getApplicationContext());
        //记录状态
        PreferenceUtil.putBoolean(getApplicationContext(), "isLogin", true);
        this.userInfo = userInfo;
        this.loggedIn = true;
    }

    /**
     * Only the flag and the fields are cleared. The user saved by login stays in storage, but
     * getUserInfo does not load it while "isLogin" is false.
     */
    public void logout() {
        //记录状态
        PreferenceUtil.putBoolean(getApplicationContext(), "isLogin", false);
        this.userInfo = null;
        this.loggedIn = false;
    }

    public boolean isLoggedIn() {

        // The field is overwritten from the preference on every call, so a login recorded in
        // preferences is still reported after the process restarts.
        loggedIn=PreferenceUtil.getBoolean(getApplicationContext(),
                "isLogin");
        return loggedIn;
    }

    public UserInfo getUserInfo() {

        // While logged in, the user is reloaded from storage on every call. Otherwise the cached
        // field is returned, which is null after logout or in a new process.
        if (PreferenceUtil.getBoolean(getApplicationContext(),
                "isLogin")) {
            userInfo = AppUtil.loadUser(getApplicationContext());
        }
        return userInfo;
    }


    public String getJumperDir() {
        // Gives the external storage root followed by "northwind" and a trailing separator, so
        // callers can append a file name directly.
        String dir = Environment.getExternalStorageDirectory() + File.separator + "northwind" + File.separator;
        return dir;
    }
}
