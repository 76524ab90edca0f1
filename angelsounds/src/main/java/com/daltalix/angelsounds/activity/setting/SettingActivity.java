/*
 * Settings menu with rows for feedback, language, update check and log out. afterViews fills the
 * row containers. Feedback and language open their own screens, and the update row calls
 * UserApi.checkUpdate. useEventBus returns true so the UpdateInfo reply reaches onEventMessage.
 * Log out asks for confirmation first.
 */
package com.daltalix.angelsounds.activity.setting;

import android.widget.RelativeLayout;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.UpdateInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.ToastUtil;
import com.daltalix.angelsounds.view.dialog.ConfirmDialog;
import com.daltalix.angelsounds.view.dialog.UpdateDialog;
import com.daltalix.angelsounds.view.setting.SettingTabView;
import com.daltalix.angelsounds.view.setting.SettingTabView_;

public class SettingActivity extends TopBaseActivity {

    /**
     * Assigned by SettingActivity_ before afterViews runs.
     */
    RelativeLayout rlFeedBack, rlLanguage, rlUpdate, rlLogOut;

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.set_title);
    }

    void afterViews() {
        SettingTabView feedBackView = SettingTabView_.build(this);
        feedBackView.setViews(0, R.string.title_9, null, true);
        rlFeedBack.addView(feedBackView);

        SettingTabView languageView = SettingTabView_.build(this);
        languageView.setViews(0, R.string.title_10, null, true);
        rlLanguage.addView(languageView);

        SettingTabView updateView = SettingTabView_.build(this);
        // The update row shows the installed version name.
        updateView.setViews(0, R.string.title_8, ActivityUtil.getVersionName(this), true);
        rlUpdate.addView(updateView);

        SettingTabView logOutView = SettingTabView_.build(this);
        logOutView.setViews(0, R.string.setting_btn2, null, false);
        rlLogOut.addView(logOutView);
    }

    void onFeedBackClick() {
        FeedBackActivity_.intent(this).start();
    }

    void onLanguageClick() {
        LanguageActivity_.intent(this).start();
    }

    void onUpdateClick() {
        // The reply is not handled here but in onEventMessage.
        UserApi.checkUpdate(true, false);
    }

    void logOut() {
        // The message is the log-out label followed by "?", and only confirming calls
        // ActivityCollector.logout.
        new ConfirmDialog(this).setTitleText(null).setMessage(getString(R.string.setting_btn2)+"?").setPositiveListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick() {
                ActivityCollector.getInstance().logout(SettingActivity.this.context);
            }
        }).showDialog();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * The answer of the update check: the up-to-date toast, or the dialog offering the newer version.
     */
    @Override
    public void onEventMessage(Object msgObj) {
        if (msgObj instanceof UpdateInfo) {
            UpdateInfo info = (UpdateInfo) msgObj;
            // Compares the server's androidNum with the installed version code. For example, 12
            // against an installed 12 shows the up-to-date toast, while 13 marks a new version and
            // shows the dialog.
            if (info.androidNum <= ActivityUtil.getVersionCode(context)) {
                ToastUtil.show(R.string.newest_version);
            } else {
                UserApi.setHasNewVersion(true);
                new UpdateDialog(context, info).showAt(topLayout);
            }
        }
    }
}
