/*
 * Splash screen that waits two seconds after its views are ready, then opens either the login
 * screen or the main screen. onCreate goes fullscreen and initializes the view, user-API and
 * activity helpers. afterViews, reached from the generated subclass once the layout is set, runs
 * checkUser. A missing or logged-out saved user goes to login, and a logged-in user without
 * network goes straight to main. Otherwise a server login with the saved id decides.
 */
package com.daltalix.angelsounds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltalix.angelsounds.activity.loginreg.LoginActivity_;
import com.daltalix.angelsounds.base.BaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.NetworkUtil;
import com.daltalix.angelsounds.view.ViewUtil;

public class StartActivity extends BaseActivity {

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public ViewGroup getRootContainer() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewUtil.init(this);

        UserApi.init(false);

        ActivityUtil.init(this);

    }

    /**
     * Called by StartActivity_ after setContentView, so the helpers set up in onCreate are already
     * initialized.
     */
    void afterViews() {
        checkUser();
    }

    private void checkUser() {

        UserInfo userInfo = ActivityCollector.getInstance().getUserInfo();
        if (userInfo == null || !userInfo.getLogin()) {
            openLoginDelayed();
            return;
        }

        // without network the saved user is used as is
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ActivityCollector.getInstance().setUserInfo(userInfo);
            openMainDelayed();
            return;
        }
        loginWithServer(userInfo);
    }

    private void loginWithServer(UserInfo userInfo) {
        // Only the saved id is sent, with empty email and password and the first flag false;
        // LoginActivity's email login passes true and id 0 instead.
        UserApi.login(false, userInfo.getId(), "", "", new ResultCallback() {
            @Override
            public void onResult(Object t) {
                // A null result means the server login failed, so the user is sent back to the
                // login screen even though a saved user exists.
                if (t == null) {
                    openLoginDelayed();
                    return;
                }
                openMainDelayed();
            }
        });
    }

    private void openMainDelayed() {
        // new Handler() binds to the looper of the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.startMainActivity(StartActivity.this);
            }
        }, 2000);
    }

    private void openLoginDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(StartActivity.this, LoginActivity_.class));
                // The login path closes this splash screen after starting login, while
                // openMainDelayed does not finish it here itself.
                ActivityCollector.getInstance().finishActivity(context);
            }
        }, 2000);
    }
}
