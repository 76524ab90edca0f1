/*
 * Lets a user change their password. The three form fields are checked in order on the device, and
 * an update request goes through the API service only when all checks pass. The screen closes with
 * RESULT_OK once a result with msg equal to 1 arrives. The fields and the service are filled in by
 * ChangePwdActivity_ before initViews runs.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class ChangePwdActivity extends TopBaseActivity {

    EditText et_pwd;
    EditText et_pwd_new;
    EditText et_pwd_new_;
    Button button_rest;

    ApiService service;

    void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setTitleText(R.string.change_title);
        setBackButton();
    }

    /**
     * Checks stop at the first failure, so only one toast shows at a time. For example, an empty
     * current password reports change_toast_1 even when the two new fields also differ.
     */
    void submitChange() {

        if (TextUtils.isEmpty(et_pwd.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.change_toast_1);
        } else if (TextUtils.isEmpty(et_pwd_new.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.change_toast_2);
        } else if (TextUtils.isEmpty(et_pwd_new_.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.change_toast_3);
        } else if (!et_pwd_new_.getText().toString().equals(et_pwd_new.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.change_toast_4);
        } else {
            // The numeric user id becomes a string by appending an empty string, so an id of 42 is
            // sent as "42".
            service.updatePassword(MyApplication_.getInstance().getUserInfo().id + "", et_pwd.getText().toString(), et_pwd_new.getText().toString());
        }

    }

    @Override
    public void handleResult(Result<?> result) {
        // Any other msg value leaves the form open, with what was typed still in it.
        if (result.msg == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }
}
