/*
 * Login screen offering email-and-password login, links to registration and to password recovery,
 * and Twitter or Facebook sign-in through ShareSDK. Email login passes the trimmed inputs to
 * UserApi and opens the main screen on a non-null result. Third-party sign-in records a login type
 * (4 for Twitter, 5 for Facebook), clears any still-valid authorization and asks the platform for
 * the user's profile. onComplete then reads the name and avatar, takes the platform user id, and
 * asks the server whether the account is new, opening registration or the main screen accordingly.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.google.gson.Gson;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.constant.Constants;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.PrefUtil;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends TopBaseActivity implements PlatformActionListener {

    EditText emailEdit;
    EditText pwdEdit;

    String prefilledPassword;

    private String nickname;
    private String userId;
    private String avatarUrl;
    /**
     * Holds 4 or 5 and is passed to registration as the user type.
     */
    private int loginType;


    private Platform platform;

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean listenKeyboard() {
        return true;
    }

    @Override
    public void initTopBar() {
        setTopTitle(R.string.login_title);
    }

    void afterViews() {
        // Prefills the email stored under the "login_emial" key, the same key that onNewIntent
        // reads.
        emailEdit.setText(PrefUtil.getString(context, "login_emial"));
    }

    void onLoginClick() {
        // Login uses flag true and id 0; StartActivity instead uses false with a saved id and
        // empty credentials.
        UserApi.login(true, 0L, emailEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), new ResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null) {
                    ActivityUtil.startMainActivity(context);
                }
            }
        });
    }

    void onRegisterClick() {
        InputPwdActivity_.intentBuilder(this).start();
    }


    void onForgetClick() {
        EmailVerifyActivity_.intentBuilder(this).start();
    }

    void loginTwitter() {
        loginThirdParty(4);
    }

    void loginFacebook() {
        loginThirdParty(5);
    }

    private void loginThirdParty(int i) {
        loginType = i;
        String platformName = null;
        // Any value other than 4 or 5 leaves platformName null.
        switch (i) {
            case 5:
                platformName = Facebook.NAME;
                break;
            case 4:
                platformName = Twitter.NAME;
                break;
        }
        platform = ShareSDK.getPlatform(platformName);
        // Removing a still-valid authorization makes the platform authorize again instead of
        // reusing the previous account.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(this);
        // Requests the current user's profile; the answer arrives through onComplete, onError or
        // onCancel on this listener.
        platform.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        KLog.d("onCancel  " + new Gson().toJson(platform));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; every other action code is ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            parseUserInfo(platform, hashMap);
            // The id comes from the platform's stored account data, not from the profile map.
            userId = platform.getDb().getUserId();
            KLog.d("===ID===" + userId);
            UserApi.thirdPartyLogin(true, userId, new ResultCallback<String>() {
                @Override
                public void onResult(String t) {
                    if(t != null){
                        // NEW_USER opens registration with the name, avatar, login type and id;
                        // REGISTERED_USER opens main; any other string does nothing.
                        if (TextUtils.equals(Constants.NEW_USER, t)) {
                            RegInfoActivity_.intentBuilder(context).name(nickname).url(avatarUrl).userType(loginType).openId(userId).start();
                            return;
                        }

                        if (TextUtils.equals(Constants.REGISTERED_USER, t)) {
                            ActivityUtil.startMainActivity(context);
                        }
                    }
                }
            });
        }
    }

    private void parseUserInfo(Platform platform, HashMap<String, Object> hashMap) {
        String platformName = platform.getName();
        if (platformName == Facebook.NAME) {
            // Facebook nests the avatar as picture.data.url, so a missing level makes these
            // lookups throw.
            Map picture = (Map) hashMap.get("picture");
            Map data = (Map) picture.get("data");
            avatarUrl = data.get("url").toString();
            nickname = (String) hashMap.get("name");
        } else if (platformName == Twitter.NAME) {
            // Twitter gives the avatar URL at the top level under "profile_image_url".
            avatarUrl = (String) hashMap.get("profile_image_url");
            nickname = (String) hashMap.get("name");
        }
        KLog.d("url:   " + avatarUrl);
        KLog.d("name:  " + nickname);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        KLog.d("onError  " + new Gson().toJson(platform));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this new intent and any extras it carries.
        setIntent(intent);
        String email = PrefUtil.getString(context, "login_emial");
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
        }
        // Fills the password box only when a non-empty password was provided, for example after a
        // reset.
        if (!TextUtils.isEmpty(prefilledPassword)) {
            pwdEdit.setText(prefilledPassword);
        }
    }
}
