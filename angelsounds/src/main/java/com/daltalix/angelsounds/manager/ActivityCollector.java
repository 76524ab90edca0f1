/*
 * Process-wide singleton that tracks open activities and caches the logged-in user. Activities
 * register and unregister through add and remove, and finishAll closes them all. The user is
 * loaded lazily from RecordDb and every change is written back there. logout marks the user as
 * logged out, closes every screen and relaunches the app's launcher in a fresh task.
 */
package com.daltalix.angelsounds.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens and the logged-in user.
 */
public class ActivityCollector {
    private static ActivityCollector instance;

    /**
     * Activities are held in the order they were added; nothing removes duplicates.
     */
    private final List<Activity> activities = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * False while the record list is in front; it then uploads by itself.
     */
    private boolean paused = true;

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    /**
     * Forgets a screen that is destroyed.
     */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes the screen.
     */
    public void finishActivity(Context context) {
        // Removing before finishing keeps the list correct even if the activity's own onDestroy
        // later calls remove again, which is then a no-op.
        activities.remove(context);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    public void finishAll() {
        // The list is copied because finishActivity removes from it, and iterating the original
        // while removing would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    /**
     * @return the logged-in user, or the saved one after a start; null when there is none
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // If the database has no user, this lookup is repeated on every call until one is set.
            userInfo = RecordDb.getInstance().findUser();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Every change is persisted immediately, so a restarted process finds the same user
        // through getUserInfo.
        RecordDb.getInstance().saveUser(userInfo);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getScreenWidth() {
        return ViewUtil.getScreenWidth();
    }

    /**
     * The saved user stays, marked logged out; every screen closes and the app starts again at its
     * launcher, which then asks for a login.
     */
    public void logout(Context context) {
        UserInfo user = getUserInfo();
        if (user != null) {
            // The user is kept in the database so the e-mail and profile survive; only the login
            // flag changes.
            user.setLogin(false);
            setUserInfo(user);
        }
        finishAll();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes any remaining activities of the task before
        // the launcher starts, so back does not return to the closed screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
