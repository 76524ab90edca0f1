/*
 * Signs the user in, either by email and password or through a Twitter or Facebook account
 * authorized with ShareSDK, and closes once a login result with msg 1 arrives. A click sets
 * loginType and then either checks the form and calls userService.login, or asks the chosen
 * platform for its user. The platform callbacks post toast codes to handleMessage and, on
 * completion, store the profile's nickname and avatar before calling thirdPartyLogin with the
 * platform user id. handleResult then sets the push alias, records the user in the application,
 * sends two broadcasts and finishes. The views and userService are assigned by the subclass before
 * initViews runs.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends TopBaseActivity implements Handler.Callback, PlatformActionListener {
    TextView tipText;

    TextView registerView;

    TextView loginView;

    EditText usernameEdit;

    EditText passwordEdit;

    ApiService userService;

    /**
     * The ShareSDK platform of the current third-party attempt. It is replaced on each attempt and
     * gets this activity as its action listener.
     */
    Platform platform;
    /**
     * avatarUrl and nickName are filled by saveUserProfile and sent by loginThirdParty. A platform
     * name that matches no branch leaves their earlier values.
     */
    private String avatarUrl;
    private String nickName;
    /**
     * 0 means email login, 4 Twitter and 5 Facebook. onViewClick sets it before either path
     * starts, and loginThirdParty later sends it as the type, so it must still hold the platform's
     * value when onComplete arrives.
     */
    private int loginType =0;

    /**
     * Returned by shouldUnregisterOnPause. startThirdPartyLogin clears it, so that method returns
     * false from the first authorization attempt on.
     */
    boolean authorizeEnabled = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is set up here, before startThirdPartyLogin looks up any platform.
        ShareSDK.initSDK(this);
    }

    void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true,this);
        }
        setBackButton();
        setTitleText(R.string.login_title);
    }

    /**
     * Dispatches on the clicked view's id. The reset-password and register links open another
     * screen and finish this one, while login and the platform buttons keep it open.
     */
    void onViewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.textView_tip:
                startActivity(new Intent(this, ResetPassActivity_.class));
                finish();
                break;
            case R.id.registe:
                startActivity(new Intent(this, RegisterActivity_.class));
                finish();
                break;
            case R.id.login:
                loginType = 0;
                login();
                break;
            case R.id.btn_twitter:
                loginType = 4;
                startThirdPartyLogin();
                break;
            case R.id.btn_facebook:
                loginType = 5;
                startThirdPartyLogin();
                break;
        }
        // The slide transition is applied after every click, including ids that match no case.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Maps loginType to a platform name and drops any stored account for it. It then calls
     * showUser(null), whose outcome comes back through onComplete, onError or onCancel.
     */
    private void startThirdPartyLogin() {
        String plat = null;
        switch (loginType) {
            case 4:
                plat = Twitter.NAME;
                break;
            case 5:
                plat =  Facebook.NAME;
                break;
            case 6:
                plat = null;
                break;
        }
        authorizeEnabled = false;
        platform =  ShareSDK.getPlatform(this, plat);
        // Removing a valid account makes the platform authorize again instead of reusing the saved
        // credentials.
        if (platform.isValid()) platform.removeAccount();
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    /**
     * Runs three checks in order: empty email, empty password, then the format of the trimmed
     * email. The first check that fails shows its toast and stops. The empty checks use untrimmed
     * text, so an all-space value passes them and reaches the format check as an empty string.
     */
    private void login() {
        if(TextUtils.isEmpty(usernameEdit.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.login_edit_eamil);
            return;
        }
        if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.login_edit_pass);
            return;
        }
        if(!AppUtil.isValidEmail(usernameEdit.getText().toString().trim())) {
            MyApplication_.getInstance().showToast(R.string.login_edit_eamil_format);
            return;
        }
        // The trimmed email is saved under "uu" before the request is sent, so it is stored
        // whatever the server answers.
        PreferenceUtil.putString(this, "uu", usernameEdit.getText().toString().trim());
        userService.login(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), null);
    }

    @Override
    public void handleResult(Result<?> result) {
        // Only msg 1 is handled. Any other result leaves the screen open with its input. The first
        // element of data is taken as the UserInfo.
        if (result.msg==1) {
            UserInfo user = (UserInfo)  result.data.get(0);
            // Both branches set the push alias to the user id as text, so id 42 becomes "42".
            if(loginType == 0)
                JPushInterface.setAliasAndTags(this, user.id + "", null, null);
            else
                JPushInterface.setAliasAndTags(this, user.id + "", null, null);
            MyApplication_.getInstance().login(user);
            //登录成功发送登录广播通知改变UI
            sendBroadcast(new Intent("com.example.android_jumper_feat"));
            //添加跳转期望页广播接收
            sendBroadcast(new Intent("com.daltalix.expected"));
            finish();
        }
    }

    /**
     * For request code 5 the screen closes only if the application already reports a logged-in
     * user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5: {
                if (MyApplication_.getInstance().isLoggedIn()) {
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Turns codes posted by the platform callbacks into toasts: 3 for cancel, 4 for error and 5
     * for complete. Code 2 formats its text with msg.obj. Returns false for every code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.logining, msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                break;

        }
        return false;
    }

    @Override
    public boolean shouldUnregisterOnPause() {
        return authorizeEnabled;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
    @Override
    public boolean isSoftInputEnabled()
    {
        return true;
    }

    /**
     * Only action code 8 is reported. The toast goes through UIHandler to handleMessage instead of
     * being shown here.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        if (i == 8) {
            com.mob.tools.utils.UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The toast is posted first. saveUserProfile then runs before loginThirdParty, so the
        // request carries the new nickname and avatar. The platform user id is used for the server
        // login and also stored under "openId".
        if (i == 8) {
            com.mob.tools.utils.UIHandler.sendEmptyMessage(5, this);
            saveUserProfile(platform, hashMap);
            System.out.println("===ID===" + platform.getDb().getUserId());
            loginThirdParty(loginType, platform.getDb().getUserId());
            PreferenceUtil.putString(this, "openId", platform.getDb().getUserId());
        }
    }

    /**
     * Sends the platform id, the saved nickname and avatar, and type, which is the loginType that
     * chose the platform.
     */
    void loginThirdParty(int type, String id){
        userService.thirdPartyLogin(id, nickName, avatarUrl, type, 0, "1");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == 8) {
            com.mob.tools.utils.UIHandler.sendEmptyMessage(4, this);
        }
        // The stack trace is printed for every action code, not only 8.
        throwable.printStackTrace();
    }

    /**
     * Picks the avatar and nickname keys by platform name. Twitter and Facebook values are used as
     * given. Sina Weibo and WeChat avatars get ".png" appended.
     */
    private void saveUserProfile(Platform platform, HashMap<String, Object> hashMap) {
        String userIcon;
        String nickname;
        String figureUrl;
        String strName = platform.getName();
        if (strName == SinaWeibo.NAME || strName.equals(SinaWeibo.NAME)) {
            userIcon = (String) hashMap.get("avatar_large") + ".png";
            nickname = (String) hashMap.get("name");
            this.avatarUrl = userIcon;
            this.nickName = nickname;
        } else if (strName == QQ.NAME || strName.equals(QQ.NAME)) {
            userIcon = (String) hashMap.get("figureurl_qq_1");
            // Every "/40" in the URL becomes "/100.png". For example, ".../40" turns into
            // ".../100.png".
            userIcon = userIcon.replace("/40", "/100.png");
            nickname = (String) hashMap.get("nickname");
            this.avatarUrl = userIcon;
            this.nickName = nickname;
        } else if (strName.equals(Wechat.NAME)) {
            userIcon = (String) hashMap.get("headimgurl") + ".png";
            nickname = (String) hashMap.get("nickname");
            this.avatarUrl = userIcon;
            this.nickName = nickname;
        } else if (strName.equals(Facebook.NAME)) {
            // The Facebook avatar sits two maps deep, under "picture" and then "data", at the key
            // "url".
            Map data = (Map) ((Map) hashMap.get("picture")).get("data");
            userIcon = data.get("url").toString();
            nickname = (String) hashMap.get("name");
            this.avatarUrl = userIcon;
            this.nickName = nickname;
        }else if (strName.equals(Twitter.NAME)) {

            figureUrl = (String)hashMap.get("profile_image_url");
            nickname = (String) hashMap.get("name");
            this.avatarUrl = figureUrl;
            this.nickName = nickname;
        }

    }
}
